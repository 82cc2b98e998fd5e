/*
 * Holds typed references to the views of the chat_input layout: a message field, send and emoji
 * buttons, a quoted-message strip with avatar, image, text and cancel icon, and a nested profile
 * bar. Both inflate overloads end in bind, and bind can also be called on a view inflated
 * elsewhere. bind looks up each required child once, in a fixed order, and throws on the first one
 * that is absent, so a returned binding has every field set. ChatViewBinding.bind builds one of
 * these from its chatInput child, and this bind in turn builds a ChatUserProfileBarBinding.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;
import com.melmetix.engagementsdk.chat.RichContentEditText;

/**
 * Only bind can construct it, and the fields are final, so a binding points at the same views for
 * its whole life.
 */
public final class ChatInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomBarGradient;

  @NonNull
  public final ImageButton buttonChatSend;

  @NonNull
  public final ImageButton buttonEmoji;

  @NonNull
  public final View chatInputBackground;

  @NonNull
  public final View chatInputBorder;

  @NonNull
  public final RichContentEditText edittextChatMessage;

  @NonNull
  public final ImageView imgQuoteChatAvatar;

  @NonNull
  public final ImageView imgQuoteChatMessage;

  @NonNull
  public final ImageView imgQuoteMsgCancel;

  @NonNull
  public final LinearLayout layQuoteMessage;

  @NonNull
  public final TextView quoteChatMessage;

  @NonNull
  public final TextView quoteChatMessageNickname;

  /**
   * A nested binding, not a view; its getRoot() is the view found at user_profile_display_LL.
   */
  @NonNull
  public final ChatUserProfileBarBinding userProfileDisplayLL;

  private ChatInputBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomBarGradient,
      @NonNull ImageButton buttonChatSend, @NonNull ImageButton buttonEmoji,
      @NonNull View chatInputBackground, @NonNull View chatInputBorder,
      @NonNull RichContentEditText edittextChatMessage, @NonNull ImageView imgQuoteChatAvatar,
      @NonNull ImageView imgQuoteChatMessage, @NonNull ImageView imgQuoteMsgCancel,
      @NonNull LinearLayout layQuoteMessage, @NonNull TextView quoteChatMessage,
      @NonNull TextView quoteChatMessageNickname,
      @NonNull ChatUserProfileBarBinding userProfileDisplayLL) {
    this.rootView = rootView;
    this.bottomBarGradient = bottomBarGradient;
    this.buttonChatSend = buttonChatSend;
    this.buttonEmoji = buttonEmoji;
    this.chatInputBackground = chatInputBackground;
    this.chatInputBorder = chatInputBorder;
    this.edittextChatMessage = edittextChatMessage;
    this.imgQuoteChatAvatar = imgQuoteChatAvatar;
    this.imgQuoteChatMessage = imgQuoteChatMessage;
    this.imgQuoteMsgCancel = imgQuoteMsgCancel;
    this.layQuoteMessage = layQuoteMessage;
    this.quoteChatMessage = quoteChatMessage;
    this.quoteChatMessageNickname = quoteChatMessageNickname;
    this.userProfileDisplayLL = userProfileDisplayLL;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. A given parent only supplies layout parameters, and
    // attaching is done by addView below, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.chat_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatInputBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Each lookup sets id first; a lookup added without that assignment would report the
      // previous view's id when it is missing.
      id = R.id.bottomBarGradient;
      View bottomBarGradient = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarGradient == null) {
        break missingId;
      }

      id = R.id.button_chat_send;
      ImageButton buttonChatSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonChatSend == null) {
        break missingId;
      }

      id = R.id.button_emoji;
      ImageButton buttonEmoji = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmoji == null) {
        break missingId;
      }

      id = R.id.chat_input_background;
      View chatInputBackground = ViewBindings.findChildViewById(rootView, id);
      if (chatInputBackground == null) {
        break missingId;
      }

      id = R.id.chat_input_border;
      View chatInputBorder = ViewBindings.findChildViewById(rootView, id);
      if (chatInputBorder == null) {
        break missingId;
      }

      id = R.id.edittext_chat_message;
      RichContentEditText edittextChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (edittextChatMessage == null) {
        break missingId;
      }

      id = R.id.img_quote_chat_avatar;
      ImageView imgQuoteChatAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgQuoteChatAvatar == null) {
        break missingId;
      }

      id = R.id.img_quote_chat_message;
      ImageView imgQuoteChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (imgQuoteChatMessage == null) {
        break missingId;
      }

      id = R.id.img_quote_msg_cancel;
      ImageView imgQuoteMsgCancel = ViewBindings.findChildViewById(rootView, id);
      if (imgQuoteMsgCancel == null) {
        break missingId;
      }

      id = R.id.lay_quote_message;
      LinearLayout layQuoteMessage = ViewBindings.findChildViewById(rootView, id);
      if (layQuoteMessage == null) {
        break missingId;
      }

      id = R.id.quote_chatMessage;
      TextView quoteChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (quoteChatMessage == null) {
        break missingId;
      }

      id = R.id.quote_chat_message_nickname;
      TextView quoteChatMessageNickname = ViewBindings.findChildViewById(rootView, id);
      if (quoteChatMessageNickname == null) {
        break missingId;
      }

      id = R.id.user_profile_display_LL;
      // Taken as a plain View because it is the root of the nested layout, which the next line
      // wraps.
      View userProfileDisplayLL = ViewBindings.findChildViewById(rootView, id);
      if (userProfileDisplayLL == null) {
        break missingId;
      }
      // If a view inside the profile bar is missing, the nested bind throws its own exception
      // naming that id, e.g. rank_value, and this block's error path is not used.
      ChatUserProfileBarBinding binding_userProfileDisplayLL = ChatUserProfileBarBinding.bind(userProfileDisplayLL);

      return new ChatInputBinding((ConstraintLayout) rootView, bottomBarGradient, buttonChatSend,
          buttonEmoji, chatInputBackground, chatInputBorder, edittextChatMessage, imgQuoteChatAvatar,
          imgQuoteChatMessage, imgQuoteMsgCancel, layQuoteMessage, quoteChatMessage,
          quoteChatMessageNickname, binding_userProfileDisplayLL);
    }
    // Turns the numeric id into its full resource name, e.g. one ending in id/button_emoji when
    // buttonEmoji is the first absent view; lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
