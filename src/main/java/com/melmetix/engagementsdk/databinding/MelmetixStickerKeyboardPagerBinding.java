/*
 * Binds a layout with a ConstraintLayout root, a RecyclerView under id pager and a TabLayout under
 * id pager_tab. Every instance is created through bind, called either directly or after inflate.
 * bind casts the root first and then finds the two children in a fixed order. If either child is
 * missing, bind throws with that child's resource name before any instance exists. Because of the
 * cast, emojiKeyboard and getRoot() return the same object.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.melmetix.engagementsdk.R;

/**
 * In melmetix_sticker_keyboard_pager, emojiKeyboard is the root view, so emojiKeyboard and
 * getRoot() are one object.
 */
public final class MelmetixStickerKeyboardPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout emojiKeyboard;

  /**
   * Found by id below the root, and typed as a RecyclerView.
   */
  @NonNull
  public final RecyclerView pager;

  @NonNull
  public final TabLayout pagerTab;

  private MelmetixStickerKeyboardPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emojiKeyboard, @NonNull RecyclerView pager,
      @NonNull TabLayout pagerTab) {
    this.rootView = rootView;
    this.emojiKeyboard = emojiKeyboard;
    this.pager = pager;
    this.pagerTab = pagerTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelmetixStickerKeyboardPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form that inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelmetixStickerKeyboardPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate's return value as the layout root; with true it would return the parent
    // instead. Passing the parent still lets it supply layout params.
    View root = inflater.inflate(R.layout.melmetix_sticker_keyboard_pager, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelmetixStickerKeyboardPagerBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // even when both children exist.
      ConstraintLayout emojiKeyboard = (ConstraintLayout) rootView;

      id = R.id.pager;
      RecyclerView pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Checked after pager, so when both children are missing the error names pager, because the
      // first failure breaks out.
      id = R.id.pager_tab;
      TabLayout pagerTab = ViewBindings.findChildViewById(rootView, id);
      if (pagerTab == null) {
        break missingId;
      }

      return new MelmetixStickerKeyboardPagerBinding((ConstraintLayout) rootView, emojiKeyboard,
          pager, pagerTab);
    }
    // id holds whichever of pager or pager_tab failed last before the break, and getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
