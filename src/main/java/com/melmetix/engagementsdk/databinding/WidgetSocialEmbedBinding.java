/*
 * Binds R.layout.widget_social_embed, a LinearLayout root holding a progress bar, an egg-timer
 * close button, a title and its background, a WebView and a FrameLayout container. The root
 * doubles as socialEmbedContainer, so getRoot and that field return the same object. The inflate
 * overloads hand the new root to bind. bind looks up the six child IDs in order and either builds
 * the binding or throws naming the first one not found.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;
import com.melmetix.engagementsdk.widget.view.components.EggTimerCloseButtonView;

public final class WidgetSocialEmbedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  /**
   * Same reference as the root view; bind assigns it by cast, not by lookup.
   */
  @NonNull
  public final LinearLayout socialEmbedContainer;

  @NonNull
  public final EggTimerCloseButtonView textEggTimer;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View txtTitleBackground;

  @NonNull
  public final WebView webView;

  @NonNull
  public final FrameLayout widgetContainer;

  private WidgetSocialEmbedBinding(@NonNull LinearLayout rootView,
      @NonNull ContentLoadingProgressBar progressBar,
      @NonNull LinearLayout socialEmbedContainer,
      @NonNull EggTimerCloseButtonView textEggTimer,
      @NonNull TextView titleView, @NonNull View txtTitleBackground, @NonNull WebView webView,
      @NonNull FrameLayout widgetContainer) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.socialEmbedContainer = socialEmbedContainer;
    this.textEggTimer = textEggTimer;
    this.titleView = titleView;
    this.txtTitleBackground = txtTitleBackground;
    this.webView = webView;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSocialEmbedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSocialEmbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; with attach set to false, inflate returns
    // the inflated root itself, which bind needs.
    View root = inflater.inflate(R.layout.widget_social_embed, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSocialEmbedBinding bind(@NonNull View rootView) {
    // On a missing child, leaves the block with id holding that child's ID.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Sits between two lookups but uses the root directly, so it never breaks out; if the root
      // is not a LinearLayout, the cast throws after progress_bar has already been found.
      LinearLayout socialEmbedContainer = (LinearLayout) rootView;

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

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.widgetContainer;
      FrameLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      // Casts the root again for the rootView field, so both root-derived arguments end up as the
      // same LinearLayout.
      return new WidgetSocialEmbedBinding((LinearLayout) rootView, progressBar,
          socialEmbedContainer, textEggTimer, titleView, txtTitleBackground, webView,
          widgetContainer);
    }
    // Runs only after a break, with id naming the missing child; e.g. without web_view the message
    // carries the resource name for R.id.web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
