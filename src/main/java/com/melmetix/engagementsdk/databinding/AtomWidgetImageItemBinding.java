/*
 * Binds the image option item layout: a progress bar, an image button inside a frame, a percentage
 * label, a text label and the root. Callers inflate through either overload or bind an existing
 * view. bind checks the children in declaration order and stops at the first missing one.
 * imageItemRoot is not looked up but is the root itself, so it and getRoot return the same
 * ConstraintLayout.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

public final class AtomWidgetImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar imageBar;

  @NonNull
  public final ImageView imageButton;

  @NonNull
  public final FrameLayout imageButtonLay;

  /**
   * Same object as rootView, cast from it in bind.
   */
  @NonNull
  public final ConstraintLayout imageItemRoot;

  @NonNull
  public final TextView imagePercentage;

  @NonNull
  public final TextView imageText;

  private AtomWidgetImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar imageBar, @NonNull ImageView imageButton,
      @NonNull FrameLayout imageButtonLay, @NonNull ConstraintLayout imageItemRoot,
      @NonNull TextView imagePercentage, @NonNull TextView imageText) {
    this.rootView = rootView;
    this.imageBar = imageBar;
    this.imageButton = imageButton;
    this.imageButtonLay = imageButtonLay;
    this.imageItemRoot = imageItemRoot;
    this.imagePercentage = imagePercentage;
    this.imageText = imageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtomWidgetImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtomWidgetImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true requires a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.atom_widget_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtomWidgetImageItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.imageBar;
      ProgressBar imageBar = ViewBindings.findChildViewById(rootView, id);
      if (imageBar == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.imageButton_lay;
      FrameLayout imageButtonLay = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonLay == null) {
        break missingId;
      }

      // The root view itself serves as imageItemRoot instead of a child lookup. This cast throws
      // ClassCastException before the remaining lookups run if the root is of another type.
      ConstraintLayout imageItemRoot = (ConstraintLayout) rootView;

      id = R.id.imagePercentage;
      TextView imagePercentage = ViewBindings.findChildViewById(rootView, id);
      if (imagePercentage == null) {
        break missingId;
      }

      id = R.id.imageText;
      TextView imageText = ViewBindings.findChildViewById(rootView, id);
      if (imageText == null) {
        break missingId;
      }

      return new AtomWidgetImageItemBinding((ConstraintLayout) rootView, imageBar, imageButton,
          imageButtonLay, imageItemRoot, imagePercentage, imageText);
    }
    // Turns the failing id into its resource name for the message; for example, a missing
    // percentage label reports the imagePercentage entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
