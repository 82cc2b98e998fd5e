/*
 * Binds the children of the widget_ask_me_anything layout to final fields, among them an EditText,
 * a Button and an EggTimerCloseButtonView. The inflate overloads inflate the layout and hand the
 * root to bind. bind looks up nine child views in a fixed order and throws on the first one
 * missing. Otherwise it stores them together with the root. Each instance only holds references to
 * views that the view tree owns.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;
import com.melmetix.engagementsdk.widget.view.components.EggTimerCloseButtonView;

public final class WidgetAskMeAnythingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView confirmationMessageTv;

  @NonNull
  public final Button sendBtn;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final EggTimerCloseButtonView textEggTimer;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View txtTitleBackground;

  @NonNull
  public final EditText userInputEdt;

  @NonNull
  public final ConstraintLayout widgetContainer;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * reference for null.
   */
  private WidgetAskMeAnythingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bodyText,
      @NonNull TextView confirmationMessageTv, @NonNull Button sendBtn, @NonNull TextView textCount,
      @NonNull EggTimerCloseButtonView textEggTimer, @NonNull TextView titleView,
      @NonNull View txtTitleBackground, @NonNull EditText userInputEdt,
      @NonNull ConstraintLayout widgetContainer) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.confirmationMessageTv = confirmationMessageTv;
    this.sendBtn = sendBtn;
    this.textCount = textCount;
    this.textEggTimer = textEggTimer;
    this.titleView = titleView;
    this.txtTitleBackground = txtTitleBackground;
    this.userInputEdt = userInputEdt;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent. The root therefore gets no parent-derived layout params and stays
   * detached.
   */
  @NonNull
  public static WidgetAskMeAnythingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to LayoutInflater and attaches by hand, so bind always receives the layout's root
   * and never the parent. When attachToParent is true the parent must be non-null, or addView
   * throws NullPointerException.
   */
  @NonNull
  public static WidgetAskMeAnythingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_ask_me_anything, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAskMeAnythingBinding bind(@NonNull View rootView) {

    int id;
    // id always holds the id being checked, so after a break it names the first absent view. For
    // example, if everything up to sendBtn resolves but textCount does not, the message names
    // textCount and later ids are skipped.
    missingId: {
      id = R.id.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.confirmationMessageTv;
      TextView confirmationMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmationMessageTv == null) {
        break missingId;
      }

      id = R.id.sendBtn;
      // The result is assigned to the declared type. A view of another class with this id fails
      // here with ClassCastException instead of the missing-id error.
      Button sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.textCount;
      TextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      id = R.id.textEggTimer;
      EggTimerCloseButtonView textEggTimer = ViewBindings.findChildViewById(rootView, id);
      if (textEggTimer == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.txtTitleBackground;
      View txtTitleBackground = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleBackground == null) {
        break missingId;
      }

      id = R.id.userInputEdt;
      EditText userInputEdt = ViewBindings.findChildViewById(rootView, id);
      if (userInputEdt == null) {
        break missingId;
      }

      id = R.id.widgetContainer;
      ConstraintLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // The root is cast only here, after all nine lookups. A root that is not a ConstraintLayout
      // therefore surfaces as ClassCastException only once every child has been found.
      return new WidgetAskMeAnythingBinding((ConstraintLayout) rootView, bodyText,
          confirmationMessageTv, sendBtn, textCount, textEggTimer, titleView, txtTitleBackground,
          userInputEdt, widgetContainer);
    }
    // Converts the numeric id left by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
