/*
 * Plays one media item either locally through an ExoPlayer shown in a StyledPlayerView, or
 * remotely through a CastPlayer driven by a PlayerControlView. The cast side exists only when
 * Google Play Services is available. Every start or switch goes through playWithPlayer, which
 * stops the previous player, picks currentPlayer and loads the item there; cast session changes
 * move playback across at the current position. Player state changes and events are turned into
 * play, pause, stop and finished calls on the context when it is a MainActivity. While playing, a
 * Handler loop sends a play-time event every 500 ms until destroyHandler cancels it.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer.Exo;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.melmetor.cbntv.app.android.christian.tv.MainActivity;
import com.melmetor.cbntv.app.android.christian.tv.NativePlayer.PlayerEventCallback;
import com.melmetor.cbntv.app.android.christian.tv.Util.GeneralUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.DefaultMediaItemConverter;
import com.google.android.exoplayer2.ext.cast.MediaItemConverter;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager implements Player.Listener, SessionAvailabilityListener {

    private static final String USER_AGENT = "ExoCastDemoPlayer";
    private static boolean mIsLive = false;
    private static String mProgressPercentage = "";

    private TrackGroupArray lastSeenTrackGroupArray;
    private Handler handler;
    private MediaInfo nMediaInfo;
    private String mediaTitle, mediaSeries;

        /**
         * Called directly without a null check, so the listener passed to the constructor must not
         * be null.
         */
        public interface Listener {

            /**
             * Called when the currently played item of the media queue changes.
             */
            void onQueuePositionChanged(int previousIndex, int newIndex);

            /**
             * Called when a track of the given type is not supported.
             */
            void onUnsupportedTrack(int trackType);
        }


        /**
         * Stays null unless Play Services was available at construction, so cast paths check it or
         * playServicesAvailable first.
         */
        private CastPlayer castPlayer = null;
        /**
         * The player every query, seek and event read goes through; it is assigned only in
         * playWithPlayer and is null until the constructor's first call to it.
         */
        private Player currentPlayer;
        private ExoPlayer exoPlayer;
        private ArrayList<MediaItem> mediaQueue = new ArrayList<>();
        private final Listener listener;
        private final StyledPlayerView localPlayerView;
        private final PlayerControlView castControlView;
        /**
         * Window index of the item in play, or C.INDEX_UNSET while idle, ended or released.
         */
        private int currentItemIndex;
        private boolean twentyFiveSent = false;
        boolean fiftySent = false;
        boolean seventyFiveSent = false;
        private long mStartPosition = 0;
        private MediaItem mMediaItem;
        MediaItemConverter mediaItemConverter = null;
        boolean playServicesAvailable = false;
        /**
         * Makes the engagement callback fire once per loaded item; setMediaItem clears it again.
         */
        private boolean hasStarted = false;
        private PlayerEventCallback mPlayerEventCallback;

        private Context mContext;

        private CastContext mCastContext;

        /**
         * @param listener           A {@link Listener} for queue position changes.
         * @param localPlayerView    The {@link StyledPlayerView} for local playback.
         * @param castControlView    The {@link PlayerControlView} to control remote playback.
         * @param context            A {@link Context}.
         * @param castContext        The {@link CastContext}.
         */

        public PlayerManager(
                Listener listener,
                StyledPlayerView localPlayerView,
                PlayerControlView castControlView,
                Context context,CastContext castContext, MediaItem mediaItem, boolean isLive, long startPosition, String mediaTitle, String mediaSeries, PlayerEventCallback playerEventCallback, String langOpt) {
            mPlayerEventCallback = playerEventCallback;
            // Without Play Services no CastPlayer is built, and all playback stays local.
            if(GeneralUtil.isGooglePlayServicesAvailable(context) == true) {
                playServicesAvailable = true;
            }

            if(mediaTitle != null && !mediaTitle.isEmpty()) {
                this.mediaTitle = mediaTitle;
            }

            if(mediaSeries != null && !mediaSeries.isEmpty()) {
                this.mediaSeries = mediaSeries;
            }

            mCastContext = castContext;
            this.listener = listener;
            this.localPlayerView = localPlayerView;
            this.castControlView = castControlView;
            mMediaItem = mediaItem;
            mStartPosition = startPosition;
            mIsLive = isLive;
            currentItemIndex = C.INDEX_UNSET;
            mContext = context;

            // The player must exist before the view is bound to it and before playWithPlayer
            // compares against it.
            createExoPlayer(context,langOpt);

            localPlayerView.setPlayer(exoPlayer);
            if(playServicesAvailable) {
                mediaItemConverter = new DefaultMediaItemConverter();
                    castPlayer = new CastPlayer(mCastContext, mediaItemConverter);
                    castPlayer.addListener(this);
                    castPlayer.setSessionAvailabilityListener(this);

                    castControlView.setPlayer(castPlayer);

            }

            // An already open cast session takes the item straight to the receiver; otherwise
            // local playback starts.
            if (castPlayer != null && castPlayer.isCastSessionAvailable()) {
                playWithPlayer(castPlayer,mStartPosition);
            } else {
                // default to playing local
                playWithPlayer(exoPlayer,mStartPosition);
            }
        }

        /**
         * Builds a fresh ExoPlayer whose track selector prefers the lower-cased langOpt for text
         * tracks, or "en" when langOpt is null or empty. Any earlier player is released first, and
         * the new one is bound to the view and given this listener, so state callbacks keep
         * arriving.
         */
        private void createExoPlayer(Context context, String langOpt) {

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
            if(langOpt != null && !langOpt.isEmpty() )
                trackSelector.setParameters(
                        trackSelector.buildUponParameters().setPreferredTextLanguage(langOpt.toLowerCase()));
            else
                trackSelector.setParameters(
                        trackSelector.buildUponParameters().setPreferredTextLanguage("en"));
            if (exoPlayer == null) {
                exoPlayer = new ExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
                exoPlayer.addListener(this);
                localPlayerView.setPlayer(exoPlayer);
            } else {
                exoPlayer.release();
                exoPlayer = new ExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
                localPlayerView.setPlayer(exoPlayer);
                exoPlayer.addListener(this);
            }
        }

        /**
         * Replaces the item by rebuilding the local player with the new caption language and
         * restarting through playWithPlayer. Titles given as null or empty keep their previous
         * values.
         */
        public void setMediaItem(MediaItem mediaItem, boolean isLive, long startPosition, String mediaTitle, String mediaSeries, String langOpt) {

            if(mediaTitle != null && !mediaTitle.isEmpty()) {
                this.mediaTitle = mediaTitle;
            }

            if(mediaSeries != null && !mediaSeries.isEmpty()) {
                this.mediaSeries = mediaSeries;
            }

            createExoPlayer(mContext,langOpt);

            mMediaItem = mediaItem;
            mIsLive = isLive;
            mStartPosition = startPosition;
            if(playServicesAvailable && castPlayer.isCastSessionAvailable())
                playWithPlayer(castPlayer,mStartPosition);
            else
                playWithPlayer(exoPlayer,mStartPosition);
            // The READY callback for the new item arrives through the listener afterwards, so
            // clearing this here lets the engagement call fire for it.
            hasStarted = false;
        }

        /** Returns the index of the currently played item. */
        public int getCurrentItemIndex() {
            return currentItemIndex;
        }

        /** Clears the media items of the current player. */
        public boolean removeItem(MediaItem item ) {
            // Clears every item on the current player whatever item is passed, and always reports
            // true.
            currentPlayer.clearMediaItems();
            return true;
        }

        /** Dispatches a given {@link KeyEvent} to the corresponding view of the current player. */
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Keys go to the local view only when the local player is active, and to the cast
            // controls otherwise.
            if (currentPlayer == exoPlayer) {
                return localPlayerView.dispatchKeyEvent(event);
            } else { // currentPlayer == castPlayer
                return castControlView.dispatchKeyEvent(event);
            }
        }

        /** Releases the manager and the players that it holds. */
        public void release() {
            // Clears the queue state and stops the play-time loop before releasing the local
            // player. The cast player is left to releaseCasting.
            currentItemIndex = C.INDEX_UNSET;
            mediaQueue.clear();
            destroyHandler();
           localPlayerView.setPlayer(null);

            if (exoPlayer != null) {
                exoPlayer.release();
            }

        }

        // Player.Listener implementation.

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Position and duration are read in milliseconds; the duration can be C.TIME_UNSET
            // while it is still unknown.
            updateCurrentItemIndex();
            Double currentPosition = (double) currentPlayer.getCurrentPosition();
            Double offSet = (double) currentPlayer.getDuration();

            if(mContext != null && mContext instanceof MainActivity) {

                if(    playbackState == Player.STATE_IDLE){
                    ((MainActivity) mContext).sendStopEvent(currentPosition,offSet, mediaTitle, mediaSeries);
                    // An idle player has nothing to report, so the play-time loop is cancelled
                    // after the stop event.
                    destroyHandler();
                }

                switch (playbackState) {
                    case Player.STATE_READY : {

                        // Cancelling before scheduling keeps a single play-time loop running,
                        // since destroyHandler can only reach the Handler currently stored in the
                        // field.
                        destroyHandler();
                        ((MainActivity)mContext).sendPlayEvent(currentPosition,offSet, mediaTitle, mediaSeries);
                        scheduleVODAnalytic();
                        ((MainActivity)mContext).showSpinner(false);

                        if (exoPlayer != null && !hasStarted) {
                            mPlayerEventCallback.sendBrightCoveEngagement(currentPlayer.getDuration());
                            hasStarted = true;
                        }

                        break;
                    }
                    case Player.STATE_ENDED :
                        if(mContext != null && mContext instanceof MainActivity) {
                            ((MainActivity)mContext).sendFinishedEvent(offSet,offSet, mediaTitle, mediaSeries);
                            mPlayerEventCallback.videoEnded();
                        }
                        break;

                }
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateCurrentItemIndex();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            updateCurrentItemIndex();
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            Player.Listener.super.onTracksChanged(tracks);
        }

        // SessionAvailabilityListener implementation.

        @Override
        public void onCastSessionAvailable() {
            // Carries the local position over to the receiver so casting resumes where local
            // playback was.
            long playbackPosition = currentPlayer.getCurrentPosition();
            playWithPlayer(castPlayer,playbackPosition);
        }

        @Override
        public void onCastSessionUnavailable() {
            // Returns to local playback at the receiver's last position; playWithPlayer finally
            // seeks there.
            long playbackPosition = currentPlayer.getCurrentPosition();
            playWithPlayer(exoPlayer,playbackPosition);
        }

        // Internal methods.

        private void updateCurrentItemIndex() {
            // Idle and ended report C.INDEX_UNSET, so the listener sees a change when playback
            // stops and again when it restarts.
            int playbackState = currentPlayer.getPlaybackState();
            maybeSetCurrentItemAndNotify(
                    playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED
                            ? currentPlayer.getCurrentWindowIndex()
                            : C.INDEX_UNSET);
        }

        /**
         * Stops only the local player and keeps it, so it can be prepared again later.
         */
        public void stop () {
            if(exoPlayer != null)
                exoPlayer.stop();
        }
        /**
         * Clears the session listener before releasing, so the released cast player no longer
         * drives session switches.
         */
        public void releaseCasting () {
            if(castPlayer != null) {
                castPlayer.stop();
                castPlayer.setSessionAvailabilityListener(null);
                castPlayer.release();
            }
        }
        /**
         * Stops the receiver and empties its queue, but keeps the cast player and its session
         * listener.
         */
        public void stopCastingCurrent () {
            if(castPlayer != null) {
                castPlayer.stop();
                castPlayer.clearMediaItems();
            }
        }


    /**
     * Moves playback of mMediaItem onto the given player, stopping and clearing whichever player
     * ran before and swapping which view is visible.
     */
    public void playWithPlayer(Player player, long startPosition) {

        if (player == exoPlayer) {
            localPlayerView.setVisibility(View.VISIBLE);
            castControlView.hide();
        } else { // currentPlayer == castPlayer
            localPlayerView.setVisibility(View.GONE);
            castControlView.show();
        }

        // Remember current playback position
        long playbackPosition = C.TIME_UNSET;
        if (currentPlayer != null) {
            int currentPlaybackState = currentPlayer.getPlaybackState();
            if (currentPlaybackState != Player.STATE_ENDED) {
                playbackPosition = currentPlayer.getCurrentPosition();
                currentPlayer.getPlayWhenReady();
            }

            int recentVideoIndex = currentPlayer.getCurrentWindowIndex();
            // A position belongs only to the item it was taken from. For example, a player that
            // went idle has currentItemIndex C.INDEX_UNSET while its window index is 0, so the
            // remembered position is dropped.
            if (recentVideoIndex != currentItemIndex) {
                playbackPosition = C.TIME_UNSET;
            }

            if (currentPlayer != null) {
                // The old player is stopped and emptied before the switch, so only one player
                // outputs the item at a time.
                currentPlayer.stop();
                currentPlayer.clearMediaItems();
            }

        }
        // Switch sources to the target index of the new player
        if (castPlayer != null && castPlayer.isCastSessionAvailable()) {
            if (player == castPlayer) {
                currentPlayer = castPlayer;

            } else {
                currentPlayer = exoPlayer;

            }
        } else { // no cast session available
            currentPlayer = exoPlayer;

        }

        List<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(mMediaItem);

        // Locally, the larger of the remembered and requested positions wins. For example,
        // remembered 30000 with a requested 0 keeps 30000, and C.TIME_UNSET always loses to any
        // start position of 0 or more.
        if(startPosition > playbackPosition)
         playbackPosition = startPosition;

        // The receiver starts at the requested position; the position carried over from the local
        // player is not used here.
        if (player == castPlayer) {
            castPlayer.setMediaItem(mMediaItem, startPosition);
            castPlayer.setPlayWhenReady(true);
        } else {
            currentPlayer.setMediaItem(mMediaItem, playbackPosition);

            exoPlayer.setPlayWhenReady(true);
            // Loading starts only after prepare, and with play-when-ready set, playback begins
            // once it reaches READY.
            exoPlayer.prepare();
        }

        // For local playback too, the final position is always startPosition, even when a later
        // position was carried over above.
        if(player == exoPlayer)
            exoPlayer.seekTo(startPosition);

    }

        /**
         * Seeks whichever player is current, local or cast.
         */
        public void seekTo(long value) {
        if(currentPlayer != null)
            currentPlayer.seekTo(value);
        }
    /**
     * Sets play-when-ready before seeking, so playback resumes at the given position.
     */
    public void play(long value) {
        if(currentPlayer != null) {

            currentPlayer.setPlayWhenReady(true);
            currentPlayer.seekTo(value);
            currentPlayer.play();
        }
    }

        /**
         * Notifies the listener only on a real change, passing the old and the new index. For
         * example, going from C.INDEX_UNSET to 0 reports (C.INDEX_UNSET, 0).
         */
        private void maybeSetCurrentItemAndNotify(int currentItemIndex) {
            if (this.currentItemIndex != currentItemIndex) {
                int oldIndex = this.currentItemIndex;
                this.currentItemIndex = currentItemIndex;
                listener.onQueuePositionChanged(oldIndex, currentItemIndex);
            }
        }



    @Override
    public void onCues(List<Cue> cues) {
        // User-defined callback for when cues change during playback.
        Player.Listener.super.onCues(cues);
        try {
            // Cues are passed to the subtitle view only when the first one has text. An empty list
            // makes get(0) throw, which the catch logs, so nothing is passed on.
            if (cues != null && cues.get(0) != null && cues.get(0).text != null) {
                localPlayerView.getSubtitleView().setCues(cues);
            }
        }catch(Exception ex) {
            Log.e("Cues exception",ex.toString());
        }
    }


    @Override
    public void onEvents(Player player, Player.Events events) {

        ArrayList<Integer> intEvents = new ArrayList<>();
        // Read once up front, so every event sent from one onEvents call carries the same position
        // and duration.
        Double currentPosition = (double) currentPlayer.getCurrentPosition();
        Double offSet = (double) currentPlayer.getDuration();

        int i = 0;
        while(i != events.size()) {
            intEvents.add(i);
            i += 1;
        }


        if(mContext != null && mContext instanceof MainActivity) {
            // A play-when-ready change with the player now playing counts as a play: the spinner
            // is hidden and the play-time loop restarts.
            if (events.contains(Player.EVENT_PLAY_WHEN_READY_CHANGED) && player.isPlaying()) {
                ((MainActivity) mContext).showSpinner(false);
                ((MainActivity) mContext).sendPlayEvent(currentPosition, offSet, mediaTitle, mediaSeries);
                destroyHandler();
                scheduleVODAnalytic();

            } else if(events.contains(Player.EVENT_PLAY_WHEN_READY_CHANGED) && player != null && !player.isPlaying()) {
                // not playing so may be paused. NOTE: this also fires while buffering
                if(events.contains(Player.EVENT_IS_PLAYING_CHANGED)) {
                    ((MainActivity) mContext).sendPauseEvent(currentPosition, offSet, mediaTitle, mediaSeries);
                    destroyHandler();
                }
            } else if(events.contains(Player.EVENT_IS_PLAYING_CHANGED) && player != null ) {
                player.isPlaying();
            }
        }
    }



    /**
     * Keeps the cast controls visible for as many milliseconds as the local item lasts, narrowed
     * to an int.
     */
    private void setCastControlTimeout() {
        if (castControlView != null && castPlayer != null) {

            int duration = (int) exoPlayer.getDuration();
            castControlView.setShowTimeoutMs(duration);

        }
    }

    /**
     * The Handler is tied to the looper of the calling thread, and the first tick runs right away
     * rather than after a delay.
     */
    private void scheduleVODAnalytic() {
        if (currentPlayer != null) {
            handler = new Handler();
            handler.post(playTimeRunnable);
        }
    }

    /**
     * Runs every 500 ms by reposting itself, and sends a play-time event only while the current
     * player is playing. Because it reposts even when paused, destroyHandler is the only thing
     * that ends the loop.
     */
    Runnable playTimeRunnable = new Runnable()
    {
        @Override
        public void run()
        {

            float currentPosition = currentPlayer.getCurrentPosition();
            double offSet = currentPlayer.getDuration();
            double offSetLoc = currentPosition;

            if(mContext != null && mContext instanceof MainActivity && currentPlayer != null && currentPlayer.isPlaying()) {
               ((MainActivity)mContext).sendPlayTimeEvent(offSetLoc, offSet, mediaTitle,mediaSeries);

            }

            handler.postDelayed(this, 500);
        }
    };

    /**
     * Removes pending runs of the play-time loop from the stored Handler; any exception is logged
     * rather than thrown.
     */
    public void destroyHandler() {
        try {
            if (playTimeRunnable != null && handler != null) {
                handler.removeCallbacks(playTimeRunnable);
            }
        }catch (Exception e) {
            Log.e("Runnable Playtime Error", e.toString());
        }
    }

    /**
     * Reports false before any player has been chosen.
     */
    public boolean isPlaying() {
        if(currentPlayer != null) {
          return currentPlayer.isPlaying();
        } else {
            return false;
        }
    }

    public Player getCurrentPlayer() {
        if(currentPlayer != null) {
            return currentPlayer;
        } else {
            return null;
        }
    }

    /**
     * Each call registers this manager on the cast player again before returning it.
     */
    public CastPlayer getCastPlayer() {
        if(castPlayer != null) {
            castPlayer.addListener(this);
            return castPlayer;
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when no player is current; otherwise the duration in milliseconds, which can be
     * C.TIME_UNSET while it is unknown.
     */
    public long getDuration() {
        if(currentPlayer != null) {
            return currentPlayer.getDuration();
        } else {
            return 0;
        }
    }

}
