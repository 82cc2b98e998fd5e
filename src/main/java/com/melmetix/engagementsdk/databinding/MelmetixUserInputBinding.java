/*
 * Binds an input layout: a LinearLayout root and an EditText below it. inflate creates the tree
 * and calls bind. bind casts the root, which it stores as both rootView and
 * incrementDecrementLayout, and then finds the EditText. If the EditText is missing, bind throws
 * with its id name before an instance is created.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

/**
 * In melmetix_user_input, incrementDecrementLayout is the root LinearLayout, and userInput is the
 * only view looked up.
 */
public final class MelmetixUserInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself, not a child found by id, so it and getRoot() return one object.
   */
  @NonNull
  public final LinearLayout incrementDecrementLayout;

  /**
   * Found by id userInput; a view of another class under that id throws ClassCastException on
   * assignment.
   */
  @NonNull
  public final EditText userInput;

  private MelmetixUserInputBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout incrementDecrementLayout, @NonNull EditText userInput) {
    this.rootView = rootView;
    this.incrementDecrementLayout = incrementDecrementLayout;
    this.userInput = userInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelmetixUserInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelmetixUserInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the return value is this layout's root; the parent
    // only supplies layout params until added below.
    View root = inflater.inflate(R.layout.melmetix_user_input, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelmetixUserInputBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      // The cast comes before the lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when userInput is present.
      LinearLayout incrementDecrementLayout = (LinearLayout) rootView;

      id = R.id.userInput;
      EditText userInput = ViewBindings.findChildViewById(rootView, id);
      if (userInput == null) {
        break missingId;
      }

      return new MelmetixUserInputBinding((LinearLayout) rootView, incrementDecrementLayout,
          userInput);
    }
    // Only userInput can be missing at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
