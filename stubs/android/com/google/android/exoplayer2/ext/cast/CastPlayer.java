// Stands in for ExoPlayer's Cast extension (extension-cast 2.19.1), which no registry serves: a
// Player that plays on the current Cast session of a CastContext through play-services-cast's
// RemoteMediaClient, and tells its SessionAvailabilityListener when sessions start and end.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class CastPlayer extends SimpleBasePlayer {
    /**
     * Advertises fewer commands than extension-cast's CastPlayer, which also offers repeat mode
     * and moving to the next or previous item.
     */
    private static final Commands COMMANDS = new Commands.Builder().addAll(
            COMMAND_PLAY_PAUSE, COMMAND_STOP, COMMAND_RELEASE, COMMAND_SET_MEDIA_ITEM,
            COMMAND_CHANGE_MEDIA_ITEMS, COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM,
            COMMAND_SEEK_TO_DEFAULT_POSITION, COMMAND_GET_CURRENT_MEDIA_ITEM, COMMAND_GET_TIMELINE).build();

    private final SessionManager sessionManager;
    private final MediaItemConverter converter;
    private final SessionListener sessionListener = new SessionListener();
    private final RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            invalidateState();
        }
    };
    private final List<MediaItem> mediaItems = new ArrayList<>();
    private int currentIndex;
    private boolean playWhenReady;
    @Nullable
    private RemoteMediaClient remoteMediaClient;
    @Nullable
    private SessionAvailabilityListener sessionAvailabilityListener;

    public CastPlayer(CastContext castContext, MediaItemConverter mediaItemConverter) {
        super(Looper.getMainLooper());
        converter = mediaItemConverter;
        sessionManager = castContext.getSessionManager();
        sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
        setSession(sessionManager.getCurrentCastSession());
    }

    /** Whether a Cast session is connected, so this player can play. */
    public boolean isCastSessionAvailable() {
        return remoteMediaClient != null;
    }

    public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    private void setSession(@Nullable CastSession session) {
        if (remoteMediaClient != null) {
            remoteMediaClient.unregisterCallback(statusCallback);
        }
        remoteMediaClient = session != null ? session.getRemoteMediaClient() : null;
        if (remoteMediaClient != null) {
            remoteMediaClient.registerCallback(statusCallback);
        }
    }

    private void sessionChanged(@Nullable CastSession session) {
        setSession(session);
        invalidateState();
        if (sessionAvailabilityListener != null) {
            if (remoteMediaClient != null) {
                sessionAvailabilityListener.onCastSessionAvailable();
            } else {
                sessionAvailabilityListener.onCastSessionUnavailable();
            }
        }
    }

    @Override
    protected State getState() {
        State.Builder state = new State.Builder().setAvailableCommands(COMMANDS)
                .setPlayWhenReady(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        RemoteMediaClient client = remoteMediaClient;
        MediaStatus status = client != null ? client.getMediaStatus() : null;
        if (mediaItems.isEmpty()) {
            return state.setPlaybackState(STATE_IDLE).build();
        }
        if (status != null) {
            Integer index = status.getIndexById(status.getCurrentItemId());
            if (index != null && index < mediaItems.size()) {
                currentIndex = index;
            }
        }
        List<MediaItemData> playlist = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            long durationMs = i == currentIndex && client != null ? client.getStreamDuration() : 0;
            playlist.add(new MediaItemData.Builder(i).setMediaItem(mediaItems.get(i))
                    .setDurationUs(durationMs > 0 ? C.msToUs(durationMs) : C.TIME_UNSET).build());
        }
        return state.setPlaylist(playlist).setCurrentMediaItemIndex(currentIndex)
                .setPlaybackState(playbackState(status))
                .setContentPositionMs(client != null ? client::getApproximateStreamPosition : PositionSupplier.ZERO)
                .build();
    }

    private static int playbackState(@Nullable MediaStatus status) {
        if (status == null) {
            return STATE_IDLE;
        }
        switch (status.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
                return STATE_READY;
            case MediaStatus.PLAYER_STATE_BUFFERING:
            case MediaStatus.PLAYER_STATE_LOADING:
                return STATE_BUFFERING;
            default:
                return status.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED ? STATE_ENDED : STATE_IDLE;
        }
    }

    @Override
    protected ListenableFuture<?> handleSetMediaItems(List<MediaItem> items, int startIndex, long startPositionMs) {
        mediaItems.clear();
        mediaItems.addAll(items);
        // The queue is always loaded with repeat off, whereas extension-cast's CastPlayer loads it
        // with the player's current repeat mode.
        currentIndex = startIndex == C.INDEX_UNSET ? 0 : startIndex;
        if (remoteMediaClient != null && !items.isEmpty()) {
            MediaQueueItem[] queue = new MediaQueueItem[items.size()];
            for (int i = 0; i < queue.length; i++) {
                queue[i] = converter.toMediaQueueItem(items.get(i));
            }
            remoteMediaClient.queueLoad(queue, currentIndex, MediaStatus.REPEAT_MODE_REPEAT_OFF,
                    startPositionMs == C.TIME_UNSET ? 0 : startPositionMs, null);
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (remoteMediaClient != null) {
            if (playWhenReady) {
                remoteMediaClient.play();
            } else {
                remoteMediaClient.pause();
            }
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleStop() {
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleRemoveMediaItems(int fromIndex, int toIndex) {
        MediaStatus status = remoteMediaClient != null ? remoteMediaClient.getMediaStatus() : null;
        if (status != null && toIndex <= status.getQueueItemCount()) {
            int[] itemIds = new int[toIndex - fromIndex];
            for (int i = 0; i < itemIds.length; i++) {
                itemIds[i] = status.getQueueItem(fromIndex + i).getItemId();
            }
            remoteMediaClient.queueRemoveItems(itemIds, null);
        }
        mediaItems.subList(fromIndex, toIndex).clear();
        currentIndex = Math.min(currentIndex, Math.max(0, mediaItems.size() - 1));
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSeek(int mediaItemIndex, long positionMs, int seekCommand) {
        // Seeks within the current item only: the app plays one item at a time.
        if (remoteMediaClient != null) {
            // The mediaItemIndex is ignored here, unlike extension-cast's CastPlayer, which jumps
            // to that item in the remote queue.
            remoteMediaClient.seek(positionMs == C.TIME_UNSET ? 0 : positionMs);
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleRelease() {
        sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        setSession(null);
        return Futures.immediateVoidFuture();
    }

    private final class SessionListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            sessionChanged(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            sessionChanged(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            sessionChanged(null);
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            sessionChanged(null);
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }
    }
}
