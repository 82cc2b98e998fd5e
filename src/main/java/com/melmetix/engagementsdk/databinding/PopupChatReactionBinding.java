/*
 * Binds a reaction popup layout: a LinearLayout root with two CardViews, an ImageView and an inner
 * LinearLayout found by id. inflate builds the tree and passes it to bind, which resolves the four
 * children in a fixed order. The first child that is missing stops bind with an error naming it.
 * The root is cast only once all four are found.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

/**
 * The root has no named field of its own; it is reachable only through getRoot.
 */
public final class PopupChatReactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView chatReactionBackgroundCard;

  /**
   * Found by id moderation_flag below the root; bind does not check where it sits relative to
   * moderationFlagLay.
   */
  @NonNull
  public final ImageView moderationFlag;

  /**
   * Found by id moderation_flag_lay, and must be a CardView or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final CardView moderationFlagLay;

  /**
   * A LinearLayout found below the root, so it cannot be the root itself, since the lookup
   * searches only beneath the root.
   */
  @NonNull
  public final LinearLayout reactionPanelInteractionBox;

  private PopupChatReactionBinding(@NonNull LinearLayout rootView,
      @NonNull CardView chatReactionBackgroundCard, @NonNull ImageView moderationFlag,
      @NonNull CardView moderationFlagLay, @NonNull LinearLayout reactionPanelInteractionBox) {
    this.rootView = rootView;
    this.chatReactionBackgroundCard = chatReactionBackgroundCard;
    this.moderationFlag = moderationFlag;
    this.moderationFlagLay = moderationFlagLay;
    this.reactionPanelInteractionBox = reactionPanelInteractionBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChatReactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChatReactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the popup's root instead of the parent; the parent is still used
    // for layout params.
    View root = inflater.inflate(R.layout.popup_chat_reaction, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChatReactionBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      // Lookups run in the order background card, flag, flag layout, interaction box. If both
      // moderation ids are missing, the error names moderation_flag.
      id = R.id.chat_reaction_background_card;
      CardView chatReactionBackgroundCard = ViewBindings.findChildViewById(rootView, id);
      if (chatReactionBackgroundCard == null) {
        break missingId;
      }

      id = R.id.moderation_flag;
      ImageView moderationFlag = ViewBindings.findChildViewById(rootView, id);
      if (moderationFlag == null) {
        break missingId;
      }

      id = R.id.moderation_flag_lay;
      CardView moderationFlagLay = ViewBindings.findChildViewById(rootView, id);
      if (moderationFlagLay == null) {
        break missingId;
      }

      id = R.id.reaction_panel_interaction_box;
      LinearLayout reactionPanelInteractionBox = ViewBindings.findChildViewById(rootView, id);
      if (reactionPanelInteractionBox == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so it throws ClassCastException only when all four
      // children were found.
      return new PopupChatReactionBinding((LinearLayout) rootView, chatReactionBackgroundCard,
          moderationFlag, moderationFlagLay, reactionPanelInteractionBox);
    }
    // id is the resource id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
