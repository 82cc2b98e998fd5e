/*
 * Binds R.layout.widget_number_prediction_item, whose root ConstraintLayout also serves as the
 * bkgrd field. Its increment_decrement_layout child is wrapped in a nested
 * MelmetixUserInputBinding rather than exposed as a plain view. Inflation goes through bind, which
 * checks the item's child IDs in order and binds the nested layout last. bind then returns the
 * binding or throws with the first missing ID.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

/**
 * Holds the views of R.layout.widget_number_prediction_item. It also nests a
 * MelmetixUserInputBinding for the view with ID increment_decrement_layout.
 */
public final class WidgetNumberPredictionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView: bind fills it by casting the root, not by an ID lookup,
   * so a root of another type fails before any child is searched.
   */
  @NonNull
  public final ConstraintLayout bkgrd;

  @NonNull
  public final EditText correctAnswer;

  @NonNull
  public final TextView description;

  @NonNull
  public final FrameLayout imageButtonLay;

  @NonNull
  public final ImageView imgView;

  /**
   * Holds the nested binding for the increment_decrement_layout child, so its inner views are
   * reached through that object's own fields.
   */
  @NonNull
  public final MelmetixUserInputBinding incrementDecrementLayout;

  private WidgetNumberPredictionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bkgrd, @NonNull EditText correctAnswer,
      @NonNull TextView description, @NonNull FrameLayout imageButtonLay,
      @NonNull ImageView imgView,
      @NonNull MelmetixUserInputBinding incrementDecrementLayout) {
    this.rootView = rootView;
    this.bkgrd = bkgrd;
    this.correctAnswer = correctAnswer;
    this.description = description;
    this.imageButtonLay = imageButtonLay;
    this.imgView = imgView;
    this.incrementDecrementLayout = incrementDecrementLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNumberPredictionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNumberPredictionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflated root, not the parent, comes back; attaching happens afterwards,
    // and a true attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.widget_number_prediction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNumberPredictionItemBinding bind(@NonNull View rootView) {
    // On a missing child, leaves the block with id holding that child's ID.
    int id;
    missingId: {
      // Needs no ID and no null check, so id is still unassigned here; a ClassCastException from
      // this cast is not routed through the missing-ID message.
      ConstraintLayout bkgrd = (ConstraintLayout) rootView;

      id = R.id.correct_answer;
      EditText correctAnswer = ViewBindings.findChildViewById(rootView, id);
      if (correctAnswer == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.imageButton_lay;
      FrameLayout imageButtonLay = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonLay == null) {
        break missingId;
      }

      id = R.id.imgView;
      ImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.increment_decrement_layout;
      // Typed as plain View because only its presence is checked here; its children are resolved
      // by the nested binding.
      View incrementDecrementLayout = ViewBindings.findChildViewById(rootView, id);
      if (incrementDecrementLayout == null) {
        break missingId;
      }
      // Runs only after every outer child was found. Any failure inside
      // MelmetixUserInputBinding.bind propagates from this call instead of reaching the missing-ID
      // message below.
      MelmetixUserInputBinding binding_incrementDecrementLayout = MelmetixUserInputBinding.bind(incrementDecrementLayout);

      return new WidgetNumberPredictionItemBinding((ConstraintLayout) rootView, bkgrd,
          correctAnswer, description, imageButtonLay, imgView, binding_incrementDecrementLayout);
    }
    // Only a break reaches this; e.g. a missing description leaves id at R.id.description, and the
    // message ends with the resource name for that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
