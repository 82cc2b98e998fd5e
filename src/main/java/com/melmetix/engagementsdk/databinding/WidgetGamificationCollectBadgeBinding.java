/*
 * Binds the four children of the widget_gamification_collect_badge layout and its FrameLayout root
 * to final fields. The inflate overloads inflate the layout, attach it to the parent only on
 * request, and call bind. bind looks up each child in a fixed order and throws a
 * NullPointerException naming the first one missing. Otherwise it constructs the holder.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

public final class WidgetGamificationCollectBadgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView badgeIv;

  @NonNull
  public final TextView badgeNameTv;

  @NonNull
  public final ConstraintLayout collectBadgeBox;

  @NonNull
  public final TextView collectBadgeButton;

  private WidgetGamificationCollectBadgeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView badgeIv, @NonNull TextView badgeNameTv,
      @NonNull ConstraintLayout collectBadgeBox, @NonNull TextView collectBadgeButton) {
    this.rootView = rootView;
    this.badgeIv = badgeIv;
    this.badgeNameTv = badgeNameTv;
    this.collectBadgeBox = collectBadgeBox;
    this.collectBadgeButton = collectBadgeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetGamificationCollectBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation, because attachToRoot is always false.
   * Attaching happens through addView, which throws NullPointerException if parent is null while
   * attachToParent is true.
   */
  @NonNull
  public static WidgetGamificationCollectBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_gamification_collect_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetGamificationCollectBadgeBinding bind(@NonNull View rootView) {

    int id;
    // Each id is stored before its lookup, so a break leaves the first missing one in id. For
    // example, if badge_iv and badge_name_tv resolve but collect_badge_box does not, the message
    // names collect_badge_box and collect_badge_button is never checked.
    missingId: {
      id = R.id.badge_iv;
      ImageView badgeIv = ViewBindings.findChildViewById(rootView, id);
      if (badgeIv == null) {
        break missingId;
      }

      id = R.id.badge_name_tv;
      TextView badgeNameTv = ViewBindings.findChildViewById(rootView, id);
      if (badgeNameTv == null) {
        break missingId;
      }

      id = R.id.collect_badge_box;
      ConstraintLayout collectBadgeBox = ViewBindings.findChildViewById(rootView, id);
      if (collectBadgeBox == null) {
        break missingId;
      }

      id = R.id.collect_badge_button;
      TextView collectBadgeButton = ViewBindings.findChildViewById(rootView, id);
      if (collectBadgeButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all four children are found.
      return new WidgetGamificationCollectBadgeBinding((FrameLayout) rootView, badgeIv, badgeNameTv,
          collectBadgeBox, collectBadgeButton);
    }
    // Reached only through a break. It turns the numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
