/*
 * Binds the children of the widget_emoji_slider layout, including an ImageSlider, PointView,
 * ProgressionMeterView and TitleView, to final fields. One field holds a nested
 * CommonLockBtnLayBinding instead of a view. The inflate overloads inflate the layout and pass its
 * root to bind. bind looks up nine ids in order and builds the nested binding from the lay_lock
 * view as soon as that view is found. It throws on the first missing id, or else constructs the
 * holder with the root.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;
import com.melmetix.engagementsdk.widget.view.components.EggTimerCloseButtonView;
import com.melmetix.engagementsdk.widget.view.components.PointView;
import com.melmetix.engagementsdk.widget.view.components.ProgressionMeterView;
import com.melmetix.engagementsdk.widget.view.components.TitleView;
import com.melmetix.engagementsdk.widget.view.components.imageslider.ImageSlider;

public final class WidgetEmojiSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageSlider imageSlider;

  @NonNull
  public final ConstraintLayout imageSliderWidgetBox;

  @NonNull
  public final LinearLayout layImageSlider;

  /**
   * Holds the binding built from the view found under R.id.lay_lock, not that view itself. The
   * lock children are reached through this object.
   */
  @NonNull
  public final CommonLockBtnLayBinding layLock;

  @NonNull
  public final PointView pointView;

  @NonNull
  public final ProgressionMeterView progressionMeterView;

  @NonNull
  public final EggTimerCloseButtonView textEggTimer;

  @NonNull
  public final TitleView titleView;

  @NonNull
  public final View txtTitleBackground;

  /**
   * Private, so every instance comes from bind with all ten references, the nested binding
   * included, already resolved.
   */
  private WidgetEmojiSliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageSlider imageSlider, @NonNull ConstraintLayout imageSliderWidgetBox,
      @NonNull LinearLayout layImageSlider, @NonNull CommonLockBtnLayBinding layLock,
      @NonNull PointView pointView, @NonNull ProgressionMeterView progressionMeterView,
      @NonNull EggTimerCloseButtonView textEggTimer, @NonNull TitleView titleView,
      @NonNull View txtTitleBackground) {
    this.rootView = rootView;
    this.imageSlider = imageSlider;
    this.imageSliderWidgetBox = imageSliderWidgetBox;
    this.layImageSlider = layImageSlider;
    this.layLock = layLock;
    this.pointView = pointView;
    this.progressionMeterView = progressionMeterView;
    this.textEggTimer = textEggTimer;
    this.titleView = titleView;
    this.txtTitleBackground = txtTitleBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEmojiSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches through addView, so bind always gets the
   * layout's own root. attachToParent true needs a non-null parent, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static WidgetEmojiSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_emoji_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEmojiSliderBinding bind(@NonNull View rootView) {

    int id;
    // id is set before each lookup, so a break leaves it naming the first absent view. For
    // example, if image_slider and image_slider_widget_box resolve but lay_image_slider does not,
    // the message names lay_image_slider.
    missingId: {
      id = R.id.image_slider;
      ImageSlider imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
        break missingId;
      }

      id = R.id.image_slider_widget_box;
      ConstraintLayout imageSliderWidgetBox = ViewBindings.findChildViewById(rootView, id);
      if (imageSliderWidgetBox == null) {
        break missingId;
      }

      id = R.id.lay_image_slider;
      LinearLayout layImageSlider = ViewBindings.findChildViewById(rootView, id);
      if (layImageSlider == null) {
        break missingId;
      }

      id = R.id.lay_lock;
      // Kept as a plain View because it only feeds CommonLockBtnLayBinding.bind. Any exception
      // that call throws escapes this method as it is, before pointView and the later ids are
      // checked.
      View layLock = ViewBindings.findChildViewById(rootView, id);
      if (layLock == null) {
        break missingId;
      }
      CommonLockBtnLayBinding binding_layLock = CommonLockBtnLayBinding.bind(layLock);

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

      id = R.id.textEggTimer;
      EggTimerCloseButtonView textEggTimer = ViewBindings.findChildViewById(rootView, id);
      if (textEggTimer == null) {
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

      // The cast to ConstraintLayout happens only after every lookup and the nested bind have
      // succeeded.
      return new WidgetEmojiSliderBinding((ConstraintLayout) rootView, imageSlider,
          imageSliderWidgetBox, layImageSlider, binding_layLock, pointView, progressionMeterView,
          textEggTimer, titleView, txtTitleBackground);
    }
    // Converts the id left by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
