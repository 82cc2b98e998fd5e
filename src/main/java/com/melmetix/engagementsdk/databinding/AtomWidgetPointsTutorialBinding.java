/*
 * Binds the points tutorial layout, whose root is a FrameLayout rather than a ConstraintLayout, to
 * six typed children. These are a Lottie animation, title and body texts, a ViewSwitcher, a
 * PointView and a ProgressionMeterView. Both inflate overloads inflate the layout and pass the
 * root to bind, which resolves the children in a fixed order. A missing child stops bind at that
 * point with a NullPointerException naming its id, so later children are not looked up.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.melmetix.engagementsdk.R;
import com.melmetix.engagementsdk.widget.view.components.PointView;
import com.melmetix.engagementsdk.widget.view.components.ProgressionMeterView;

public final class AtomWidgetPointsTutorialBinding implements ViewBinding {
  /**
   * Root typed as FrameLayout; getRoot returns it with that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView pointsAnimation;

  @NonNull
  public final TextView pointsBodyText;

  @NonNull
  public final ViewSwitcher pointsProgressionMeterSwitcher;

  @NonNull
  public final TextView pointsTitleText;

  @NonNull
  public final PointView pointsTutoView;

  @NonNull
  public final ProgressionMeterView progressionMeterView;

  private AtomWidgetPointsTutorialBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView pointsAnimation, @NonNull TextView pointsBodyText,
      @NonNull ViewSwitcher pointsProgressionMeterSwitcher, @NonNull TextView pointsTitleText,
      @NonNull PointView pointsTutoView, @NonNull ProgressionMeterView progressionMeterView) {
    this.rootView = rootView;
    this.pointsAnimation = pointsAnimation;
    this.pointsBodyText = pointsBodyText;
    this.pointsProgressionMeterSwitcher = pointsProgressionMeterSwitcher;
    this.pointsTitleText = pointsTitleText;
    this.pointsTutoView = pointsTutoView;
    this.progressionMeterView = progressionMeterView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtomWidgetPointsTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtomWidgetPointsTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params and the explicit addView does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.atom_widget_points_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtomWidgetPointsTutorialBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.pointsAnimation;
      LottieAnimationView pointsAnimation = ViewBindings.findChildViewById(rootView, id);
      if (pointsAnimation == null) {
        break missingId;
      }

      id = R.id.pointsBodyText;
      TextView pointsBodyText = ViewBindings.findChildViewById(rootView, id);
      if (pointsBodyText == null) {
        break missingId;
      }

      id = R.id.points_progression_meter_switcher;
      ViewSwitcher pointsProgressionMeterSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (pointsProgressionMeterSwitcher == null) {
        break missingId;
      }

      id = R.id.pointsTitleText;
      TextView pointsTitleText = ViewBindings.findChildViewById(rootView, id);
      if (pointsTitleText == null) {
        break missingId;
      }

      id = R.id.pointsTutoView;
      // findChildViewById is generic, so the checked cast to PointView happens at this assignment.
      // A view of another class under this id throws ClassCastException instead of reaching the
      // null check.
      PointView pointsTutoView = ViewBindings.findChildViewById(rootView, id);
      if (pointsTutoView == null) {
        break missingId;
      }

      id = R.id.progressionMeterView;
      ProgressionMeterView progressionMeterView = ViewBindings.findChildViewById(rootView, id);
      if (progressionMeterView == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a root of another type throws ClassCastException here,
      // after all six lookups.
      return new AtomWidgetPointsTutorialBinding((FrameLayout) rootView, pointsAnimation,
          pointsBodyText, pointsProgressionMeterSwitcher, pointsTitleText, pointsTutoView,
          progressionMeterView);
    }
    // Reports the first absent child; for example, it names pointsTitleText when the animation,
    // body text and switcher were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
