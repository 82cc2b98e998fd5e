/*
 * Wraps the confirmation message layout, whose single required child is a Lottie animation view,
 * in a binding that exposes that view and the ConstraintLayout root. inflate builds the layout and
 * then calls bind. bind throws a NullPointerException naming the id when the animation view is
 * absent.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.melmetix.engagementsdk.R;

public final class AtomWidgetConfirmationMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView confirmMessageAnimation;

  private AtomWidgetConfirmationMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView confirmMessageAnimation) {
    this.rootView = rootView;
    this.confirmMessageAnimation = confirmMessageAnimation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtomWidgetConfirmationMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtomWidgetConfirmationMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and attaching afterwards keeps the layout params taken
    // from the parent; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.atom_widget_confirmation_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtomWidgetConfirmationMessageBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.confirmMessageAnimation;
      LottieAnimationView confirmMessageAnimation = ViewBindings.findChildViewById(rootView, id);
      if (confirmMessageAnimation == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new AtomWidgetConfirmationMessageBinding((ConstraintLayout) rootView,
          confirmMessageAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
