/*
 * Binds the views of the chat_user_profile_bar layout: a badge image, a PointView, a rank label
 * and value, and a profile text. It can be built on its own through inflate or bind, and
 * ChatInputBinding.bind also creates one from the view it finds at user_profile_display_LL. bind
 * checks the five children in order and throws on the first absent one, so a returned binding has
 * all fields set.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;
import com.melmetix.engagementsdk.widget.view.components.PointView;

/**
 * Only bind can construct it. The root must be a LinearLayout, which is checked by the cast at the
 * end of bind.
 */
public final class ChatUserProfileBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gamificationBadgeIv;

  @NonNull
  public final PointView pointView;

  @NonNull
  public final TextView rankLabel;

  @NonNull
  public final TextView rankValue;

  @NonNull
  public final TextView userProfileTv;

  private ChatUserProfileBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView gamificationBadgeIv, @NonNull PointView pointView,
      @NonNull TextView rankLabel, @NonNull TextView rankValue, @NonNull TextView userProfileTv) {
    this.rootView = rootView;
    this.gamificationBadgeIv = gamificationBadgeIv;
    this.pointView = pointView;
    this.rankLabel = rankLabel;
    this.rankValue = rankValue;
    this.userProfileTv = userProfileTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatUserProfileBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatUserProfileBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds to the parent afterwards when asked; a true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.chat_user_profile_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatUserProfileBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.gamification_badge_iv;
      ImageView gamificationBadgeIv = ViewBindings.findChildViewById(rootView, id);
      if (gamificationBadgeIv == null) {
        break missingId;
      }

      id = R.id.pointView;
      PointView pointView = ViewBindings.findChildViewById(rootView, id);
      if (pointView == null) {
        break missingId;
      }

      id = R.id.rank_label;
      TextView rankLabel = ViewBindings.findChildViewById(rootView, id);
      if (rankLabel == null) {
        break missingId;
      }

      id = R.id.rank_value;
      TextView rankValue = ViewBindings.findChildViewById(rootView, id);
      if (rankValue == null) {
        break missingId;
      }

      id = R.id.user_profile_tv;
      TextView userProfileTv = ViewBindings.findChildViewById(rootView, id);
      if (userProfileTv == null) {
        break missingId;
      }

      // The root cast runs after all lookups succeed, so a wrong root type surfaces as
      // ClassCastException only when every child is present.
      return new ChatUserProfileBarBinding((LinearLayout) rootView, gamificationBadgeIv, pointView,
          rankLabel, rankValue, userProfileTv);
    }
    // When reached from ChatInputBinding.bind, this exception is the one the outer caller sees,
    // and it names an id inside the profile bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
