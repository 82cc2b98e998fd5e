/*
 * Binds R.layout.widget_test_view: a ConstraintLayout root with a refresh Button and four
 * FrameLayout slots. inflate hands the new root to bind, which checks the five child IDs in order
 * and throws on the first one missing. Otherwise bind wraps them in the binding through the
 * private constructor.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

public final class WidgetTestViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonRefresh;

  @NonNull
  public final FrameLayout testFirst;

  @NonNull
  public final FrameLayout testFourth;

  @NonNull
  public final FrameLayout testSecond;

  @NonNull
  public final FrameLayout testThird;

  private WidgetTestViewBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonRefresh,
      @NonNull FrameLayout testFirst, @NonNull FrameLayout testFourth,
      @NonNull FrameLayout testSecond, @NonNull FrameLayout testThird) {
    this.rootView = rootView;
    this.buttonRefresh = buttonRefresh;
    this.testFirst = testFirst;
    this.testFourth = testFourth;
    this.testSecond = testSecond;
    this.testThird = testThird;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTestViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTestViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation so root is the inflated layout; a true value with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.widget_test_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTestViewBinding bind(@NonNull View rootView) {
    // On a missing child, leaves the block with id holding that child's ID.
    int id;
    // IDs are checked alphabetically by name, so testFourth is looked up before testSecond and
    // testThird; with testFourth and testSecond both missing, the error names testFourth.
    missingId: {
      id = R.id.buttonRefresh;
      Button buttonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefresh == null) {
        break missingId;
      }

      id = R.id.testFirst;
      FrameLayout testFirst = ViewBindings.findChildViewById(rootView, id);
      if (testFirst == null) {
        break missingId;
      }

      id = R.id.testFourth;
      FrameLayout testFourth = ViewBindings.findChildViewById(rootView, id);
      if (testFourth == null) {
        break missingId;
      }

      id = R.id.testSecond;
      FrameLayout testSecond = ViewBindings.findChildViewById(rootView, id);
      if (testSecond == null) {
        break missingId;
      }

      id = R.id.testThird;
      FrameLayout testThird = ViewBindings.findChildViewById(rootView, id);
      if (testThird == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; it runs only
      // once all five children were found.
      return new WidgetTestViewBinding((ConstraintLayout) rootView, buttonRefresh, testFirst,
          testFourth, testSecond, testThird);
    }
    // Reached only via a break; id holds the failed lookup's ID, which is turned into a resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
