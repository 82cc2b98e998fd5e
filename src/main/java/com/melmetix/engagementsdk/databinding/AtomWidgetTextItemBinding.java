/*
 * Binds the text option item layout: a determinate progress bar, a percentage label and a text
 * button under a ConstraintLayout root. bkgrd is not a looked-up child but the root itself, so
 * bkgrd and getRoot return the same object. inflate creates the tree and calls bind. bind casts
 * the root first, then resolves the three children in order and throws on the first missing one.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

public final class AtomWidgetTextItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Alias of rootView, assigned in bind.
   */
  @NonNull
  public final ConstraintLayout bkgrd;

  @NonNull
  public final ProgressBar determinateBar;

  @NonNull
  public final TextView percentageText;

  @NonNull
  public final TextView textButton;

  private AtomWidgetTextItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bkgrd, @NonNull ProgressBar determinateBar,
      @NonNull TextView percentageText, @NonNull TextView textButton) {
    this.rootView = rootView;
    this.bkgrd = bkgrd;
    this.determinateBar = determinateBar;
    this.percentageText = percentageText;
    this.textButton = textButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtomWidgetTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtomWidgetTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.atom_widget_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtomWidgetTextItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of the wrong type throws ClassCastException
      // even when all children exist.
      ConstraintLayout bkgrd = (ConstraintLayout) rootView;

      id = R.id.determinateBar;
      ProgressBar determinateBar = ViewBindings.findChildViewById(rootView, id);
      if (determinateBar == null) {
        break missingId;
      }

      id = R.id.percentageText;
      TextView percentageText = ViewBindings.findChildViewById(rootView, id);
      if (percentageText == null) {
        break missingId;
      }

      id = R.id.text_button;
      TextView textButton = ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      return new AtomWidgetTextItemBinding((ConstraintLayout) rootView, bkgrd, determinateBar,
          percentageText, textButton);
    }
    // id holds the failing lookup; for example, it is R.id.text_button when the bar and the
    // percentage label were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
