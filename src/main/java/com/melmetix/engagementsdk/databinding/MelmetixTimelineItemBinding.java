/*
 * Binds a timeline row layout: a LinearLayout root holding a WidgetView. inflate builds the tree
 * and passes it to bind. bind finds the widget, casts the root, and stores both in a holder with
 * final fields. If the widget is absent, bind throws with its id name instead.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;
import com.melmetix.engagementsdk.widget.view.WidgetView;

/**
 * melmetix_timeline_item has a LinearLayout root holding a single WidgetView with id widget_view.
 */
public final class MelmetixTimelineItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The project's own view class, found below the root; a different class under this id throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final WidgetView widgetView;

  private MelmetixTimelineItemBinding(@NonNull LinearLayout rootView,
      @NonNull WidgetView widgetView) {
    this.rootView = rootView;
    this.widgetView = widgetView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelmetixTimelineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelmetixTimelineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here, so the returned view is the row's root; attaching is done below if
    // requested.
    View root = inflater.inflate(R.layout.melmetix_timeline_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelmetixTimelineItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      id = R.id.widget_view;
      WidgetView widgetView = ViewBindings.findChildViewById(rootView, id);
      if (widgetView == null) {
        break missingId;
      }

      // The cast runs only after the widget is found, so a root that is not a LinearLayout throws
      // ClassCastException only for an otherwise complete layout.
      return new MelmetixTimelineItemBinding((LinearLayout) rootView, widgetView);
    }
    // Only widget_view can be missing here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
