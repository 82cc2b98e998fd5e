package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;

/**
 * The native player shown over the page in MainActivity's flPlayerContainer.
 */
public class NativePlayerFragment extends Fragment {

    /**
     * The host of the player: told when the chat view asks to close the player.
     */
    public interface PlayerFragmentDelegate {
        void onDismissChatView();
    }

    private PlayerFragmentDelegate delegate;
    private boolean wasPlaying = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void setDelegate(PlayerFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    public void setVideoData(JSONArray sources, JSONArray textTracks, String name, double startTime,
                             boolean isLive, boolean isLiveChat, boolean isChatEnabled, String chatroomId,
                             long liveEventEndTime, String endSlateImageUrl) {
    }

    public boolean isWasPlaying() {
        return wasPlaying;
    }

    public void stopPlaying() {
    }

    public void stopCasting() {
    }

    public void stopChat() {
    }

    public void clearChatName() {
    }

    public void changeOrientationLayoutForTablet(int screenOrientation, boolean isTablet) {
    }
}
