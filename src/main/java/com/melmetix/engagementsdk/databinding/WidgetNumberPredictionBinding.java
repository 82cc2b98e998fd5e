/*
 * Wraps the views of R.layout.widget_number_prediction in one object, so callers reach each
 * required child through a typed final field instead of repeated ID lookups. Both inflate
 * overloads funnel into bind. bind resolves the thirteen child IDs one after another, then either
 * builds the binding through the private constructor or throws naming the first ID it could not
 * find. The root view itself is the ConstraintLayout returned by getRoot. The binding holds
 * nothing beyond these references, so one instance stays tied to the view tree it was bound to.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.melmetix.engagementsdk.R;
import com.melmetix.engagementsdk.widget.view.components.ConfirmMessageView;
import com.melmetix.engagementsdk.widget.view.components.EggTimerCloseButtonView;
import com.melmetix.engagementsdk.widget.view.components.PointView;
import com.melmetix.engagementsdk.widget.view.components.ProgressionMeterView;
import com.melmetix.engagementsdk.widget.view.components.TagView;
import com.melmetix.engagementsdk.widget.view.components.TitleView;

public final class WidgetNumberPredictionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout;
   * bind casts the incoming root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConfirmMessageView confirmationMessage;

  @NonNull
  public final LottieAnimationView followupAnimation;

  @NonNull
  public final TextView labelLock;

  @NonNull
  public final LinearLayout layLock;

  @NonNull
  public final LinearLayout layTextRecyclerView;

  @NonNull
  public final PointView pointView;

  @NonNull
  public final Button predictBtn;

  @NonNull
  public final ProgressionMeterView progressionMeterView;

  @NonNull
  public final TagView tagView;

  @NonNull
  public final EggTimerCloseButtonView textEggTimer;

  @NonNull
  public final RecyclerView textRecyclerView;

  @NonNull
  public final TitleView titleView;

  @NonNull
  public final View txtTitleBackground;

  private WidgetNumberPredictionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConfirmMessageView confirmationMessage,
      @NonNull LottieAnimationView followupAnimation, @NonNull TextView labelLock,
      @NonNull LinearLayout layLock, @NonNull LinearLayout layTextRecyclerView,
      @NonNull PointView pointView, @NonNull Button predictBtn,
      @NonNull ProgressionMeterView progressionMeterView, @NonNull TagView tagView,
      @NonNull EggTimerCloseButtonView textEggTimer, @NonNull RecyclerView textRecyclerView,
      @NonNull TitleView titleView, @NonNull View txtTitleBackground) {
    this.rootView = rootView;
    this.confirmationMessage = confirmationMessage;
    this.followupAnimation = followupAnimation;
    this.labelLock = labelLock;
    this.layLock = layLock;
    this.layTextRecyclerView = layTextRecyclerView;
    this.pointView = pointView;
    this.predictBtn = predictBtn;
    this.progressionMeterView = progressionMeterView;
    this.tagView = tagView;
    this.textEggTimer = textEggTimer;
    this.textRecyclerView = textRecyclerView;
    this.titleView = titleView;
    this.txtTitleBackground = txtTitleBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches to nothing, so the layout parameters declared on the
   * layout's root are not resolved against any container.
   */
  @NonNull
  public static WidgetNumberPredictionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNumberPredictionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here so the parent is used only to build the root's layout parameters;
    // attaching is done by hand below, which keeps root pointing at the inflated layout rather
    // than at the parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.widget_number_prediction, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; with a null parent this call
      // throws before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNumberPredictionBinding bind(@NonNull View rootView) {
    // On a missing child, leaves the block with id holding that child's ID.
    int id;
    // Each step stores the ID before the lookup, so breaking out at the first null leaves id on
    // that ID. IDs are checked in this fixed order and the first missing one ends the search, e.g.
    // if both pointView and tagView are absent the error names pointView.
    missingId: {
      id = R.id.confirmationMessage;
      ConfirmMessageView confirmationMessage = ViewBindings.findChildViewById(rootView, id);
      if (confirmationMessage == null) {
        break missingId;
      }

      id = R.id.followupAnimation;
      LottieAnimationView followupAnimation = ViewBindings.findChildViewById(rootView, id);
      if (followupAnimation == null) {
        break missingId;
      }

      id = R.id.label_lock;
      TextView labelLock = ViewBindings.findChildViewById(rootView, id);
      if (labelLock == null) {
        break missingId;
      }

      id = R.id.lay_lock;
      LinearLayout layLock = ViewBindings.findChildViewById(rootView, id);
      if (layLock == null) {
        break missingId;
      }

      id = R.id.lay_textRecyclerView;
      LinearLayout layTextRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (layTextRecyclerView == null) {
        break missingId;
      }

      id = R.id.pointView;
      PointView pointView = ViewBindings.findChildViewById(rootView, id);
      if (pointView == null) {
        break missingId;
      }

      id = R.id.predictBtn;
      Button predictBtn = ViewBindings.findChildViewById(rootView, id);
      if (predictBtn == null) {
        break missingId;
      }

      id = R.id.progressionMeterView;
      ProgressionMeterView progressionMeterView = ViewBindings.findChildViewById(rootView, id);
      if (progressionMeterView == null) {
        break missingId;
      }

      id = R.id.tagView;
      TagView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.textEggTimer;
      EggTimerCloseButtonView textEggTimer = ViewBindings.findChildViewById(rootView, id);
      if (textEggTimer == null) {
        break missingId;
      }

      id = R.id.textRecyclerView;
      RecyclerView textRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (textRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.txtTitleBackground;
      View txtTitleBackground = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleBackground == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout,
      // even when every child was found.
      return new WidgetNumberPredictionBinding((ConstraintLayout) rootView, confirmationMessage,
          followupAnimation, labelLock, layLock, layTextRecyclerView, pointView, predictBtn,
          progressionMeterView, tagView, textEggTimer, textRecyclerView, titleView,
          txtTitleBackground);
    }
    // Reached only through a break; getResourceName turns the numeric ID into a readable name of
    // the form package:id/entry, e.g. ending in id/predictBtn when that button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
