/*
 * Binds a sticker-list layout made of a RelativeLayout root, a RecyclerView of stickers and a text
 * view, all found through bind. inflate builds the tree and calls bind. bind looks up the text
 * view, casts the root, and then looks up the list, and that order decides which error a broken
 * layout raises. An instance exists only when every step succeeds.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

/**
 * Layout melmetix_sticker_keyboard_rv. listItem is the root RelativeLayout, and emptyRecentText
 * and rvStickers must be its descendants.
 */
public final class MelmetixStickerKeyboardRvBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by id empty_recent_text below the root; the field name differs from the id.
   */
  @NonNull
  public final TextView emptyRecentText;

  @NonNull
  public final RelativeLayout listItem;

  /**
   * Found by id rvStickers below the root.
   */
  @NonNull
  public final RecyclerView rvStickers;

  private MelmetixStickerKeyboardRvBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView emptyRecentText, @NonNull RelativeLayout listItem,
      @NonNull RecyclerView rvStickers) {
    this.rootView = rootView;
    this.emptyRecentText = emptyRecentText;
    this.listItem = listItem;
    this.rvStickers = rvStickers;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelmetixStickerKeyboardRvBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelmetixStickerKeyboardRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root rather than the parent, while still
    // using the parent for layout params.
    View root = inflater.inflate(R.layout.melmetix_sticker_keyboard_rv, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelmetixStickerKeyboardRvBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      id = R.id.empty_recent_text;
      TextView emptyRecentText = ViewBindings.findChildViewById(rootView, id);
      if (emptyRecentText == null) {
        break missingId;
      }

      // The cast sits between the two lookups. A missing empty_recent_text raises the
      // NullPointerException before any cast. With the text present, a root that is not a
      // RelativeLayout throws ClassCastException before rvStickers is checked.
      RelativeLayout listItem = (RelativeLayout) rootView;

      id = R.id.rvStickers;
      RecyclerView rvStickers = ViewBindings.findChildViewById(rootView, id);
      if (rvStickers == null) {
        break missingId;
      }

      return new MelmetixStickerKeyboardRvBinding((RelativeLayout) rootView, emptyRecentText,
          listItem, rvStickers);
    }
    // id is R.id.empty_recent_text or R.id.rvStickers, whichever lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
