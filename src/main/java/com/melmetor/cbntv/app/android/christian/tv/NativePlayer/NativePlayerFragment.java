/*
 * Plays videos described by JSON source and text-track lists in an ExoPlayer view, with a cast
 * button, and can overlay a live chat. setVideoData is the entry point. It resets the chat, builds
 * a MediaItem from the first playable source, and then creates the PlayerManager or hands the item
 * to the existing one. If playback is running when onStop is called, it stops and sets wasPlaying,
 * and onResume restarts it. The chat overlay is inflated once, but each showChat builds a new
 * EngagementSDK and session, and stopChat closes that session.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSourceBitmapLoader;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.melmetor.cbntv.app.android.christian.tv.NativePlayer.Exo.PlayerManager;
import com.melmetor.cbntv.app.android.christian.tv.R;
import com.melmetor.cbntv.app.android.christian.tv.Util.GeneralUtil;

import com.melmetix.engagementsdk.AccessTokenDelegate;
import com.melmetix.engagementsdk.EngagementSDK;
import com.melmetix.engagementsdk.chat.MelmeTixChatSession;
import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatBadWordsViewModel;
import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatSessionHelper;
import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatUtil;
import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatUtilKot;
import com.melmetor.cbntv.app.android.christian.tv.Chat.UserNameValidationViewModel;
import com.melmetor.cbntv.app.android.christian.tv.CustomViews.CustomChatView;
import com.melmetor.cbntv.app.android.christian.tv.CustomViews.ErrorDialogKT;
import com.melmetor.cbntv.app.android.christian.tv.FamilyApplication;
import com.melmetor.cbntv.app.android.christian.tv.Interfaces.ChatViewDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The native player shown over the page in MainActivity's flPlayerContainer.
 */
public class NativePlayerFragment extends Fragment implements PlayerManager.Listener, PlayerEventCallback, ChatViewDelegate {

    /**
     * The host of the player: told when the chat view asks to close the player.
     */
    public interface PlayerFragmentDelegate {
        void onDismissChatView();
    }

    /**
     * This may stay null, so onDismissChatView checks it before forwarding.
     */
    private PlayerFragmentDelegate delegate;
    /**
     * Set in onStop only while playing, and cleared in onResume when playback restarts.
     */
    private boolean wasPlaying = false;
    /**
     * Null until the first playable setVideoData and again after stopCasting. While it is
     * non-null, each new video reuses it through setMediaItem.
     */
    private PlayerManager playerManager;
    private StyledPlayerView playerView;
    private PlayerControlView castControlView;
    private ImageView ivEndSlate;
    private TextView tvVideoTitle;
    private BrightCoveViewModel brightCoveViewModel;
    /**
     * Replaced on every setVideoData. A null or empty value means videoEnded shows no slate.
     */
    private String endSlateImageUrl;
    /**
     * Both must be non-null before sendBrightCoveEngagement forwards anything. They keep their
     * values until setBrightcoveVideoId is called again.
     */
    private String videoId, accountId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_player, container, false);
        playerView = view.findViewById(R.id.player_view);
        castControlView = view.findViewById(R.id.cast_control_view);
        ivEndSlate = view.findViewById(R.id.iv_end_slate);
        tvVideoTitle = view.findViewById(R.id.tv_video_title);
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes.
        brightCoveViewModel = new ViewModelProvider(this).get(BrightCoveViewModel.class);
        MediaRouteButton castButton = view.findViewById(R.id.media_route_button);
        // The cast button is wired up only where Google Play services are available. Otherwise it
        // is removed from the layout.
        if (GeneralUtil.isGooglePlayServicesAvailable(requireContext())) {
            CastButtonFactory.setUpMediaRouteButton(requireContext(), castButton);
        } else {
            castButton.setVisibility(View.GONE);
        }
        return view;
    }

    public void setDelegate(PlayerFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    /** The Brightcove video and account of the next setVideoData, for the engagement event. */
    public void setBrightcoveVideoId(String videoId, String accountId) {
        this.videoId = videoId;
        this.accountId = accountId;
    }

    /**
     * Plays the first source ExoPlayer can play (DASH is not built in), titled with name, with the
     * captions and subtitles of textTracks side-loaded, from startTime seconds. Without a playable
     * source nothing plays.
     */
    public void setVideoData(JSONArray sources, JSONArray textTracks, String name, double startTime,
                             boolean isLive, boolean isLiveChat, boolean isChatEnabled, String chatroomId,
                             long liveEventEndTime, String endSlateImageUrl) {
        // The chat is reset before the source check, so a video without a playable source still
        // closes the previous room's chat.
        startChatIfEnabled(isLiveChat, isChatEnabled, chatroomId);
        this.endSlateImageUrl = endSlateImageUrl;
        // Hides the end slate left over from the previous video.
        ivEndSlate.setVisibility(View.GONE);
        tvVideoTitle.setText(name);
        MediaItem mediaItem = toMediaItem(sources, textTracks, name);
        if (mediaItem == null) {
            Log.e("Player", "No playable source");
            return;
        }
        // Converts seconds to milliseconds, truncating. For example, 12.5 becomes 12500 and 0.0004
        // becomes 0.
        long startPosition = (long) (startTime * 1000);
        // The first playable video creates the PlayerManager and passes this fragment as both its
        // listener and its event callback. Later videos go through setMediaItem.
        if (playerManager == null) {
            // castContext() may return null here.
            playerManager = new PlayerManager(this, playerView, castControlView, requireActivity(), castContext(),
                    mediaItem, isLive, startPosition, name, null, this, null);
        } else {
            playerManager.setMediaItem(mediaItem, isLive, startPosition, name, null, null);
        }
    }

    /**
     * Picks the first entry that has a src and whose type is not DASH. An entry with no type reads
     * as "", so it is accepted. For example, [{type: application/dash+xml, src: a}, {type:
     * application/x-mpegURL, src: b}] picks b. Returns null when sources is null or has no such
     * entry.
     */
    private static MediaItem toMediaItem(JSONArray sources, JSONArray textTracks, String name) {
        JSONObject source = null;
        for (int i = 0; sources != null && i < sources.length() && source == null; i++) {
            JSONObject candidate = sources.optJSONObject(i);
            if (candidate != null && candidate.has("src") && !MimeTypes.APPLICATION_MPD.equals(candidate.optString("type"))) {
                source = candidate;
            }
        }
        if (source == null) {
            return null;
        }
        List<MediaItem.SubtitleConfiguration> subtitles = new ArrayList<>();
        // Keeps only tracks of kind captions or subtitles that have a src, and declares each one
        // WebVTT. A missing srclang or label becomes null, and "default": true marks the track for
        // default selection. A null textTracks gives an empty list.
        for (int i = 0; textTracks != null && i < textTracks.length(); i++) {
            JSONObject track = textTracks.optJSONObject(i);
            String kind = track != null ? track.optString("kind") : "";
            if (track != null && track.has("src") && (kind.equals("captions") || kind.equals("subtitles"))) {
                subtitles.add(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(track.optString("src")))
                        .setMimeType(MimeTypes.TEXT_VTT)
                        .setLanguage(track.optString("srclang", null))
                        .setLabel(track.optString("label", null))
                        .setSelectionFlags(track.optBoolean("default") ? C.SELECTION_FLAG_DEFAULT : 0)
                        .build());
            }
        }
        return new MediaItem.Builder()
                .setUri(source.optString("src"))
                .setMimeType(source.optString("type", null))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(name).build())
                .setSubtitleConfigurations(subtitles)
                .build();
    }

    /** The Cast context, or null where Google Play services can't give one: playback stays local. */
    private CastContext castContext() {
        try {
            return CastContext.getSharedInstance(requireActivity());
        } catch (Exception e) {
            Log.e("Cast Error", e.toString());
            return null;
        }
    }

    public boolean isWasPlaying() {
        return wasPlaying;
    }

    @Override
    public void onStop() {
        // Going to the background while playing stops the player; the page hears enteringBackground
        wasPlaying = playerManager != null && playerManager.isPlaying();
        if (wasPlaying) {
            playerManager.stop();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after MainActivity.onResume has read isWasPlaying
        if (wasPlaying) {
            // Cleared first, so a later resume that had no playing stop does not restart playback.
            wasPlaying = false;
            Player player = playerManager.getCurrentPlayer();
            // prepare comes before play so that a player left idle by the stop in onStop can load
            // its media again.
            player.prepare();
            player.play();
        }
    }

    /**
     * Unlike stopCasting, this keeps the PlayerManager, so the next setVideoData reuses it.
     */
    public void stopPlaying() {
        if (playerManager != null) {
            playerManager.stop();
        }
        ivEndSlate.setVisibility(View.GONE);
    }

    /** Ends casting and lets go of the players: MainActivity calls it when it is destroyed. */
    public void stopCasting() {
        // Setting the field to null makes the next setVideoData build a fresh PlayerManager.
        // isWasPlaying and onResume then see no player.
        if (playerManager != null) {
            playerManager.releaseCasting();
            playerManager.release();
            playerManager = null;
        }
    }

    /**
     * Safe to call repeatedly and before any chat has started. It hides the views but keeps
     * chatLayout and chatroomId.
     */
    public void stopChat() {
        if (chatSession != null) {
            chatSession.close();
            chatSession = null;
        }
        if (chatLayout != null) {
            chatLayout.findViewById(R.id.ll_chat_name).setVisibility(View.GONE);
            chatView.setVisibility(View.GONE);
        }
    }

    /**
     * Forgets the saved chat name; a chat on screen gives way to the name entry.
     */
    public void clearChatName() {
        ChatUtil.removeChatName(requireContext());
        // The name entry is shown only when a session was open. It has to come after stopChat,
        // because stopChat hides it.
        if (chatSession != null) {
            stopChat();
            chatLayout.findViewById(R.id.ll_chat_name).setVisibility(View.VISIBLE);
        }
    }

    /** Tablets: the player fills the screen in landscape and keeps 16:9 at the top in portrait. */
    public void changeOrientationLayoutForTablet(int screenOrientation, boolean isTablet) {
        if (!isTablet || playerView == null) {
            return;
        }
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        // Integer arithmetic. For example, a 1200 px wide portrait screen gives 1200 * 9 / 16 =
        // 675 px.
        params.height = screenOrientation == Configuration.ORIENTATION_LANDSCAPE
                ? ViewGroup.LayoutParams.MATCH_PARENT
                : getResources().getDisplayMetrics().widthPixels * 9 / 16;
        playerView.setLayoutParams(params);
    }

    // PlayerEventCallback

    @Override
    public void sendBrightCoveEngagement(long duration) {
        // Until setBrightcoveVideoId has supplied both ids, engagement events are dropped.
        if (videoId != null && accountId != null) {
            brightCoveViewModel.sendBrightCoveEngagement(videoId, accountId, duration);
        }
    }

    @Override
    public void setCaptions(boolean hasCaptions) {
    }

    @Override
    public void videoEnded() {
        // A null or empty URL means the video ends with no slate.
        if (endSlateImageUrl == null || endSlateImageUrl.isEmpty()) {
            return;
        }
        // DataSourceBitmapLoader loads the image off the main thread. The callback runs on the
        // main executor, so it can touch ivEndSlate.
        Futures.addCallback(new DataSourceBitmapLoader(requireContext()).loadBitmap(Uri.parse(endSlateImageUrl)),
                new FutureCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The slate stays visible until the next setVideoData or stopPlaying hides
                        // it.
                        ivEndSlate.setImageBitmap(bitmap);
                        ivEndSlate.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        Log.e("End slate", t.toString());
                    }
                }, ContextCompat.getMainExecutor(requireContext()));
    }

    // PlayerManager.Listener

    @Override
    public void onQueuePositionChanged(int previousIndex, int newIndex) {
    }

    @Override
    public void onUnsupportedTrack(int trackType) {
        Log.e("Player", "Unsupported track type " + trackType);
    }

    // Live chat: the chat name entry, then the room's chat

    private ViewGroup chatLayout;
    private CustomChatView chatView;
    private MelmeTixChatSession chatSession;
    private String chatroomId;
    /**
     * Empty until ChatBadWordsViewModel delivers its list, so a name checked before then is
     * compared against no words.
     */
    private String[] badWords = new String[0];

    /**
     * A live event with chat enabled and a room shows the chat, after the name entry when no chat
     * name is saved; any other video stops the chat.
     */
    private void startChatIfEnabled(boolean isLiveChat, boolean isChatEnabled, String chatroomId) {
        // Stopping first means switching videos never leaves the previous room's session open,
        // even when the new video has no chat.
        stopChat();
        if (!isLiveChat || !isChatEnabled || chatroomId == null || chatroomId.isEmpty()) {
            return;
        }
        this.chatroomId = chatroomId;
        if (chatLayout == null) {
            ViewGroup root = (ViewGroup) getView();
            chatLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.fragment_player_chat, root, false);
            // addView appends the chat layout as the root's last child, so it is drawn above the
            // player.
            root.addView(chatLayout);
            chatView = chatLayout.findViewById(R.id.player_chat_view);
            chatView.setDelegate(this);
            chatLayout.findViewById(R.id.btn_chat_name_save).setOnClickListener(v -> checkChatName());
            // the bad-word list, one a line
            new ViewModelProvider(this).get(ChatBadWordsViewModel.class).getBadWords().observe(
                    getViewLifecycleOwner(), words -> badWords = words.trim().split("\\s*[\\r\\n]+\\s*"));
        }
        // The null default means no name has been saved yet.
        if (ChatUtil.getChatName(requireContext(), null) == null) {
            chatLayout.findViewById(R.id.ll_chat_name).setVisibility(View.VISIBLE);
        } else {
            showChat();
        }
    }

    /** The name must pass the app's lists, then the server's check, before it is saved. */
    private void checkChatName() {
        // An empty or blank name is ignored without any message.
        String name = ((EditText) chatLayout.findViewById(R.id.et_chat_name)).getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        // The local list check runs first, so a refused name never reaches the server.
        if (!ChatUtil.check_Chat_Name_OK(name, badWords)) {
            refuseChatName();
            return;
        }
        // The server's answer is text. After trimming, only "true", in any letter case, counts as
        // valid, so an answer like "yes" refuses the name.
        new ViewModelProvider(this).get(UserNameValidationViewModel.class).checkUserName(name).observe(
                getViewLifecycleOwner(), valid -> {
                    if (Boolean.parseBoolean(valid.trim())) {
                        // The name is saved only after the server accepts it. showChat then reads
                        // it back as the nickname.
                        ChatUtil.saveChat_Name(requireContext(), name, null);
                        showChat();
                    } else {
                        refuseChatName();
                    }
                });
    }

    private void refuseChatName() {
        new ErrorDialogKT().updateErrorAlert(getString(R.string.chat_name_not_allowed), requireActivity());
    }

    /**
     * Connects a new session, with the saved chat token and the saved chat name as its nickname,
     * to the room and shows its chat.
     */
    private void showChat() {
        // Uses the application context, so the SDK and the token callbacks hold no reference to
        // the activity.
        Context context = requireContext().getApplicationContext();
        // The access token is read from and written to ChatUtil's store, so each new session built
        // here starts from the token saved by the previous one.
        EngagementSDK sdk = new EngagementSDK(FamilyApplication.MELMETIX_CLIENT_ID, context, new AccessTokenDelegate() {
            @Override
            public String getAccessToken() {
                return ChatUtil.getMelmeTixAccessToken(context);
            }

            @Override
            public void storeAccessToken(String accessToken) {
                ChatUtil.saveMelmeTixAccessToken(context, accessToken);
            }
        });
        // the name checked and saved is the user's name in the chat
        sdk.updateChatNickname(ChatUtil.getChatName(context, null), null);
        // A fresh session each time, which stopChat closes before the next one is made.
        chatSession = new ChatUtilKot().getChatSession(sdk);
        chatView.setSession(chatSession);
        new ChatSessionHelper().connectToChatRoom(chatSession, chatroomId);
        // Swaps the name entry for the chat. requestFocus then puts input on the chat view.
        chatLayout.findViewById(R.id.ll_chat_name).setVisibility(View.GONE);
        chatView.setVisibility(View.VISIBLE);
        chatView.requestFocus();
    }

    /** Back in the chat closes the player. */
    @Override
    public void onDismissChatView() {
        // The back request is ignored when no delegate has been set.
        if (delegate != null) {
            delegate.onDismissChatView();
        }
    }
}
