/*
 * Binds the default_sponsor_ui layout, a ConstraintLayout holding a sponsor image and a sponsor
 * label. inflate produces the view and hands it to bind, which finds both children and throws if
 * either is absent.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

public final class DefaultSponsorUiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView sponsorIv;

  @NonNull
  public final TextView sponsorLabel;

  /**
   * Private; bind passes only views it has already found.
   */
  private DefaultSponsorUiBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView sponsorIv,
      @NonNull TextView sponsorLabel) {
    this.rootView = rootView;
    this.sponsorIv = sponsorIv;
    this.sponsorLabel = sponsorLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultSponsorUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultSponsorUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Attaching happens via addView below when requested, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.default_sponsor_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultSponsorUiBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // sponsor_iv is checked before sponsor_label, so if both are absent the error names
      // sponsor_iv.
      id = R.id.sponsor_iv;
      ImageView sponsorIv = ViewBindings.findChildViewById(rootView, id);
      if (sponsorIv == null) {
        break missingId;
      }

      id = R.id.sponsor_label;
      TextView sponsorLabel = ViewBindings.findChildViewById(rootView, id);
      if (sponsorLabel == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException for any other root type, and it runs
      // only once both children were found.
      return new DefaultSponsorUiBinding((ConstraintLayout) rootView, sponsorIv, sponsorLabel);
    }
    // The id name is resolved from the root's own resources, giving a message that ends in the
    // package and id/sponsor_label when the label is the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
