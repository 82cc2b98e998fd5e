/*
 * Binds the top-level chat_view layout: a message RecyclerView and its backing frame, a loading
 * spinner, a swipe-to-refresh container, a sticker keyboard, a CardView and the nested chat input.
 * bind resolves the chatInput child first and hands it to ChatInputBinding.bind, which itself
 * descends into ChatUserProfileBarBinding, so one call wires three layouts. Any absent required
 * view, at any level, ends binding with a NullPointerException naming that id.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;
import com.melmetix.engagementsdk.chat.stickerKeyboard.StickerKeyboardView;

public final class ChatViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The message field and send button are reached through this nested binding, e.g.
   * chatInput.edittextChatMessage.
   */
  @NonNull
  public final ChatInputBinding chatInput;

  /**
   * Same object as getRoot(), exposed as a public field.
   */
  @NonNull
  public final ConstraintLayout chatView;

  @NonNull
  public final RecyclerView chatdisplay;

  @NonNull
  public final FrameLayout chatdisplayBack;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final CardView snapLive;

  @NonNull
  public final StickerKeyboardView stickerKeyboard;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  private ChatViewBinding(@NonNull ConstraintLayout rootView, @NonNull ChatInputBinding chatInput,
      @NonNull ConstraintLayout chatView, @NonNull RecyclerView chatdisplay,
      @NonNull FrameLayout chatdisplayBack, @NonNull ProgressBar loadingSpinner,
      @NonNull CardView snapLive, @NonNull StickerKeyboardView stickerKeyboard,
      @NonNull SwipeRefreshLayout swipeToRefresh) {
    this.rootView = rootView;
    this.chatInput = chatInput;
    this.chatView = chatView;
    this.chatdisplay = chatdisplay;
    this.chatdisplayBack = chatdisplayBack;
    this.loadingSpinner = loadingSpinner;
    this.snapLive = snapLive;
    this.stickerKeyboard = stickerKeyboard;
    this.swipeToRefresh = swipeToRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters. Attaching is done by addView when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.chatInput;
      View chatInput = ViewBindings.findChildViewById(rootView, id);
      if (chatInput == null) {
        break missingId;
      }
      // The nested bind runs before chatdisplay and the later lookups. If both an input child and
      // chatdisplay are missing, the error names the input child.
      ChatInputBinding binding_chatInput = ChatInputBinding.bind(chatInput);

      // No lookup is done: the root view itself serves as chatView, so this cast can fail with
      // ClassCastException but never breaks out as missing.
      ConstraintLayout chatView = (ConstraintLayout) rootView;

      id = R.id.chatdisplay;
      RecyclerView chatdisplay = ViewBindings.findChildViewById(rootView, id);
      if (chatdisplay == null) {
        break missingId;
      }

      id = R.id.chatdisplayBack;
      FrameLayout chatdisplayBack = ViewBindings.findChildViewById(rootView, id);
      if (chatdisplayBack == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.snap_live;
      CardView snapLive = ViewBindings.findChildViewById(rootView, id);
      if (snapLive == null) {
        break missingId;
      }

      id = R.id.sticker_keyboard;
      StickerKeyboardView stickerKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (stickerKeyboard == null) {
        break missingId;
      }

      id = R.id.swipeToRefresh;
      SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as chatView, so both fields refer to one view.
      return new ChatViewBinding((ConstraintLayout) rootView, binding_chatInput, chatView,
          chatdisplay, chatdisplayBack, loadingSpinner, snapLive, stickerKeyboard,
          swipeToRefresh);
    }
    // Reports only ids from this layout; errors from the nested bind have already thrown before
    // this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
