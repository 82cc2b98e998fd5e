/*
 * Holds typed references to seventeen children of the widget_cheer_meter layout, plus its
 * FrameLayout root. They include two LottieAnimationView instances and an EggTimerCloseButtonView.
 * Both inflate overloads inflate the layout without attaching it, add it to the parent only on
 * request, and then call bind. bind resolves every child by id in one fixed order. The first id
 * that finds nothing ends the lookups and becomes a NullPointerException naming that resource.
 * When all are found, the constructor stores them in final fields that callers read directly.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.melmetix.engagementsdk.R;
import com.melmetix.engagementsdk.widget.view.components.EggTimerCloseButtonView;

/**
 * The root here is a FrameLayout, so getRoot and the cast in bind use that type.
 */
public final class WidgetCheerMeterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flResultTeam;

  @NonNull
  public final ImageView imgLogoTeam1;

  @NonNull
  public final ImageView imgLogoTeam2;

  /**
   * Typed as LottieAnimationView, not ImageView. The view with this id must therefore be a
   * LottieAnimationView, or bind fails with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView imgWinnerAnim;

  @NonNull
  public final ImageView imgWinnerTeam;

  @NonNull
  public final FrameLayout layCheerMeterBackground;

  @NonNull
  public final LinearLayout layCheerMeterHeader;

  @NonNull
  public final LinearLayout llCheerMeterTeams;

  @NonNull
  public final LinearLayout llMyScore;

  @NonNull
  public final LottieAnimationView lottieVsAnimation;

  /**
   * Looked up by the id textEggTimer, the only camelCase id in this binding. The others are
   * snake_case, which matters when searching for or renaming ids.
   */
  @NonNull
  public final EggTimerCloseButtonView textEggTimer;

  @NonNull
  public final TextView txtCheerMeterTeam1;

  @NonNull
  public final TextView txtCheerMeterTeam2;

  @NonNull
  public final TextView txtCheerMeterTitle;

  @NonNull
  public final TextView txtMyScore;

  @NonNull
  public final View viewRipple;

  @NonNull
  public final View viewRipple2;

  /**
   * Takes the seventeen children in the same order bind checks them. Many share a type: four
   * TextViews, three ImageViews, three LinearLayouts, two LottieAnimationViews and two plain
   * Views. Swapping two arguments of one type would still compile but bind the wrong fields.
   */
  private WidgetCheerMeterBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flResultTeam,
      @NonNull ImageView imgLogoTeam1, @NonNull ImageView imgLogoTeam2,
      @NonNull LottieAnimationView imgWinnerAnim, @NonNull ImageView imgWinnerTeam,
      @NonNull FrameLayout layCheerMeterBackground, @NonNull LinearLayout layCheerMeterHeader,
      @NonNull LinearLayout llCheerMeterTeams, @NonNull LinearLayout llMyScore,
      @NonNull LottieAnimationView lottieVsAnimation, @NonNull EggTimerCloseButtonView textEggTimer,
      @NonNull TextView txtCheerMeterTeam1, @NonNull TextView txtCheerMeterTeam2,
      @NonNull TextView txtCheerMeterTitle, @NonNull TextView txtMyScore,
      @NonNull View viewRipple, @NonNull View viewRipple2) {
    this.rootView = rootView;
    this.flResultTeam = flResultTeam;
    this.imgLogoTeam1 = imgLogoTeam1;
    this.imgLogoTeam2 = imgLogoTeam2;
    this.imgWinnerAnim = imgWinnerAnim;
    this.imgWinnerTeam = imgWinnerTeam;
    this.layCheerMeterBackground = layCheerMeterBackground;
    this.layCheerMeterHeader = layCheerMeterHeader;
    this.llCheerMeterTeams = llCheerMeterTeams;
    this.llMyScore = llMyScore;
    this.lottieVsAnimation = lottieVsAnimation;
    this.textEggTimer = textEggTimer;
    this.txtCheerMeterTeam1 = txtCheerMeterTeam1;
    this.txtCheerMeterTeam2 = txtCheerMeterTeam2;
    this.txtCheerMeterTitle = txtCheerMeterTitle;
    this.txtMyScore = txtMyScore;
    this.viewRipple = viewRipple;
    this.viewRipple2 = viewRipple2;
  }

  /**
   * The return type is narrowed to FrameLayout, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching. The root then gets no parent-derived
   * layout params.
   */
  @NonNull
  public static WidgetCheerMeterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always uses attachToRoot false, so bind receives the layout's root rather than the
   * parent. The attaching then happens through addView. attachToParent true with a null parent
   * throws NullPointerException there.
   */
  @NonNull
  public static WidgetCheerMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_cheer_meter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheerMeterBinding bind(@NonNull View rootView) {

    int id;
    // Every step writes id before its lookup, so a break leaves id holding the first id that found
    // nothing. For example, if fl_result_team and both logo ids resolve but img_winner_anim does
    // not, id is R.id.img_winner_anim. In that case img_winner_team and every later id are never
    // looked up.
    missingId: {
      id = R.id.fl_result_team;
      FrameLayout flResultTeam = ViewBindings.findChildViewById(rootView, id);
      if (flResultTeam == null) {
        break missingId;
      }

      id = R.id.img_logo_team_1;
      ImageView imgLogoTeam1 = ViewBindings.findChildViewById(rootView, id);
      if (imgLogoTeam1 == null) {
        break missingId;
      }

      id = R.id.img_logo_team_2;
      ImageView imgLogoTeam2 = ViewBindings.findChildViewById(rootView, id);
      if (imgLogoTeam2 == null) {
        break missingId;
      }

      id = R.id.img_winner_anim;
      // The generic lookup result is cast to the declared type on assignment. A view of a
      // different class under this id throws ClassCastException here instead of the missing-id
      // error.
      LottieAnimationView imgWinnerAnim = ViewBindings.findChildViewById(rootView, id);
      if (imgWinnerAnim == null) {
        break missingId;
      }

      id = R.id.img_winner_team;
      ImageView imgWinnerTeam = ViewBindings.findChildViewById(rootView, id);
      if (imgWinnerTeam == null) {
        break missingId;
      }

      id = R.id.lay_cheer_meter_background;
      FrameLayout layCheerMeterBackground = ViewBindings.findChildViewById(rootView, id);
      if (layCheerMeterBackground == null) {
        break missingId;
      }

      id = R.id.lay_cheer_meter_header;
      LinearLayout layCheerMeterHeader = ViewBindings.findChildViewById(rootView, id);
      if (layCheerMeterHeader == null) {
        break missingId;
      }

      id = R.id.ll_cheer_meter_teams;
      LinearLayout llCheerMeterTeams = ViewBindings.findChildViewById(rootView, id);
      if (llCheerMeterTeams == null) {
        break missingId;
      }

      id = R.id.ll_my_score;
      LinearLayout llMyScore = ViewBindings.findChildViewById(rootView, id);
      if (llMyScore == null) {
        break missingId;
      }

      id = R.id.lottie_vs_animation;
      LottieAnimationView lottieVsAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieVsAnimation == null) {
        break missingId;
      }

      id = R.id.textEggTimer;
      EggTimerCloseButtonView textEggTimer = ViewBindings.findChildViewById(rootView, id);
      if (textEggTimer == null) {
        break missingId;
      }

      id = R.id.txt_cheer_meter_team_1;
      TextView txtCheerMeterTeam1 = ViewBindings.findChildViewById(rootView, id);
      if (txtCheerMeterTeam1 == null) {
        break missingId;
      }

      id = R.id.txt_cheer_meter_team_2;
      TextView txtCheerMeterTeam2 = ViewBindings.findChildViewById(rootView, id);
      if (txtCheerMeterTeam2 == null) {
        break missingId;
      }

      id = R.id.txt_cheer_meter_title;
      TextView txtCheerMeterTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCheerMeterTitle == null) {
        break missingId;
      }

      id = R.id.txt_my_score;
      TextView txtMyScore = ViewBindings.findChildViewById(rootView, id);
      if (txtMyScore == null) {
        break missingId;
      }

      id = R.id.view_ripple;
      View viewRipple = ViewBindings.findChildViewById(rootView, id);
      if (viewRipple == null) {
        break missingId;
      }

      id = R.id.view_ripple2;
      View viewRipple2 = ViewBindings.findChildViewById(rootView, id);
      if (viewRipple2 == null) {
        break missingId;
      }

      // The root is cast only after all seventeen lookups succeed. A root that is not a
      // FrameLayout is therefore reported only when no child is missing.
      return new WidgetCheerMeterBinding((FrameLayout) rootView, flResultTeam, imgLogoTeam1,
          imgLogoTeam2, imgWinnerAnim, imgWinnerTeam, layCheerMeterBackground, layCheerMeterHeader,
          llCheerMeterTeams, llMyScore, lottieVsAnimation, textEggTimer, txtCheerMeterTeam1,
          txtCheerMeterTeam2, txtCheerMeterTitle, txtMyScore, viewRipple, viewRipple2);
    }
    // Reached only through a break. It maps the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
