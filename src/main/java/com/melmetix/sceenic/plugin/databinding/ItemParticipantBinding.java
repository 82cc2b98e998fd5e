/*
 * Gathers six child views of the item_participant layout (a LinearLayout, a ProgressBar, three
 * AppCompatTextViews and a VideoRenderer) behind one object with a ConstraintLayout root. inflate
 * creates the layout and forwards it to bind. bind looks up each child by id in a fixed order and
 * constructs the binding only after all six are found. A missing view stops the lookups at that
 * point and surfaces as a NullPointerException carrying the resource name, so callers never
 * receive a binding with null fields.
 */
package com.melmetix.sceenic.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.sceenic.plugin.R;
import com.wt.sdk.VideoRenderer;

/**
 * A view binding class for the view item_participant.xml.
 */
public final class ItemParticipantBinding implements ViewBinding {

    /**
     * Not public; callers obtain it through getRoot, whose return type is narrowed from View to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout layoutProgress;

    @NonNull
    public final AppCompatTextView participantName;

    @NonNull
    public final ProgressBar progressConnection;

    @NonNull
    public final AppCompatTextView txtConnectionState;

    @NonNull
    public final AppCompatTextView txtProgressConnection;

    @NonNull
    public final VideoRenderer videoRenderer;

    /**
     * Only bind calls this, after each argument has passed its null check.
     */
    private ItemParticipantBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout layoutProgress,
                                   @NonNull AppCompatTextView participantName, @NonNull ProgressBar progressConnection,
                                   @NonNull AppCompatTextView txtConnectionState,
                                   @NonNull AppCompatTextView txtProgressConnection,
                                   @NonNull VideoRenderer videoRenderer) {
        this.rootView = rootView;
        this.layoutProgress = layoutProgress;
        this.participantName = participantName;
        this.progressConnection = progressConnection;
        this.txtConnectionState = txtConnectionState;
        this.txtProgressConnection = txtProgressConnection;
        this.videoRenderer = videoRenderer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attachment, so the item root is created without parent
     * layout params.
     */
    @NonNull
    public static ItemParticipantBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemParticipantBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflating against parent with attach set to false lets the root pick up layout params
        // for that container while leaving the add to the explicit step below. inflate therefore
        // returns the item root, not the parent.
        View root = inflater.inflate(R.layout.item_participant, parent, false);
        // When true, parent has to be non-null because addView is invoked on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemParticipantBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // The label gives all six lookups a single failure path; the normal path exits through the
        // return at the block's end.
        missingId: {
            id = R.id.layout_progress;
            LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
            if (layoutProgress == null) {
                break missingId;
            }

            id = R.id.participant_name;
            AppCompatTextView participantName = ViewBindings.findChildViewById(rootView, id);
            if (participantName == null) {
                break missingId;
            }

            id = R.id.progressConnection;
            ProgressBar progressConnection = ViewBindings.findChildViewById(rootView, id);
            if (progressConnection == null) {
                break missingId;
            }

            id = R.id.txt_connection_state;
            AppCompatTextView txtConnectionState = ViewBindings.findChildViewById(rootView, id);
            if (txtConnectionState == null) {
                break missingId;
            }

            id = R.id.txtProgressConnection;
            AppCompatTextView txtProgressConnection = ViewBindings.findChildViewById(rootView, id);
            if (txtProgressConnection == null) {
                break missingId;
            }

            // The lookup result is cast to VideoRenderer on assignment, so a view of another class
            // registered under this id fails with ClassCastException rather than reaching the null
            // check.
            id = R.id.video_renderer;
            VideoRenderer videoRenderer = ViewBindings.findChildViewById(rootView, id);
            if (videoRenderer == null) {
                break missingId;
            }

            // The unchecked cast means the inflated root must be a ConstraintLayout; binding a
            // view of another type throws ClassCastException after all lookups succeed.
            return new ItemParticipantBinding((ConstraintLayout) rootView, layoutProgress, participantName,
                    progressConnection, txtConnectionState, txtProgressConnection, videoRenderer);
        }
        // id still holds the lookup that failed. For example, if participant_name and
        // video_renderer are both absent, participant_name is checked second and video_renderer
        // last, so the message names participant_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
