/*
 * Binds the layout that holds a close button and a Lottie egg timer animation, exposing both plus
 * the ConstraintLayout root. The inflate overloads create the view tree and hand it to bind. bind
 * looks up the close button first and then the timer. Whichever is found missing first is the one
 * named in the thrown NullPointerException.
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

public final class AtomWidgetEggTimerAndCloseButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so a view of any kind can carry the closeButton id.
   */
  @NonNull
  public final View closeButton;

  @NonNull
  public final LottieAnimationView eggTimer;

  private AtomWidgetEggTimerAndCloseButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull View closeButton, @NonNull LottieAnimationView eggTimer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.eggTimer = eggTimer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtomWidgetEggTimerAndCloseButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtomWidgetEggTimerAndCloseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.atom_widget_egg_timer_and_close_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtomWidgetEggTimerAndCloseButtonBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.eggTimer;
      LottieAnimationView eggTimer = ViewBindings.findChildViewById(rootView, id);
      if (eggTimer == null) {
        break missingId;
      }

      return new AtomWidgetEggTimerAndCloseButtonBinding((ConstraintLayout) rootView, closeButton,
          eggTimer);
    }
    // Only reached through a break, when id holds the lookup that failed; for example, it is
    // eggTimer when the close button was found but the timer was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
