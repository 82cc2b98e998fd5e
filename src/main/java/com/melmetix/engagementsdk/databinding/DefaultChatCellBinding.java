/*
 * Binds the default_chat_cell layout, a chat message cell with nickname, avatar, message text and
 * image, timestamp, a quoted-message strip, a reaction count, and top and bottom borders. It is
 * created through inflate, or through bind on a view that was already inflated. bind looks up
 * sixteen children in a fixed order and throws on the first absent one, so every public field of a
 * returned binding refers to a view inside the cell.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

/**
 * The constructor is private, so bind is the only producer, and no field is reassigned after
 * construction.
 */
public final class DefaultChatCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View borderBottom;

  @NonNull
  public final View borderTop;

  /**
   * chatBackground and chatBubbleBackground are separate LinearLayouts, and bind requires both to
   * exist.
   */
  @NonNull
  public final LinearLayout chatBackground;

  @NonNull
  public final LinearLayout chatBubbleBackground;

  @NonNull
  public final ConstraintLayout chatConstraintBox;

  /**
   * Text and image message views are bound together, so the layout must contain both chat_message
   * views.
   */
  @NonNull
  public final TextView chatMessage;

  @NonNull
  public final TextView chatNickname;

  @NonNull
  public final ImageView imgChatAvatar;

  @NonNull
  public final ImageView imgChatMessage;

  /**
   * Shares the id names img_quote_chat_message and quote_chatMessage with ChatInputBinding, but
   * each binding searches only under its own root, so they never resolve to the same view.
   */
  @NonNull
  public final ImageView imgQuoteChatMessage;

  @NonNull
  public final LinearLayout layQuoteMessage;

  @NonNull
  public final TextView messageDateTime;

  @NonNull
  public final TextView quoteChatMessage;

  @NonNull
  public final TextView quoteChatMessageNickname;

  @NonNull
  public final FrameLayout relReactionsLay;

  @NonNull
  public final TextView txtChatReactionsCount;

  /**
   * Takes views already checked for null by bind. Argument order must match bind's call, since
   * same-typed neighbours such as borderBottom and borderTop would be swapped silently if
   * reordered.
   */
  private DefaultChatCellBinding(@NonNull LinearLayout rootView, @NonNull View borderBottom,
      @NonNull View borderTop, @NonNull LinearLayout chatBackground,
      @NonNull LinearLayout chatBubbleBackground,
      @NonNull ConstraintLayout chatConstraintBox, @NonNull TextView chatMessage,
      @NonNull TextView chatNickname, @NonNull ImageView imgChatAvatar,
      @NonNull ImageView imgChatMessage, @NonNull ImageView imgQuoteChatMessage,
      @NonNull LinearLayout layQuoteMessage, @NonNull TextView messageDateTime,
      @NonNull TextView quoteChatMessage, @NonNull TextView quoteChatMessageNickname,
      @NonNull FrameLayout relReactionsLay, @NonNull TextView txtChatReactionsCount) {
    this.rootView = rootView;
    this.borderBottom = borderBottom;
    this.borderTop = borderTop;
    this.chatBackground = chatBackground;
    this.chatBubbleBackground = chatBubbleBackground;
    this.chatConstraintBox = chatConstraintBox;
    this.chatMessage = chatMessage;
    this.chatNickname = chatNickname;
    this.imgChatAvatar = imgChatAvatar;
    this.imgChatMessage = imgChatMessage;
    this.imgQuoteChatMessage = imgQuoteChatMessage;
    this.layQuoteMessage = layQuoteMessage;
    this.messageDateTime = messageDateTime;
    this.quoteChatMessage = quoteChatMessage;
    this.quoteChatMessageNickname = quoteChatMessageNickname;
    this.relReactionsLay = relReactionsLay;
    this.txtChatReactionsCount = txtChatReactionsCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the outer LinearLayout passed to bind, not chatBackground or chatConstraintBox,
    // which are children found below it.
    return rootView;
  }

  @NonNull
  public static DefaultChatCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached cell, so the caller places getRoot() into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultChatCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters; the cell is added with addView afterwards if
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.default_chat_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultChatCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Lookups follow the constructor's argument order, which is also the order in which ids are
      // reported. For example, a layout missing both border_top and chat_nickname reports
      // border_top.
      id = R.id.border_bottom;
      View borderBottom = ViewBindings.findChildViewById(rootView, id);
      if (borderBottom == null) {
        break missingId;
      }

      id = R.id.border_top;
      View borderTop = ViewBindings.findChildViewById(rootView, id);
      if (borderTop == null) {
        break missingId;
      }

      id = R.id.chatBackground;
      LinearLayout chatBackground = ViewBindings.findChildViewById(rootView, id);
      if (chatBackground == null) {
        break missingId;
      }

      id = R.id.chatBubbleBackground;
      LinearLayout chatBubbleBackground = ViewBindings.findChildViewById(rootView, id);
      if (chatBubbleBackground == null) {
        break missingId;
      }

      id = R.id.chat_constraint_box;
      ConstraintLayout chatConstraintBox = ViewBindings.findChildViewById(rootView, id);
      if (chatConstraintBox == null) {
        break missingId;
      }

      id = R.id.chatMessage;
      TextView chatMessage = ViewBindings.findChildViewById(rootView, id);
      if (chatMessage == null) {
        break missingId;
      }

      id = R.id.chat_nickname;
      TextView chatNickname = ViewBindings.findChildViewById(rootView, id);
      if (chatNickname == null) {
        break missingId;
      }

      id = R.id.img_chat_avatar;
      ImageView imgChatAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgChatAvatar == null) {
        break missingId;
      }

      id = R.id.img_chat_message;
      ImageView imgChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (imgChatMessage == null) {
        break missingId;
      }

      id = R.id.img_quote_chat_message;
      ImageView imgQuoteChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (imgQuoteChatMessage == null) {
        break missingId;
      }

      id = R.id.lay_quote_message;
      LinearLayout layQuoteMessage = ViewBindings.findChildViewById(rootView, id);
      if (layQuoteMessage == null) {
        break missingId;
      }

      id = R.id.message_date_time;
      TextView messageDateTime = ViewBindings.findChildViewById(rootView, id);
      if (messageDateTime == null) {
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

      id = R.id.rel_reactions_lay;
      FrameLayout relReactionsLay = ViewBindings.findChildViewById(rootView, id);
      if (relReactionsLay == null) {
        break missingId;
      }

      id = R.id.txt_chat_reactions_count;
      TextView txtChatReactionsCount = ViewBindings.findChildViewById(rootView, id);
      if (txtChatReactionsCount == null) {
        break missingId;
      }

      // The root cast happens only here, after all sixteen lookups have passed, so a root that is
      // not a LinearLayout fails with ClassCastException rather than the missing-view error.
      return new DefaultChatCellBinding((LinearLayout) rootView, borderBottom, borderTop,
          chatBackground, chatBubbleBackground, chatConstraintBox, chatMessage, chatNickname,
          imgChatAvatar, imgChatMessage, imgQuoteChatMessage, layQuoteMessage, messageDateTime,
          quoteChatMessage, quoteChatMessageNickname, relReactionsLay, txtChatReactionsCount);
    }
    // getResourceName throws Resources.NotFoundException if the id does not resolve in rootView's
    // resources, which would replace the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
