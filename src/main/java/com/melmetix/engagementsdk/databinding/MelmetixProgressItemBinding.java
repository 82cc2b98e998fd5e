/*
 * Gives typed access to a layout holding one loading spinner, so callers skip repeated view
 * lookups. Both inflate overloads build the view tree and then hand it to bind, and bind can also
 * be called on a view inflated elsewhere. bind finds the spinner once and stores it with the root
 * in final fields. From then on the holder never changes.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

/**
 * Holds the views of melmetix_progress_item. The root must be a ConstraintLayout with a
 * ProgressBar under it that has id loadingSpinner.
 */
public final class MelmetixProgressItemBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadingSpinner;

  private MelmetixProgressItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingSpinner) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelmetixProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelmetixProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the layout's own root and not the parent, which
    // it would return with true. The parent is still used to build layout params, and the view is
    // attached below only when asked.
    View root = inflater.inflate(R.layout.melmetix_progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelmetixProgressItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      id = R.id.loadingSpinner;
      // The result is cast to ProgressBar on assignment, so a view of another class under this id
      // throws ClassCastException rather than returning null.
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new MelmetixProgressItemBinding((ConstraintLayout) rootView, loadingSpinner);
    }
    // Reached only through the break, so id still holds loadingSpinner, the lookup that came back
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
