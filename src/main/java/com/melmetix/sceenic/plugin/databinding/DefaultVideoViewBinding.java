/*
 * Holds direct references to seven child views of the default_video_view layout (four
 * AppCompatImageViews, a LinearLayout, a RecyclerView and a ProgressBar) behind one object with a
 * ConstraintLayout root. inflate creates the layout and passes the new root to bind. bind resolves
 * every child by id and constructs the binding only after all seven are found, so a returned
 * instance never holds a null view. A layout lacking any of these ids fails with an exception
 * naming that id rather than producing a partial binding.
 */
package com.melmetix.sceenic.plugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.sceenic.plugin.R;

/**
 * A view binding class for the view default_video_view.xml.
 */
public final class DefaultVideoViewBinding implements ViewBinding {

    /**
     * Private and reached only through getRoot, which narrows the ViewBinding return type from
     * View to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView callEnd;

    @NonNull
    public final AppCompatImageView cam;

    @NonNull
    public final LinearLayout layLocalControl;

    @NonNull
    public final RecyclerView listVideoCallParticipants;

    @NonNull
    public final AppCompatImageView mic;

    @NonNull
    public final ProgressBar spinnerVideo;

    @NonNull
    public final AppCompatImageView switchCam;

    /**
     * Private so that instances come only from bind, after every argument has passed its null
     * check.
     */
    private DefaultVideoViewBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView callEnd,
                                    @NonNull AppCompatImageView cam, @NonNull LinearLayout layLocalControl,
                                    @NonNull RecyclerView listVideoCallParticipants, @NonNull AppCompatImageView mic,
                                    @NonNull ProgressBar spinnerVideo, @NonNull AppCompatImageView switchCam) {
        this.rootView = rootView;
        this.callEnd = callEnd;
        this.cam = cam;
        this.layLocalControl = layLocalControl;
        this.listVideoCallParticipants = listVideoCallParticipants;
        this.mic = mic;
        this.spinnerVideo = spinnerVideo;
        this.switchCam = switchCam;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): with no parent, the root gets no layout params from
     * a container and stays detached.
     */
    @NonNull
    public static DefaultVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DefaultVideoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing false here means the parent only supplies layout params, and attaching happens
        // in the explicit step below; this keeps the returned root the inflated layout rather than
        // the parent.
        View root = inflater.inflate(R.layout.default_video_view, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, since addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DefaultVideoViewBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // The labeled block gives all seven lookups a single failure exit below; the success path
        // always leaves through the return at the block's end.
        missingId: {
            id = R.id.call_end;
            AppCompatImageView callEnd = ViewBindings.findChildViewById(rootView, id);
            if (callEnd == null) {
                break missingId;
            }

            id = R.id.cam;
            AppCompatImageView cam = ViewBindings.findChildViewById(rootView, id);
            if (cam == null) {
                break missingId;
            }

            id = R.id.lay_local_control;
            LinearLayout layLocalControl = ViewBindings.findChildViewById(rootView, id);
            if (layLocalControl == null) {
                break missingId;
            }

            id = R.id.list_video_call_participants;
            RecyclerView listVideoCallParticipants = ViewBindings.findChildViewById(rootView, id);
            if (listVideoCallParticipants == null) {
                break missingId;
            }

            id = R.id.mic;
            AppCompatImageView mic = ViewBindings.findChildViewById(rootView, id);
            if (mic == null) {
                break missingId;
            }

            id = R.id.spinner_video;
            ProgressBar spinnerVideo = ViewBindings.findChildViewById(rootView, id);
            if (spinnerVideo == null) {
                break missingId;
            }

            id = R.id.switch_cam;
            AppCompatImageView switchCam = ViewBindings.findChildViewById(rootView, id);
            if (switchCam == null) {
                break missingId;
            }

            // The cast requires the root view itself to be a ConstraintLayout; any other root type
            // throws ClassCastException even when all seven children exist.
            return new DefaultVideoViewBinding((ConstraintLayout) rootView, callEnd, cam, layLocalControl,
                    listVideoCallParticipants, mic, spinnerVideo, switchCam);
        }
        // id still holds the lookup that failed. For example, if both cam and mic are absent, cam
        // is tested first, so the message names the cam resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
