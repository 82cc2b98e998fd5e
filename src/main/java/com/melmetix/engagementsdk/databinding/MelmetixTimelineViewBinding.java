/*
 * Binds a timeline layout whose ConstraintLayout root holds a progress bar, a RecyclerView and a
 * CardView. Both inflate overloads end in bind, which looks up the three children in a fixed order
 * and only then casts the root. If any child is missing, bind throws with that child's id name and
 * no instance is built. The cast root is stored twice, as rootView and as timelineView.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

/**
 * In melmetix_timeline_view, timelineView is the root itself, so it and getRoot() are the same
 * ConstraintLayout. The spinner, list and snap-live card are its descendants.
 */
public final class MelmetixTimelineViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id loadingSpinnerTimeline below the root.
   */
  @NonNull
  public final ProgressBar loadingSpinnerTimeline;

  /**
   * Found by id timeline_rv below the root.
   */
  @NonNull
  public final RecyclerView timelineRv;

  /**
   * Found by id timeline_snap_live, and must be a CardView or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final CardView timelineSnapLive;

  /**
   * Needs no lookup: it is the root, so it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout timelineView;

  private MelmetixTimelineViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingSpinnerTimeline, @NonNull RecyclerView timelineRv,
      @NonNull CardView timelineSnapLive, @NonNull ConstraintLayout timelineView) {
    this.rootView = rootView;
    this.loadingSpinnerTimeline = loadingSpinnerTimeline;
    this.timelineRv = timelineRv;
    this.timelineSnapLive = timelineSnapLive;
    this.timelineView = timelineView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelmetixTimelineViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so nothing is attached and no parent supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelmetixTimelineViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root; with true, inflate would return the
    // parent.
    View root = inflater.inflate(R.layout.melmetix_timeline_view, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true is not allowed here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelmetixTimelineViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id for the error.
    int id;
    missingId: {
      // The first of three lookups. The order (spinner, list, card) decides which id the error
      // names when several are missing, and a layout missing all three reports
      // loadingSpinnerTimeline.
      id = R.id.loadingSpinnerTimeline;
      ProgressBar loadingSpinnerTimeline = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinnerTimeline == null) {
        break missingId;
      }

      id = R.id.timeline_rv;
      RecyclerView timelineRv = ViewBindings.findChildViewById(rootView, id);
      if (timelineRv == null) {
        break missingId;
      }

      id = R.id.timeline_snap_live;
      CardView timelineSnapLive = ViewBindings.findChildViewById(rootView, id);
      if (timelineSnapLive == null) {
        break missingId;
      }

      // Cast after every lookup, so missing children are reported before a wrong root type would
      // throw ClassCastException.
      ConstraintLayout timelineView = (ConstraintLayout) rootView;

      return new MelmetixTimelineViewBinding((ConstraintLayout) rootView, loadingSpinnerTimeline,
          timelineRv, timelineSnapLive, timelineView);
    }
    // id holds the one lookup that returned null, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
