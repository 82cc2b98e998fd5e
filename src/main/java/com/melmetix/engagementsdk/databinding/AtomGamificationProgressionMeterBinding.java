/*
 * Binds the five child views of the progression meter layout to typed public fields, so callers
 * reach them without repeated lookups. Callers either inflate the layout through one of the two
 * inflate overloads, which both end in bind, or pass an already inflated root straight to bind.
 * bind looks up each child by id in a fixed order and stops at the first one that is absent. A
 * binding that does get built therefore has every field non-null.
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

public final class AtomGamificationProgressionMeterBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and exposed through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView gamificationBadgeIv;

  @NonNull
  public final TextView newBadgeLabel;

  @NonNull
  public final FrameLayout progressionMeterContainer;

  @NonNull
  public final View progressionMeterProgressView;

  @NonNull
  public final TextView progressionMeterText;

  private AtomGamificationProgressionMeterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView gamificationBadgeIv, @NonNull TextView newBadgeLabel,
      @NonNull FrameLayout progressionMeterContainer, @NonNull View progressionMeterProgressView,
      @NonNull TextView progressionMeterText) {
    this.rootView = rootView;
    this.gamificationBadgeIv = gamificationBadgeIv;
    this.newBadgeLabel = newBadgeLabel;
    this.progressionMeterContainer = progressionMeterContainer;
    this.progressionMeterProgressView = progressionMeterProgressView;
    this.progressionMeterText = progressionMeterText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AtomGamificationProgressionMeterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtomGamificationProgressionMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params from it,
    // while the explicit addView below does the attaching. For that reason attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.atom_gamification_progression_meter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtomGamificationProgressionMeterBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.gamification_badge_iv;
      // Each lookup returns null when no child carries the id, which sends control to the throw
      // after the block with id still holding that lookup's value.
      ImageView gamificationBadgeIv = ViewBindings.findChildViewById(rootView, id);
      if (gamificationBadgeIv == null) {
        break missingId;
      }

      id = R.id.new_badge_label;
      TextView newBadgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (newBadgeLabel == null) {
        break missingId;
      }

      id = R.id.progression_meter_container;
      FrameLayout progressionMeterContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressionMeterContainer == null) {
        break missingId;
      }

      id = R.id.progression_meter_progress_view;
      View progressionMeterProgressView = ViewBindings.findChildViewById(rootView, id);
      if (progressionMeterProgressView == null) {
        break missingId;
      }

      id = R.id.progression_meter_text;
      TextView progressionMeterText = ViewBindings.findChildViewById(rootView, id);
      if (progressionMeterText == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new AtomGamificationProgressionMeterBinding((ConstraintLayout) rootView,
          gamificationBadgeIv, newBadgeLabel, progressionMeterContainer,
          progressionMeterProgressView, progressionMeterText);
    }
    // Resolves the numeric id of the first missing view to its resource name, so the exception
    // names the view; for example, a missing badge image reports the gamification_badge_iv entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
