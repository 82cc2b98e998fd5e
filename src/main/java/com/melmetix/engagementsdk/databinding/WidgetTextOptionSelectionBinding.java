/*
 * Binds R.layout.widget_text_option_selection, a ConstraintLayout root whose lay_lock child is
 * wrapped in a nested CommonLockBtnLayBinding instead of being exposed as a plain view. bind looks
 * up the eleven child IDs in order and binds lay_lock's own children as soon as lay_lock is found.
 * It then either builds the binding or throws with the first missing ID. The binding keeps only
 * references to these views and the nested binding, and getRoot returns the root.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public final class WidgetTextOptionSelectionBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot; bind fills it by casting the root view passed in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConfirmMessageView confirmationMessage;

  @NonNull
  public final LottieAnimationView followupAnimation;

  /**
   * Holds a nested binding instead of a view, so code reaches the lock button's inner views
   * through layLock's own fields; its root is the view found under R.id.lay_lock.
   */
  @NonNull
  public final CommonLockBtnLayBinding layLock;

  @NonNull
  public final LinearLayout layTextRecyclerView;

  @NonNull
  public final PointView pointView;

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

  /**
   * Called only from bind after all lookups succeeded, which is why every parameter can be
   * non-null.
   */
  private WidgetTextOptionSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConfirmMessageView confirmationMessage,
      @NonNull LottieAnimationView followupAnimation, @NonNull CommonLockBtnLayBinding layLock,
      @NonNull LinearLayout layTextRecyclerView, @NonNull PointView pointView,
      @NonNull ProgressionMeterView progressionMeterView, @NonNull TagView tagView,
      @NonNull EggTimerCloseButtonView textEggTimer, @NonNull RecyclerView textRecyclerView,
      @NonNull TitleView titleView, @NonNull View txtTitleBackground) {
    this.rootView = rootView;
    this.confirmationMessage = confirmationMessage;
    this.followupAnimation = followupAnimation;
    this.layLock = layLock;
    this.layTextRecyclerView = layTextRecyclerView;
    this.pointView = pointView;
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

  @NonNull
  public static WidgetTextOptionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTextOptionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent; attaching
    // then happens manually and needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_text_option_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTextOptionSelectionBinding bind(@NonNull View rootView) {
    // On a missing child, leaves the block with id holding that child's ID.
    int id;
    // IDs are checked in this fixed order, with id set before each lookup; e.g. if
    // followupAnimation is absent, id stays at R.id.followupAnimation and nothing after it is
    // searched.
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

      id = R.id.lay_lock;
      // Typed as View since only its presence matters here; the nested binding below resolves what
      // lies inside it.
      View layLock = ViewBindings.findChildViewById(rootView, id);
      if (layLock == null) {
        break missingId;
      }
      // Runs right after lay_lock is found and before the remaining lookups. A failure inside
      // CommonLockBtnLayBinding.bind therefore propagates from here even when a later child such
      // as titleView is also missing, and never reaches the missing-ID message below.
      CommonLockBtnLayBinding binding_layLock = CommonLockBtnLayBinding.bind(layLock);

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

      // Passes the nested binding, not the raw lay_lock view, into the layLock slot; the root cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      return new WidgetTextOptionSelectionBinding((ConstraintLayout) rootView, confirmationMessage,
          followupAnimation, binding_layLock, layTextRecyclerView, pointView, progressionMeterView,
          tagView, textEggTimer, textRecyclerView, titleView, txtTitleBackground);
    }
    // Only a break lands here; getResourceName converts id into its package:id/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
