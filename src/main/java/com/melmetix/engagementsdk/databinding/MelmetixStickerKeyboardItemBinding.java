/*
 * Binds a list-item layout whose root is also exposed as listItem, with one image view found
 * beneath it. inflate builds the tree and passes it to bind. bind checks for the image first and
 * then reuses the root, cast to LinearLayout, for both rootView and listItem. An instance is
 * created only when the lookup succeeds.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

/**
 * For melmetix_sticker_keyboard_item, listItem is the root itself, so listItem and getRoot()
 * return the same LinearLayout.
 */
public final class MelmetixStickerKeyboardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Searched for below the root only, and bind fails when the layout has no view with this id.
   */
  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final LinearLayout listItem;

  private MelmetixStickerKeyboardItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemImage, @NonNull LinearLayout listItem) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.listItem = listItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelmetixStickerKeyboardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelmetixStickerKeyboardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the return value is the item's root itself; attaching to the
    // parent happens separately, and only when requested.
    View root = inflater.inflate(R.layout.melmetix_sticker_keyboard_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelmetixStickerKeyboardItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      // listItem needs no lookup because it is the root, so listItem and getRoot() refer to one
      // object. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout listItem = (LinearLayout) rootView;

      return new MelmetixStickerKeyboardItemBinding((LinearLayout) rootView, itemImage, listItem);
    }
    // id can only be R.id.itemImage here, since that is the only lookup that breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
