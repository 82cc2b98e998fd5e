/*
 * Hosts a web page in a WebView alongside a native video player fragment and connects the two.
 * onCreate wires the views, configures both WebViews and registers a network callback; the page
 * itself is loaded only by loadHandler, which onAvailable triggers while no video has been
 * requested or a refresh is due. A setBrightcoveVideo callback queues a PLAY message, and
 * playerHandler parses the video JSON, feeds playerFragment and shows flPlayerContainer, whose
 * visibility then marks the player as open. Player events come back through the send*Event
 * callbacks, are converted to seconds and are forwarded to nativePlayerBridge with
 * currentPlayerID. Deep links from intents are parked in pushURL and pushed into the page router
 * by openLink once the page has finished loading or a new intent arrives.
 */
package com.melmetor.cbntv.app.android.christian.tv;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatUtil;
import com.melmetor.cbntv.app.android.christian.tv.CustomViews.ErrorDialogKT;
import com.melmetor.cbntv.app.android.christian.tv.Fragments.ErrorDialogFrag;
import com.melmetor.cbntv.app.android.christian.tv.Fragments.UpgradeWVDialogFrag;
import com.melmetor.cbntv.app.android.christian.tv.NativePlayer.Exo.ExoCallbacks;
import com.melmetor.cbntv.app.android.christian.tv.NativePlayer.NativePlayerBridge;
import com.melmetor.cbntv.app.android.christian.tv.NativePlayer.NativePlayerFragment;
import com.melmetor.cbntv.app.android.christian.tv.Presenter.CSSPresenter;
import com.melmetor.cbntv.app.android.christian.tv.Util.AnalyticsUtil_KT;
import com.melmetor.cbntv.app.android.christian.tv.Util.DisplayUtil;
import com.melmetor.cbntv.app.android.christian.tv.Util.FirebaseAnalyticUtil;
import com.melmetor.cbntv.app.android.christian.tv.Util.GeneralUtil;
import com.melmetor.cbntv.app.android.christian.tv.Util.IterableUtil;
import com.melmetor.cbntv.app.android.christian.tv.Util.NetworkUtilKt;
import com.melmetor.cbntv.app.android.christian.tv.Util.PermissionUtil;
import com.melmetor.cbntv.app.android.christian.tv.Util.TimeUtil;
import com.melmetor.cbntv.app.android.christian.tv.Util.WebviewUtil;
import com.google.android.gms.cast.framework.CastContext;
import com.iterable.iterableapi.IterableApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements
        NativePlayerBridge.NativePlayerDelegate,
        NativePlayerFragment.PlayerFragmentDelegate,
        ExoCallbacks
{
    private static final String BC_ID_ARG = "BC_ID_ARG";
    /**
     * Intent extra key for a push link; onNewIntent and onPageFinished read it, and
     * processDeepLink removes it from the activity intent.
     */
    public static final String ITERABLE_PUSH_URI = "ITERABLE_PUSH_URI";
    // Bundle args
    private static final String IS_LIVE_ARG = "IS_LIVE_ARG";
    private static final String START_TIME_ARG = "START_TIME_ARG";
    private static final String CHATROOM_ID_ARG = "CHATROOM_ID_ARG";
    private static final String END_SLATE_POSTER_IMAGE_ARG = "END_SLATE_POSTER_IMAGE_ARG";
    private static final String BRIGHTCOVE_RESPONSE = "BRIGHTCOVE_RESPONSE";
    private static final String VIDEO_ID_ARG = "VIDEO_ID_ARG";
    /**
     * The key string differs from the constant's name; the entry carries the isLiveChat flag, and
     * only the constant is ever used, so its value just has to stay distinct from the other keys.
     */
    private static final String IS_LIVE_EVENT_ARG = "IS_LIVE_CHAT_ARG";
    private static final String IS_LIVE_CHAT_ENABLED_ARG = "IS_LIVE_CHAT_ENABLED_ARG";
    private static final String HAS_NEXT_VIDEO_ARG = "HAS_NEXT_VIDEO_ARG";
    /**
     * Wall-clock milliseconds, written only for live chat events; playerHandler reads it with a
     * default of 0 otherwise.
     */
    private static final String LIVE_EVENT_END_TIME = "LIVE_EVENT_END_TIME";
    /**
     * Base URL for loadDataWithBaseURL, so the page's relative resources resolve against it;
     * onPageFinished compares the finished URL against the same literal to hide the intro overlay.
     */
    public static final String PAGE_URL = "https://secure.portal.example/partners/video";
    private String pushDeepLinkStr = null;
    /**
     * Pending deep link, filled by onNewIntent, onPageFinished or processDeepLink and consumed and
     * nulled by openLink.
     */
    private String pushURL = null;
    /**
     * Message.what for playerHandler messages; the handler itself does not check it.
     */
    private static final int PLAY = 101;
    private int backCounter = 0;
    /**
     * Set by onPause and never cleared in this class, so every page load after the first pause
     * makes runInitTasks dispatch the foreground event.
     */
    private boolean previouslyBackgrounded = false;
    private ConstraintLayout cl_intro;
    private Intent pushIntent;
    /**
     * isConnected is seeded in onCreate and set false by onLost; the requiresRefresh field is
     * shadowed by a local in onAvailable.
     */
    private boolean requiresRefresh, isConnected = false;
    /**
     * Set by createPlayer and passed with every event sent to nativePlayerBridge.
     */
    private String currentPlayerID = null;
    private static final ArrayList externalSiteArray = new ArrayList();
    private ProgressBar progressBar;
    /**
     * Null when the layout hosts no fragment at R.id.playerFragment; most uses check for that.
     */
    private NativePlayerFragment playerFragment;
    private FrameLayout flPlayerContainer;
    private boolean userInfoSent = false;
    private String currentUserID = null;
    /**
     * True only when R.bool.isTablet is set; it gates the orientation forwarding in
     * onConfigurationChanged.
     */
    private boolean tabletSize;
    /**
     * Set true only by setBrightcoveVideo, so onAvailable keeps reloading the page on each new
     * network until a video has been requested.
     */
    private boolean loaded = false;
    private WebView webView;
    private String cbn_portal_id;
    private ConstraintLayout cl_webViewExternal;
    private ConstraintLayout cl_webView;
    private FrameLayout fl_parent;
    private ImageButton btn_back;
    private LinearLayout ll_player_fullscreen;
    private WebView webViewExternal;
    private ErrorDialogFrag errorDialogFrag;
    private ErrorDialogKT errorDialogKT;
    private WeakReference bridgeWeakReference;
    /**
     * Token returned by createPlayer; sendStopEvent drops it.
     */
    private Object bridgeObject;
    private NativePlayerBridge nativePlayerBridge;
    /**
     * At most one listener is kept; setTabletOrientation disables the previous one before
     * replacing it, and onDestroy disables the last.
     */
    private OrientationEventListener orientationEventListener;

    // Native Player Callbacks
    @Override
    public Object createPlayer(WeakReference<NativePlayerBridge> nativePlayerBridge, String playerID) {
        // Records the player ID so later events carry it, and returns a fresh Object each time,
        // replacing any earlier token.
        currentPlayerID = playerID;
        bridgeObject = null;
        bridgeObject = new Object();
        return bridgeObject;
    }

    @Override
    public void removePlayer() {

    }

    @Override
    public void destroyedPlayer(WeakReference<NativePlayerBridge> nativePlayerBridge, String playerID) {

    }

    @Override
    public void removeAdLayer() {

    }

    @Override
    public boolean getIsAdPaused() {
        // Ads are always reported as not paused.
        return false;
    }

    @Override
    public void flipAdPlayPause() {

    }

    @Override
    public void setBrightcoveVideo(String videoId, Boolean isLive, Double startTime, Boolean isLiveChat, Boolean hasNextVideo, Boolean isLiveChatEnabled, String chatroomId, String endSlateImageUrl) {
        // Set before the ID check, so even an empty ID marks the page as loaded and stops
        // onAvailable from reloading it.
        loaded = true;
        // Despite its name, videoId holds the video JSON text; it is stored under
        // BRIGHTCOVE_RESPONSE and parsed in playerHandler.
        if (videoId != null && !videoId.isEmpty()) {
            // Handing the work to playerHandler runs the player setup on the main thread, whose
            // Looper the handler was created with when the activity was built.
            Message startPlayerMsg = new Message();
            startPlayerMsg.what = PLAY;
            Bundle bundle = new Bundle();
            // The Boolean and Double parameters are auto-unboxed here, so a null value would throw
            // NullPointerException.
            bundle.putBoolean(IS_LIVE_ARG, isLive);
            bundle.putDouble(START_TIME_ARG, startTime);
            bundle.putBoolean(IS_LIVE_EVENT_ARG, isLiveChat);
            bundle.putBoolean(HAS_NEXT_VIDEO_ARG, hasNextVideo);
            bundle.putBoolean(IS_LIVE_CHAT_ENABLED_ARG, isLiveChatEnabled);
            bundle.putString(CHATROOM_ID_ARG, chatroomId);
            bundle.putString(BRIGHTCOVE_RESPONSE, videoId);
            if (isLiveChat)
                bundle.putLong(LIVE_EVENT_END_TIME, System.currentTimeMillis() + 10 * 1000);
            bundle.putString(END_SLATE_POSTER_IMAGE_ARG, endSlateImageUrl);
            startPlayerMsg.setData(bundle);
            playerHandler.sendMessage(startPlayerMsg);
        }
    }

    @Override
    public void showPlayPause(boolean show) {

    }

    @Override
    public void setCaptionIcon(boolean hasCaptions) {

    }

    @Override
    public void showSpinner(boolean show) {
        // Also called by the back handling to hide the spinner.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void sendStopEvent(Double playHeadPosition, Double offset, String shortTitle, String longTitle) {
        // Negative values are clamped to 0, then positive ones are converted from milliseconds to
        // seconds: 12500 becomes 12.5 and -40 becomes 0. The same steps appear in the pause, play,
        // time and finish callbacks.
        Double timeValSeconds = playHeadPosition;
        Double durationSeconds = offset;
        if (timeValSeconds < 0) {
            timeValSeconds = 0.0;
        }
        if (durationSeconds < 0) {
            durationSeconds = 0.0;
        }
        if (timeValSeconds > 0) {
            timeValSeconds = timeValSeconds / 1000;
        }
        if (durationSeconds > 0) {
            durationSeconds = durationSeconds / 1000;
        }
        // Null for gc
        bridgeObject = null;
        System.gc();
        Runtime.getRuntime().gc();
        // The page receives a close event while the app is in the foreground and a background
        // event otherwise, both carrying the same converted times.
        if (new AnalyticsUtil_KT().isApplicationForeground(this)) {
            nativePlayerBridge.closeVideoPlayerEvent(currentPlayerID, timeValSeconds, durationSeconds);
        } else {
            nativePlayerBridge.videoOnBackgroundEvent(currentPlayerID, timeValSeconds, durationSeconds);
        }
    }

    @Override
    public void sendFinishedEvent(Double playHeadPosition, Double offset, String shortTitle, String longTitle) {
        Double timeValSeconds = playHeadPosition;
        Double durationSeconds = offset;
        if (timeValSeconds < 0) {
            timeValSeconds = 0.0;
        }
        if (durationSeconds < 0) {
            durationSeconds = 0.0;
        }
        if (timeValSeconds > 0) {
            timeValSeconds = timeValSeconds / 1000;
        }
        if (durationSeconds > 0) {
            durationSeconds = durationSeconds / 1000;
        }
        // When the video finishes, any active cast session is ended with stopCasting true;
        // exceptions from the cast framework are only logged.
        try {
            CastContext castContext = CastContext.getSharedInstance(MainActivity.this);
            if (castContext != null
                    && castContext.getSessionManager() != null
                    && castContext.getSessionManager().getCurrentCastSession() != null) {
                castContext.getSessionManager().endCurrentSession(true);
            }
        } catch (IllegalStateException e) {
            Log.e("Cast Error", e.toString());
        } catch (Exception e) {
            Log.e("Cast Error", e.toString());
        }
        // Sent whether or not ending the cast session succeeded.
        nativePlayerBridge.videoEndedEvent(currentPlayerID, timeValSeconds, durationSeconds);
    }

    @Override
    public void sendPauseEvent(Double playHeadPosition, Double offset, String shortTitle, String longTitle) {
        Double timeValSeconds = playHeadPosition;
        Double durationSeconds = offset;
        if (timeValSeconds < 0) {
            timeValSeconds = 0.0;
        }
        if (durationSeconds < 0) {
            durationSeconds = 0.0;
        }
        if (timeValSeconds > 0) {
            timeValSeconds = timeValSeconds / 1000;
        }
        if (durationSeconds > 0) {
            durationSeconds = durationSeconds / 1000;
        }
        nativePlayerBridge.videoPauseEvent(currentPlayerID, timeValSeconds, durationSeconds);
    }

    @Override
    public void sendPlayEvent(Double playHeadPosition, Double offset, String shortTitle, String longTitle) {
        Double timeValSeconds = playHeadPosition;
        Double durationSeconds = offset;
        // Here the division comes before the clamping, but the result is the same, because only
        // positive values are divided and only negative ones are clamped: 3000 becomes 3 and -40
        // becomes 0.
        if (timeValSeconds > 0) {
            timeValSeconds = timeValSeconds / 1000;
        }
        if (durationSeconds > 0) {
            durationSeconds = durationSeconds / 1000;
        }
        if (timeValSeconds < 0) {
            timeValSeconds = 0.0;
        }
        if (durationSeconds < 0) {
            durationSeconds = 0.0;
        }
        nativePlayerBridge.videoPlayEvent(currentPlayerID, timeValSeconds, durationSeconds);
    }

    @Override
    public void sendPlayTimeEvent(Double playHeadPosition, Double offset, String shortTitle, String longTitle) {
        Double timeValSeconds = playHeadPosition;
        Double durationSeconds = offset;
        if (timeValSeconds < 0) {
            timeValSeconds = 0.0;
        }
        if (durationSeconds < 0) {
            durationSeconds = 0.0;
        }
        if (timeValSeconds > 0) {
            timeValSeconds = timeValSeconds / 1000;
        }
        if (durationSeconds > 0) {
            durationSeconds = durationSeconds / 1000;
        }
        nativePlayerBridge.timeUpdateEvent(currentPlayerID, timeValSeconds, durationSeconds);
    }

    @Override
    public void sendErrorEvent() {
        // Only the player ID is sent; errors carry no timing.
        nativePlayerBridge.errorEvent(currentPlayerID);
    }

    // End Native Player Callbacks

    // Handler for player setup
    private final Handler playerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.getData() != null) {
                Bundle bundle = message.getData();
                // Bundle getters default to false, 0 or null for absent keys.
                Boolean isLive = bundle.getBoolean(IS_LIVE_ARG);
                double startTime = bundle.getDouble(START_TIME_ARG);
                boolean isChatEnabled = bundle.getBoolean(IS_LIVE_CHAT_ENABLED_ARG);
                boolean isLiveChat = bundle.getBoolean(IS_LIVE_EVENT_ARG);
                String chatroomID = bundle.getString(CHATROOM_ID_ARG);
                String endSlateImageUrl = bundle.getString(END_SLATE_POSTER_IMAGE_ARG);
                long liveEventEndTime = bundle.getLong(LIVE_EVENT_END_TIME, 0);
                Log.e("Player", "Chat " + isChatEnabled);
                // Holds the JSON text that setBrightcoveVideo passed as videoId.
                String brightcoveResponse = bundle.getString(BRIGHTCOVE_RESPONSE);
                JSONObject brightcoveObject = null;
                try {
                    brightcoveObject = new JSONObject(brightcoveResponse);
                    // The player is fed only when the JSON has a sources array; otherwise the
                    // container is still shown below without new data.
                    if(brightcoveObject.has("sources")){
                        JSONArray sources = brightcoveObject.getJSONArray("sources");
                        String name = null;
                        if(brightcoveObject.has("name")) {
                            name = brightcoveObject.getString("name");
                        }
                        JSONArray textTracks = null;
                        if(brightcoveObject.has("text_tracks")) {
                            textTracks = brightcoveObject.getJSONArray("text_tracks");
                        }
                        // id and account_id are optional and become null when missing.
                        playerFragment.setBrightcoveVideoId(brightcoveObject.optString("id", null), brightcoveObject.optString("account_id", null));
                        playerFragment.setVideoData(
                                sources,
                                textTracks,
                                name,
                                startTime,
                                isLive,
                                isLiveChat,
                                isChatEnabled,
                                chatroomID,
                                liveEventEndTime,
                                endSlateImageUrl);
                        // Allow rotation while the player is shown
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        // The spinner stays visible until the player calls showSpinner(false).
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed response is rethrown unchecked, so it propagates out of
                    // handleMessage on the main thread.
                    throw new RuntimeException(e);
                }

            }
            // Shown in every case; flPlayerContainer's visibility is what onResume and
            // goBackOrFinish use to tell that the player is open.
            flPlayerContainer.setVisibility(View.VISIBLE);
            getSupportActionBar().show();
            return true;
        }
    });

    // Handler that loads the page
    private final Handler loadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Runs before every page load, including reloads triggered by later network changes.
            runInitTasks();
            // Load the page HTML with the portal as base URL
            String html = CSSPresenter.getHTMLString(MainActivity.this);
            com.google.android.gms.tasks.Task<String> appInstanceId = FirebaseAnalyticUtil.Companion.getInstance((MainActivity.this)).getAppInstanceId();
            // The HTML from CSSPresenter is loaded with PAGE_URL as the base URL and no history
            // URL.
            webView.loadDataWithBaseURL(PAGE_URL, html, "text/html; charset=utf-8", "UTF-8", null);
            // Saving the time makes TimeUtil.requiresRefresh measure from this load.
            TimeUtil.saveLastRefreshTimePref(MainActivity.this);
            return true;
        }
    });


    // Network monitor for connectivity changes
    private ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Reload page on network change
                    super.onAvailable(network);
                    // This local shadows the field of the same name; the field is left untouched.
                    boolean requiresRefresh = TimeUtil.requiresRefresh(MainActivity.this);
                    Log.e("loaded", String.valueOf(loaded));
                    // ConnectivityManager does not call onAvailable on the main thread, so the
                    // load is posted to loadHandler, which touches the WebView on the main thread.
                    if (!loaded || requiresRefresh) {
                        loadHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // Nothing shown sets it back to true after a loss.
                    isConnected = false;
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    final boolean unmetered = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("");
        // The action bar starts hidden; playerHandler shows it when the player opens and
        // goBackOrFinish hides it again.
        getSupportActionBar().hide();

        setContentView(R.layout.activity_main);
        externalSiteArray.add("https://secure.portal.example/family/faq?native_device=true");
        externalSiteArray.add("https://www1.portal.example/about/privacy-policy");
        cl_intro = findViewById(R.id.cl_intro);
        cl_webViewExternal = findViewById(R.id.cl_webViewExternal);
        webViewExternal = findViewById(R.id.webViewExternal);
        cl_webView = findViewById(R.id.cl_webView);
        fl_parent = findViewById(R.id.fl_parent);
        btn_back = findViewById(R.id.btn_back);
        ll_player_fullscreen = findViewById(R.id.ll_player_fullscreen);
        progressBar = findViewById(R.id.progressBar);
        flPlayerContainer = findViewById(R.id.flPlayerContainer);
        // The on-screen back button calls onBackPressed directly, which only closes the external
        // view or finishes the activity, bypassing the page-router logic in goBackOrFinish.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tablets unlock orientation here; phones are locked to portrait in onResume while the
        // player is hidden.
        if (getResources().getBoolean(R.bool.isTablet)) {
            tabletSize = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Remote debugging of WebView content is enabled only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        DisplayUtil.setupNotificationBar(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted, including for file-scheme URLs, before the WebViews load anything.
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The page reaches these methods as window.Interface; WebView calls them on a background
        // thread, not the main thread.
        webView.addJavascriptInterface(new WebviewInterface(), "Interface");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webViewExternal.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager.Request downloadM = new DownloadManager.Request(Uri.parse(url))
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
        });
        setupWebView();
        setupExternalWebView();
        // When WebviewUtil.getWebviewVersionInfo returns true, the upgrade dialog is shown over
        // the activity.
        if (WebviewUtil.getWebviewVersionInfo(webView)) {
            UpgradeWVDialogFrag newFragment = new UpgradeWVDialogFrag();
            newFragment.show(getSupportFragmentManager(), "Alert");
        }
        // onCreate does not load the page itself; the first load comes from the network callback
        // registered next.
        isConnected = NetworkUtilKt.getConnectivityStatus(this);
        monitorNetwork();
        // trying to create the player fragment
        playerFragment = retrievePlayerFragment();
        if (playerFragment != null) {
            nativePlayerBridge = new NativePlayerBridge(webView, this);
            playerFragment.setDelegate(MainActivity.this);
        }


        // When offline at start, an error alert is shown; the page still loads later once
        // onAvailable fires.
        if (!isConnected) {
            if (errorDialogKT == null) {
                errorDialogKT = new ErrorDialogKT();
            }
            errorDialogKT.updateErrorAlert("Unable to Connect to portal.example. Please check your network connectivity.", this);
        }
        // The notification permission prompt is anchored to cl_webView.
        new PermissionUtil().showNotificationPermissionRequest(this, this, findViewById(R.id.cl_webView));
    }

    private void runInitTasks() {
        // callRefreshJS runs against the page currently in the WebView, before loadHandler
        // replaces it.
        if (previouslyBackgrounded) {
            callRefreshJS();
        }

        // The Iterable ID is generated only once, while FamilyApplication holds none.
        setIterableID();

        String u_id = GeneralUtil.getContact_id(this);
        new FirebaseAnalyticUtil().setAppUserProperties(this, u_id);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { // BuildCompat.isAtLeastT needs androidx.core 1.7+, which API 29 aapt cannot link
            // Each run registers another back callback, so every page load adds one.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    // Matches the back-key handling in onKeyDown.
                    goBackOrFinish();
                    showSpinner(false);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBar actionBar = getSupportActionBar();
        // A stale page is reloaded and the timestamp reset, so a second resume right after does
        // not reload again.
        if (TimeUtil.requiresRefresh(this)) {
            webView.reload();
            TimeUtil.saveLastRefreshTimePref(this);
        }
        progressBar.setVisibility(View.GONE);
        hideStatusBar();
        // Tablets are first locked to portrait; setTabletOrientation then releases them to the
        // sensor once the device is held near landscape.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setTabletOrientation();
        } else {
            // Phones stay free to rotate while the player is visible, so resuming during playback
            // keeps the current orientation.
            if (flPlayerContainer.getVisibility() != View.VISIBLE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // If the player is open but was not playing, its chat is stopped.
        if (playerFragment != null && !playerFragment.isWasPlaying() && flPlayerContainer.getVisibility() == View.VISIBLE) {
            playerFragment.stopChat();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // processDeepLink reads the flags and clears the activity's own intent, so it must be this one
        setIntent(intent);
        if (intent != null) {
            // A push extra takes precedence; pushURL is set first so processDeepLink uses it
            // unless the intent data overrides it, and openLink pushes it into the already loaded
            // page.
            if (intent.getStringExtra(ITERABLE_PUSH_URI) != null && !intent.getStringExtra(ITERABLE_PUSH_URI).isEmpty()) {
                pushURL = intent.getStringExtra(ITERABLE_PUSH_URI);
                processDeepLink(intent);
                openLink();
            } else if (intent.getData() != null && !intent.getData().toString().isEmpty()) {
                processDeepLink(intent);
                openLink();
            }
        }
    }

    private void setupExternalWebView() {
        // Only a plain WebChromeClient is set here, so the external view has none of the alert or
        // fullscreen handling of myWebChromeClient.
        webViewExternal.setWebChromeClient(new WebChromeClient());
        webViewExternal.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cookies are flushed to persistent storage after each external page finishes.
                CookieManager.getInstance().flush();
                progressBar.setVisibility(View.GONE);
            }
        });
        webViewExternal.getSettings().setJavaScriptEnabled(true);
        webViewExternal.getSettings().setPluginState(WebSettings.PluginState.ON);
        webViewExternal.getSettings().setLoadWithOverviewMode(true);
        // The color filter applies to the shared progressBar, so the main view's spinner is tinted
        // too.
        progressBar
                .getIndeterminateDrawable()
                .setColorFilter(
                        ContextCompat.getColor(this, R.color.cbn_blue), PorterDuff.Mode.SRC_IN);
    }


    private void setIterableID() {
        if (FamilyApplication.getIterableID() == null) {
            FamilyApplication.setIterableID(IterableUtil.generateIterableID(this));
        }
    }

    public void setUserInfo() {
        if (webView != null) {
            // evaluateJavascript returns the result JSON-encoded, so a stored ID arrives as a
            // quoted string and a missing key as the text null.
            webView.evaluateJavascript("javascript:window.localStorage.getItem(\"/CBNFamily/userData/cbnContactId\");", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    if (s != null && !s.isEmpty() && s.contains("\"")) {
                        // Removes all quotations from the String
                        s = s.replaceAll("\"", "");
                    }
                    String contact_id = GeneralUtil.getContact_id(MainActivity.this);
                    // The chat name is cleared when either side has no ID or the page's ID differs
                    // from the stored one.
                    if (playerFragment != null) {
                        if (contact_id == null || s == null || s == "null") {
                            playerFragment.clearChatName();
                        } else if (contact_id != null && s != null && !contact_id.equals(s)) {
                            playerFragment.clearChatName();
                        }
                    }
                    // When the page reports a user other than the stored one, Iterable is updated,
                    // the ID is saved, and the chat token and chat name are cleared.
                    if (s != null && !s.isEmpty() && !s.equals("null")) {
                        if (contact_id == null || !contact_id.equals(s)) {
                            // Create Update User Request
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("internetContactId", s);
                                IterableApi.getInstance().updateUser(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GeneralUtil.saveContact_id(MainActivity.this, s);
                            ChatUtil.clearMelmeTixAccessToken(MainActivity.this);
                            ChatUtil.removeChatName(MainActivity.this);
                            s = s.replace("\"", "");
                        }
                    } else if ((s == null || s.isEmpty() || s.equals("null")) && contact_id != null && !contact_id.isEmpty()) {
                        // user logged out
                        ChatUtil.removeChatName(MainActivity.this);
                        // Logout of chat
                        ChatUtil.clearMelmeTixAccessToken(MainActivity.this);
                        GeneralUtil.clearContact_id(MainActivity.this);
                        if (playerFragment != null) {
                            playerFragment.clearChatName();
                        }
                    }

                    // Whenever the page has no user, the chat name is removed again, even if
                    // nothing was stored.
                    if (s == null || s.isEmpty() || s.equals("null")) {
                        ChatUtil.removeChatName(MainActivity.this);
                        if (playerFragment != null) {
                            playerFragment.clearChatName();
                        }
                    }
                }
            });
        }
    }

    private void setupWebView() {
        // myWebChromeClient handles JS alerts and fullscreen video for the main WebView.
        webView.setWebChromeClient(new myWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The intro overlay is hidden only when the finished URL equals the PAGE_URL
                // literal.
                if (url != null && url.equals("https://secure.portal.example/partners/video")) {
                    cl_intro.setVisibility(View.GONE);
                }
                // processDeepLink ends with setIntent(null), so a link from the launch intent is
                // handled on the first finished load and not replayed on later ones.
                if(getIntent() != null) {
                    if (getIntent().getStringExtra(ITERABLE_PUSH_URI) != null && !getIntent().getStringExtra(ITERABLE_PUSH_URI).isEmpty()) {
                        pushURL = getIntent().getStringExtra(ITERABLE_PUSH_URI);
                        processDeepLink(getIntent());
                        openLink();
                    } else if (getIntent().getData() != null && !getIntent().getData().toString().isEmpty()) {
                        processDeepLink(getIntent());
                        openLink();
                    }
                }
                // The user ID is synced after every finished load.
                setUserInfo();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(null);
                builder.setToolbarColor(Color.parseColor("#161616"));
                Slide slide = new Slide();
                slide.setSlideEdge(Gravity.RIGHT);
                slide.setMode(Slide.MODE_IN);
                // The transitions animate the next layout changes of fl_parent and
                // cl_webViewExternal.
                TransitionManager.beginDelayedTransition(fl_parent, slide);
                TransitionManager.beginDelayedTransition(cl_webViewExternal);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));

                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                error.getDescription().toString();

                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Mixed content is allowed in compatibility mode, and media may start without a user
        // gesture.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Set before super.onPause; see runInitTasks for its effect.
        previouslyBackgrounded = true;
        super.onPause();

    }


    /**
     * Playback and casting are stopped, and the network and orientation listeners released, when
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerFragment != null) {
            playerFragment.stopPlaying();
            playerFragment.stopCasting();
        }
        // Unregisters the callback that monitorNetwork registered in onCreate.
        getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }


    private void callRefreshJS() {
        // The page is notified by a window event, which it can listen for.
        webView.evaluateJavascript("(function() { " +
                "window.dispatchEvent(new Event(\"appenteredforeground\")); })();", null);
    }

    private void callPageRefreshForConnectivity() {
        webView.evaluateJavascript("location.reload(true);", null);
    }

    @Override
    protected void onStop() {
        // A background event is dispatched to the page before super.onStop; its result is ignored.
        webView.evaluateJavascript("(function() { " +
                "window.dispatchEvent(new Event(\"cbnfamilyappbackground\")); })();", new ValueCallback<String>() {
            // Result is ignored
            @Override
            public void onReceiveValue(String s) {
            }
        });
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are always consumed here; goBackOrFinish decides what going back means.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            goBackOrFinish();
            showSpinner(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public int goBackOrFinish() {
        // With the player hidden, the page's router history length is fetched asynchronously, and
        // the decision is made in the callback.
        if (!(flPlayerContainer.getVisibility() == View.VISIBLE)) {
            // Navigate back through the web app's router history
            String js = "javascript: window.router_path_history.length()";
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // For "3" the router is pushed back one path; for "0" onBackPressed runs,
                    // which closes the external view or finishes the activity; for a non-numeric
                    // value such as "abc", NumberFormatException also leads to onBackPressed.
                    if (s != null && !s.equals("null")) {
                        try {
                            int activityCount = Integer.valueOf(s);
                            if (activityCount > 0) {
                                String reactJS = "javascript: window.react_portal_root.router.push(" + "window.router_path_history.back())";
                                webView.evaluateJavascript(reactJS, null);
                            } else {
                                onBackPressed();
                            }
                        } catch (NumberFormatException e) {
                            onBackPressed();
                        }
                    } else if (s.equals("null")) {
                        try {
                            webView.goBackOrForward(-1);
                        } catch (Exception e) {
                            Log.e("goBackOrForward Error", e.toString());
                        }
                    } else {
                        onBackPressed();
                    }
                }
            });

        } else  {
            // Return to page after pressing back on full screen player
            playerFragment.stopPlaying();
            // Hiding the action bar and the container undoes what playerHandler showed.
            getSupportActionBar().hide();
            flPlayerContainer.setVisibility(View.GONE);
            if (getResources().getBoolean(R.bool.isTablet)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setTabletOrientation();
            } else {
                // The container was just hidden, so this check always passes and phones return to
                // portrait.
                if (flPlayerContainer.getVisibility() != View.VISIBLE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        return backCounter;
    }
    @Override
    public void onBackPressed() {
        // An open external view is slid out and blanked so its content stops; otherwise the
        // default back behaviour runs.
        if(cl_webViewExternal != null && cl_webViewExternal.getVisibility() == View.VISIBLE) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.RIGHT);
            slide.setMode(Slide.MODE_OUT);
            TransitionManager.beginDelayedTransition(fl_parent, slide);
            cl_webViewExternal.setVisibility(View.GONE);
            webViewExternal.loadUrl("about:blank");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDismissChatView() {
        // Dismissing the chat view is handled like a back press.
        goBackOrFinish();

    }

    private void setTabletOrientation() {
        // Hand rotation back to the sensor once the tablet is held near landscape; the listener of
        // an earlier call is disabled, so only one listens
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // OrientationEventListener reports degrees; 95 lies within (80, 100) and hands
                // rotation to the sensor, while exactly 100 does not, because both bounds are
                // strict.
                if (epsilonCheck(orientation, 90, 10) || epsilonCheck(orientation, 270, 10)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
            // Checks whether a lies strictly within epsilon of b
            private boolean epsilonCheck(int a, int b, int epsilon) {
                return a > b - epsilon && a < b + epsilon;
            }
        };
        orientationEventListener.enable();

    }

    class myWebChromeClient extends WebChromeClient {
        /**
         * The fullscreen video view supplied by the WebView, kept until onHideCustomView.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // A JS alert is shown as the error dialog and confirmed at once, so the script
            // continues without waiting for the user.
            if (errorDialogKT == null) {
                errorDialogKT = new ErrorDialogKT();
            }
            errorDialogKT.updateErrorAlert(message, MainActivity.this);
            result.confirm();
            return true;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored; fullscreen always goes through the
            // two-argument overload.
            onShowCustomView(view, callback);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A 10 by 10 bitmap starts fully transparent, so the default video poster shows
            // nothing.
            Bitmap result = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            return result;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Fullscreen video forces landscape and fills ll_player_fullscreen with the WebView's
            // view.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mCustomView = view;
            ll_player_fullscreen.setVisibility(View.VISIBLE);
            mCustomViewCallback = callback;
            ll_player_fullscreen.addView(mCustomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            // Leaving fullscreen restores portrait; tablets also re-arm the listener that releases
            // rotation near landscape.
            if (getResources().getBoolean(R.bool.isTablet)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setTabletOrientation();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mCustomView = null;
            ll_player_fullscreen.setVisibility(View.GONE);
            // The WebView is told the view is hidden before the container drops it.
            mCustomViewCallback.onCustomViewHidden();
            ll_player_fullscreen.removeAllViews();
        }
    }

    /**
     * Exposed to the page as window.Interface in onCreate.
     */
    public class WebviewInterface {



        @JavascriptInterface
        public void androidShare(String title, String message, String url) {
            // The arguments are passed on in a different order: message, title, url.
            GeneralUtil.share(MainActivity.this, message, title, url);
        }

        @JavascriptInterface
        public void userAuthentication(String u_id) {
            // Only sets the analytics user properties; the stored contact ID is not changed.
            new FirebaseAnalyticUtil().setAppUserProperties(MainActivity.this, u_id);
        }


        /**
         * Expects {"trackingEventName": ..., "trackingParameters": {...}}. The event is sent only
         * when trackingParameters is present; a missing name stays empty, and sendEvent skips it.
         */
        @JavascriptInterface
        public void androidTrackEvent(String eventData) {
            Bundle bundle = new Bundle();
            try {
                // For
                // {"trackingEventName":"play","trackingParameters":{"n":2.7,"s":"x","b":true}}, n
                // is stored as the int 2, because getInt truncates, s as a string and b as a
                // boolean.
                JSONObject paramJSON = new JSONObject(eventData);
                String trackingEventName = "";
                if (paramJSON.has("trackingEventName")) {
                    String trackingEvent = paramJSON.getString("trackingEventName");
                    trackingEventName = trackingEvent;
                }

                if (paramJSON.has("trackingParameters")) {
                    JSONObject trackingParameters = paramJSON.getJSONObject("trackingParameters");
                    // length() is the key count, and names() lists the same keys in index order.
                    for (int i = 0; i < trackingParameters.length(); i++) {
                        String trackingParamName = trackingParameters.names().getString(i);
                        if (trackingParameters.names().getString(i) != null && trackingParameters.has(trackingParameters.names().getString(i))) {

                            // Long values, such as large integers, match none of these types and
                            // fall to the last branch, so they are stored as strings.
                            if (trackingParameters.get(trackingParameters.names().getString(i)) instanceof Integer
                                    || trackingParameters.get(trackingParameters.names().getString(i)) instanceof Double
                                    || trackingParameters.get(trackingParameters.names().getString(i)) instanceof Float) {
                                try {
                                    bundle.putInt(trackingParameters.names().getString(i), trackingParameters.getInt(trackingParameters.names().getString(i)));
                                } catch (JSONException ex) {
                                    Log.e("Analytics Int Excep", ex.toString());
                                }
                            } else if (trackingParameters.get(trackingParameters.names().getString(i)) instanceof String) {
                                bundle.putString(trackingParameters.names().getString(i), trackingParameters.getString(trackingParameters.names().getString(i)));
                            } else if (trackingParameters.get(trackingParameters.names().getString(i)) instanceof Boolean) {
                                bundle.putBoolean(trackingParameters.names().getString(i), trackingParameters.getBoolean(trackingParameters.names().getString(i)));
                            } else {
                                // Nested objects, arrays and JSON null values are stored as their
                                // string form.
                                bundle.putString(trackingParameters.names().getString(i), trackingParameters.getString(trackingParameters.names().getString(i)));
                            }
                        }
                    }
                    // using Firebase Analytics
                    new FirebaseAnalyticUtil().sendEvent(MainActivity.this, trackingEventName, bundle);
                }
            } catch (JSONException e) {
                // Malformed JSON is logged and no event is sent.
                Log.e("Analytic Exception", e.toString());
            }
        }
    }

    private void debug() {
        String reactJS = "javascript: window.__debugReload()";
        webView.evaluateJavascript(reactJS, null);
    }

    private void hideStatusBar() {
        View view = this.getWindow().getDecorView();
        // Reapplied on every onResume.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void setUser(String u_id) {
        new FirebaseAnalyticUtil().setAppUserProperties(this, u_id);
    }


    public NativePlayerFragment retrievePlayerFragment() {
        // Returns the fragment hosted at R.id.playerFragment, or null when there is none.
        NativePlayerFragment fragment = (NativePlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFragment);
        if (fragment != null)
            return fragment;
        else
            return null;
    }


    private boolean processDeepLink(Intent intent) {
        String deepLink;
        // Any pending pushURL is the default link.
        if(pushURL != null && !pushURL.isEmpty()) {
            deepLink = pushURL;
        } else{
            deepLink = null;
        }
        if (intent != null && intent.getData() != null && !intent.getData().toString().isEmpty()) {
            // Intent data replaces it unless the activity intent carries
            // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, i.e. was started from recents; onNewIntent
            // calls setIntent first so these are the new intent's flags.
            if(getIntent() != null && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0))  {
                deepLink = intent.getData().toString();
            }
        }
        try {
            if (deepLink != null && !deepLink.isEmpty()) {
                pushURL = deepLink;
            }
        } catch (Exception e) {
            Log.e("Intro Intent Error", e.toString());
        }
        try {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null && getIntent().getExtras().get(ITERABLE_PUSH_URI) != null) {
                    getIntent().getExtras().remove(ITERABLE_PUSH_URI);
                    getIntent().removeExtra(ITERABLE_PUSH_URI);
                }
                getIntent().removeExtra("data");
                intent.setData(null);
                // After this, getIntent() returns null, which onPageFinished checks for; the
                // method always returns false, and its callers ignore the result.
                setIntent(null);
            }
        } catch (Exception e) {
            Log.e("Intro Intent Error", e.toString());
        }
        return false;
    }

    private void openLink() {
        try {
            if (pushURL != null && !pushURL.isEmpty()) {
                // For a link whose path is /partners/video/abc?x=1, the substring from that route
                // is quoted and passed to router.push; links without the route are dropped.
                int videoRouteIndex = pushURL.indexOf("/partners/video");
                if(videoRouteIndex > -1) {
                    // Quote the route as a JS string literal so the link cannot inject script
                    String js = "javascript: window.react_portal_root.router.push(" + JSONObject.quote(pushURL.substring(videoRouteIndex, pushURL.length())) + ")";
                    webView.evaluateJavascript(js, null);

                }
            }
        } catch (Exception e) {
            Log.e("Push Notification Error", e.toString());
        }
        // Cleared whether or not the push happened, so each link is handled only once.
        pushURL = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig != null) {
            super.onConfigurationChanged(newConfig);
            int screenOrientation = newConfig.orientation;
            // On tablets, the new orientation is forwarded to the player fragment so it can change
            // its layout.
            if (tabletSize) {
                playerFragment.changeOrientationLayoutForTablet(screenOrientation, tabletSize);
            }
        }
    }

    private void monitorNetwork() {
        // Requests an internet-capable Wi-Fi or cellular network; the request stays active until
        // onDestroy unregisters it, and its onAvailable callback triggers the first page load.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        connectivityManager.requestNetwork(request, networkCallback);
    }
}
