/*
 * Gives callers typed, ready-made references to the children of the widget_alert layout, so they
 * need no lookups of their own. The inflate overloads build the layout and pass its root to bind.
 * Callers may also hand an existing root straight to bind. bind resolves each child by id in a
 * fixed order and stops at the first absent one. Otherwise it stores the views in final fields,
 * which getRoot and the public fields then share.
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

public final class WidgetAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView. bind casts the root itself into this field, so
   * alertWidget and getRoot() return one view.
   */
  @NonNull
  public final ConstraintLayout alertWidget;

  @NonNull
  public final ImageView bodyImage;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final View linkArrow;

  @NonNull
  public final ConstraintLayout linkBackground;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final ConstraintLayout widgetContainer;

  private WidgetAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout alertWidget, @NonNull ImageView bodyImage,
      @NonNull TextView bodyText, @NonNull TextView labelText, @NonNull View linkArrow,
      @NonNull ConstraintLayout linkBackground, @NonNull TextView linkText,
      @NonNull ConstraintLayout widgetContainer) {
    this.rootView = rootView;
    this.alertWidget = alertWidget;
    this.bodyImage = bodyImage;
    this.bodyText = bodyText;
    this.labelText = labelText;
    this.linkArrow = linkArrow;
    this.linkBackground = linkBackground;
    this.linkText = linkText;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so the parent only supplies layout
   * params, and bind always gets the layout's own root. Attaching then happens through addView. A
   * null parent with attachToParent true throws NullPointerException at addView.
   */
  @NonNull
  public static WidgetAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAlertBinding bind(@NonNull View rootView) {

    // This cast runs before any lookup. A root that is not a ConstraintLayout fails with
    // ClassCastException before any missing-id check.
    ConstraintLayout alertWidget = (ConstraintLayout) rootView;

    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the first absent
    // view. For example, if bodyImage resolves but bodyText does not, the message names bodyText
    // and later ids are never checked.
    missingId: {
      id = R.id.bodyImage;
      ImageView bodyImage = ViewBindings.findChildViewById(rootView, id);
      if (bodyImage == null) {
        break missingId;
      }

      id = R.id.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.linkArrow;
      View linkArrow = ViewBindings.findChildViewById(rootView, id);
      if (linkArrow == null) {
        break missingId;
      }

      id = R.id.linkBackground;
      ConstraintLayout linkBackground = ViewBindings.findChildViewById(rootView, id);
      if (linkBackground == null) {
        break missingId;
      }

      id = R.id.linkText;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      id = R.id.widgetContainer;
      ConstraintLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      return new WidgetAlertBinding((ConstraintLayout) rootView, alertWidget, bodyImage, bodyText,
          labelText, linkArrow, linkBackground, linkText, widgetContainer);
    }
    // Reached only through a break. It turns the numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
