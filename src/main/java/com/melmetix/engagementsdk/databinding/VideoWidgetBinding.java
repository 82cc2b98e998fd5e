/*
 * Binds a video widget layout: a ConstraintLayout root with fourteen children found by id, among
 * them text, icon, video and progress views. Both inflate overloads end in bind. bind checks the
 * children one by one and stops at the first missing one with an error naming it. The root is
 * stored twice, as rootView and as videoAlertWidget. An instance exists only when all fourteen
 * lookups and the root cast succeed.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

/**
 * Of the sixteen fields, two hold the root and fourteen hold lookups; only rootView is private.
 */
public final class VideoWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final ImageView icPlay;

  @NonNull
  public final ImageView icSound;

  @NonNull
  public final TextView labelText;

  /**
   * Typed as plain View, so any view class under linkArrow passes bind, and callers get only View
   * methods without casting.
   */
  @NonNull
  public final View linkArrow;

  /**
   * A ConstraintLayout below the root, distinct from both rootView and widgetContainer.
   */
  @NonNull
  public final ConstraintLayout linkBackground;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView muteTv;

  @NonNull
  public final LinearLayout playbackErrorView;

  /**
   * Must be a VideoView under id playerView; any other class throws ClassCastException in bind.
   */
  @NonNull
  public final VideoView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout soundView;

  @NonNull
  public final ImageView thumbnailView;

  /**
   * Not looked up: it is the root cast once more, so it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout videoAlertWidget;

  /**
   * Found below the root under id widgetContainer, so it is a separate view from videoAlertWidget.
   */
  @NonNull
  public final ConstraintLayout widgetContainer;

  private VideoWidgetBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bodyText,
      @NonNull ImageView icPlay, @NonNull ImageView icSound, @NonNull TextView labelText,
      @NonNull View linkArrow, @NonNull ConstraintLayout linkBackground,
      @NonNull TextView linkText, @NonNull TextView muteTv,
      @NonNull LinearLayout playbackErrorView, @NonNull VideoView playerView,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout soundView,
      @NonNull ImageView thumbnailView, @NonNull ConstraintLayout videoAlertWidget,
      @NonNull ConstraintLayout widgetContainer) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.icPlay = icPlay;
    this.icSound = icSound;
    this.labelText = labelText;
    this.linkArrow = linkArrow;
    this.linkBackground = linkBackground;
    this.linkText = linkText;
    this.muteTv = muteTv;
    this.playbackErrorView = playbackErrorView;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.soundView = soundView;
    this.thumbnailView = thumbnailView;
    this.videoAlertWidget = videoAlertWidget;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the widget's own root; the parent, if given, only supplies
    // layout params before the optional add below.
    View root = inflater.inflate(R.layout.video_widget, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoWidgetBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      // First of fourteen checks. The order sets which id is reported when several are absent: a
      // layout missing both mute_tv and progress_bar reports mute_tv, because that check comes
      // first.
      id = R.id.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.ic_play;
      ImageView icPlay = ViewBindings.findChildViewById(rootView, id);
      if (icPlay == null) {
        break missingId;
      }

      id = R.id.ic_sound;
      ImageView icSound = ViewBindings.findChildViewById(rootView, id);
      if (icSound == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.linkArrow;
      // Accepts a view of any class, since the target type is View.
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

      id = R.id.mute_tv;
      TextView muteTv = ViewBindings.findChildViewById(rootView, id);
      if (muteTv == null) {
        break missingId;
      }

      id = R.id.playbackErrorView;
      LinearLayout playbackErrorView = ViewBindings.findChildViewById(rootView, id);
      if (playbackErrorView == null) {
        break missingId;
      }

      id = R.id.playerView;
      // The assignment checks the class, so a non-VideoView here throws ClassCastException instead
      // of breaking out.
      VideoView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sound_view;
      LinearLayout soundView = ViewBindings.findChildViewById(rootView, id);
      if (soundView == null) {
        break missingId;
      }

      id = R.id.thumbnailView;
      ImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      // The cast sits between the thumbnailView and widgetContainer checks. With the first
      // thirteen present and a non-ConstraintLayout root, ClassCastException is thrown before
      // widgetContainer is checked.
      ConstraintLayout videoAlertWidget = (ConstraintLayout) rootView;

      id = R.id.widgetContainer;
      // The last lookup; when it fails, id still holds R.id.widgetContainer for the message.
      ConstraintLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Several parameters share
      // a type (four TextViews, three ImageViews, three ConstraintLayouts), so a swap would still
      // compile.
      return new VideoWidgetBinding((ConstraintLayout) rootView, bodyText, icPlay, icSound,
          labelText, linkArrow, linkBackground, linkText, muteTv, playbackErrorView, playerView,
          progressBar, soundView, thumbnailView, videoAlertWidget, widgetContainer);
    }
    // Reached only through a break, so id holds the single lookup that returned null, turned into
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
