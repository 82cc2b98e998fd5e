/*
 * Binds the points layout: two coin image views and a point text view under a ConstraintLayout
 * root. inflate creates the tree and hands it to bind. bind resolves coinDroppingView, coinView
 * and pointTextView in that order and throws on the first one missing, so callers never receive a
 * partly filled binding.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

public final class AtomWidgetPointBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView coinDroppingView;

  @NonNull
  public final ImageView coinView;

  @NonNull
  public final TextView pointTextView;

  private AtomWidgetPointBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView coinDroppingView, @NonNull ImageView coinView,
      @NonNull TextView pointTextView) {
    this.rootView = rootView;
    this.coinDroppingView = coinDroppingView;
    this.coinView = coinView;
    this.pointTextView = pointTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtomWidgetPointBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtomWidgetPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params but not for attaching. The attaching is done explicitly
    // afterwards, and bind runs on the same root view either way. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.atom_widget_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtomWidgetPointBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.coinDroppingView;
      ImageView coinDroppingView = ViewBindings.findChildViewById(rootView, id);
      if (coinDroppingView == null) {
        break missingId;
      }

      id = R.id.coinView;
      ImageView coinView = ViewBindings.findChildViewById(rootView, id);
      if (coinView == null) {
        break missingId;
      }

      id = R.id.pointTextView;
      TextView pointTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTextView == null) {
        break missingId;
      }

      // All three lookups succeeded; the cast throws ClassCastException for a root that is not a
      // ConstraintLayout.
      return new AtomWidgetPointBinding((ConstraintLayout) rootView, coinDroppingView, coinView,
          pointTextView);
    }
    // id is the last value assigned before the break; for example, it is R.id.coinView when the
    // dropping coin was found and the plain coin was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
