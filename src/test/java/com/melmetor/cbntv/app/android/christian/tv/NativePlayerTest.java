/*
 * Drives MainActivity through AppHost text commands against a local StubServer that answers for
 * the playback API, the media host and the analytics module. Each test starts from a freshly
 * started activity whose page has finished loading and has announced a player with id "p1". Checks
 * then read what reached the page from the scripts recorded by PageWebView, the player attached to
 * the StyledPlayerView, and the engagement lines collected by BrightcoveModule. A few tests also
 * switch the locale or the LiveData executor and put them back in a finally block.
 */
package com.melmetor.cbntv.app.android.christian.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.MutableLiveData;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.melmetor.cbntv.app.android.christian.tv.NativePlayer.BrightCoveAPIResponse;
import com.melmetor.cbntv.app.android.christian.tv.NativePlayer.BrightCoveViewModel;
import com.melmetor.cbntv.app.android.christian.tv.NativePlayer.NativePlayerFragment;
import com.melmetor.cbntv.app.android.christian.tv.NativePlayer.VideoRepository;
import com.melmetor.cbntv.app.android.christian.tv.host.AnalyticsRecorder;
import com.melmetor.cbntv.app.android.christian.tv.host.AppHost;
import com.melmetor.cbntv.app.android.christian.tv.host.PageWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.BrightcoveModule;
import stubserver.StubServer;

/** The native player's jobs, driven through MainActivity as the page and the user drive it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageWebView.class, AnalyticsRecorder.class}, instrumentedPackages = "com.google.firebase.analytics")
public class NativePlayerTest {
    // Account whose videos 6001 and 6002 the stub serves; the view-model test uses two other
    // account ids to get failures.
    private static final String ACCOUNT = "734546207001";
    private final AppHost host = new AppHost();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // These recorders are static, so they are cleared here or they would still hold what the
        // previous test sent.
        PageWebView.reset();
        AnalyticsRecorder.sent.clear();
        BrightcoveModule.EVENTS.clear();
        // Port 0 lets the system pick a free port, and its URL is set as stub.url before "start",
        // so it is in place when the activity is created.
        server = StubServer.start(0);
        System.setProperty("stub.url", server.url());
        host.exec("start");
        host.exec("page-finished");
        // Every later message and every checked event carries the id "p1" announced here.
        host.exec("call AndroidNativePlayer.postMessage \"p1\" {\"command\":\"CONSTRUCTED\"}");
    }

    @After
    public void tearDown() throws Exception {
        // Some tests destroy the activity themselves, and a second destroy is skipped.
        if (!host.activity().isDestroyed()) {
            host.exec("destroy");
        }
        server.stop();
        System.clearProperty("stub.url");
    }

    /** The playback API's answer for a video, as the page hands it on. */
    private String catalogue(String video) throws Exception {
        // urlFor gives the stub server's URL for this host name and path, so the JSON comes back
        // byte for byte as the server sends it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.urlFor("edge.api.brightcove.com",
                "/playback/v1/accounts/" + ACCOUNT + "/videos/" + video)).openConnection();
        c.setRequestProperty("BCOV-Policy", VideoRepository.AUTH_HEADER_INSECURE);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void play(String metadata, double seekTime, String endSlate) throws Exception {
        // The metadata goes in as raw JSON, seekTime is printed with Double.toString (2 gives
        // 2.0), and endSlate is quoted without escaping, so it must hold no quote marks.
        host.exec("call AndroidNativePlayer.postMessage \"p1\" {\"command\":\"PLAY\",\"brightcoveMetadata\":" + metadata
                + ",\"live\":false,\"hasNextVideo\":false,\"seekTime\":" + seekTime + ",\"liveEvent\":false,"
                + "\"liveChatEnabled\":false,\"chatroomId\":\"\",\"endSlatePosterImage\":\"" + endSlate + "\"}");
    }

    private Player player() {
        // Gives null when no player is attached to the view, which the no-sources test relies on.
        return ((StyledPlayerView) host.activity().findViewById(R.id.player_view)).getPlayer();
    }

    private List<String> events(String type) {
        // Matching on the text `type: "X"` keeps the scripts in the order they were dispatched.
        return PageWebView.scripts.stream().filter(s -> s.contains("type: \"" + type + "\"")).collect(Collectors.toList());
    }

    private void waitUntil(BooleanSupplier condition) throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds in all. The final assert turns a
        // timeout into a test failure instead of a silent return.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.waitFor(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String captions() {
        // Joins the text of every cue shown at this moment, and gives an empty string when there
        // are none.
        return player().getCurrentCues().cues.stream().map(c -> String.valueOf(c.text)).collect(Collectors.joining());
    }

    @Test
    public void playPlaysTheFirstSourceTitledWithCaptionsFromTheSeekTime() throws Exception {
        // A seek time of 2 seconds becomes at least 2000 in the position check below, which is in
        // milliseconds.
        play(catalogue("6001"), 2, "");
        MainActivity activity = host.activity();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flPlayerContainer).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Family Night", ((TextView) activity.findViewById(R.id.tv_video_title)).getText().toString());
        MediaItem item = player().getCurrentMediaItem();
        assertEquals(server.urlFor("media", "/" + ACCOUNT + "/6001/main.wav"), item.localConfiguration.uri.toString());
        assertEquals("Family Night", item.mediaMetadata.title.toString());
        assertEquals(2, item.localConfiguration.subtitleConfigurations.size());
        assertEquals("en", item.localConfiguration.subtitleConfigurations.get(0).language);
        // Waits for a cue as well as for playing, because captions appear only some time after
        // playback starts.
        waitUntil(() -> player().isPlaying() && !captions().isEmpty());
        assertTrue(player().getCurrentPosition() >= 2000);
        assertEquals("Family Night (English) 2", captions());
    }

    @Test
    public void playWithoutSourcesShowsTheContainerAndPlaysNothing() throws Exception {
        play("{\"id\":\"6003\",\"name\":\"Coming Soon\"}", 0, "");
        assertEquals(View.VISIBLE, host.activity().findViewById(R.id.flPlayerContainer).getVisibility());
        // Without sources no player is created, yet the container is still shown.
        assertNull(player());
    }

    @Test
    public void playerEventsReachThePageInSecondsWhateverTheLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Locale.GERMANY formats decimals with a comma. The patterns below demand a dot, so the
        // event text must not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            play(catalogue("6001"), 0, "");
            waitUntil(() -> events("timeUpdate").size() >= 2);
            // At play the time is just past zero, written with six decimals; the 6001 media is 6
            // seconds long, hence 6.000000.
            assertTrue(events("play").get(0).matches("window.dispatchEvent\\(new CustomEvent\\(\"nativeVideoPlayer\", \\{ detail: "
                    + "\\{ id: \"p1\", type: \"play\", currentTime: 0\\.0\\d{5}, playerDuration: 6\\.000000 }}\\)\\);"));
            // The second timeUpdate must be at least 0.1 s, which shows that the reported time
            // advances.
            assertTrue(events("timeUpdate").get(1).matches(".*currentTime: 0\\.[1-9]\\d{5}, playerDuration: 6\\.000000.*"));
            // Going back closes the player, which sends a closed event with the duration and hides
            // the container.
            host.exec("back");
            assertTrue(events("closed").get(0).contains("playerDuration: 6.000000"));
            assertEquals(View.GONE, host.activity().findViewById(R.id.flPlayerContainer).getVisibility());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void goingToTheBackgroundWhilePlayingStopsAndComingBackResumes() throws Exception {
        play(catalogue("6001"), 0, "");
        waitUntil(() -> player().isPlaying());
        // Going to the background sets the fragment's wasPlaying flag and sends
        // enteringBackground, not closed.
        host.exec("background");
        NativePlayerFragment fragment = host.activity().retrievePlayerFragment();
        assertTrue(fragment.isWasPlaying());
        assertEquals(1, events("enteringBackground").size());
        assertTrue(events("closed").isEmpty());
        host.exec("foreground");
        // Coming back resumes playback, which sends a second play event and clears the flag.
        waitUntil(() -> events("play").size() == 2);
        assertFalse(fragment.isWasPlaying());
    }

    @Test
    public void badPlayMessageReportsAnErrorToThePage() throws Exception {
        // The WebView calls the page's bridge on a thread of its own
        Thread bridgeThread = new Thread(() -> {
            try {
                // This PLAY message has no brightcoveMetadata, and the page must get an error
                // event carrying only the id and the type.
                host.call("AndroidNativePlayer.postMessage \"p1\" {\"command\":\"PLAY\",\"live\":false}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridgeThread.start();
        // Joining the thread makes the bridge call finish before the host runs its zero wait and
        // the scripts are read.
        bridgeThread.join();
        host.exec("wait 0");
        assertEquals("window.dispatchEvent(new CustomEvent(\"nativeVideoPlayer\", { detail: { id: \"p1\", type: \"error\" } }));",
                events("error").get(0));
    }

    @Test
    public void firstReadyStateOfAnItemSendsTheEngagementEventOnce() throws Exception {
        play(catalogue("6001"), 0, "");
        waitUntil(() -> !BrightcoveModule.EVENTS.isEmpty());
        // The line holds the account, the video and its duration in seconds: 6001 lasts 6 s, 6002
        // lasts 2 s.
        assertEquals("video_engagement " + ACCOUNT + " 6001 6", BrightcoveModule.EVENTS.get(0));
        host.exec("background");
        host.exec("foreground");
        waitUntil(() -> events("play").size() == 2);
        // Resuming reaches the ready state again, but no second event may follow. The extra 300 ms
        // gives a late event time to show up before the count is checked.
        host.waitFor(300);
        assertEquals(1, BrightcoveModule.EVENTS.size());
        play(catalogue("6002"), 0, "");
        // A new item resets the once-only rule, so 6002 sends its own event.
        waitUntil(() -> BrightcoveModule.EVENTS.size() == 2);
        assertEquals("video_engagement " + ACCOUNT + " 6002 2", BrightcoveModule.EVENTS.get(1));
    }

    @Test
    public void videoMetadataIsFetchedWithTheAccountsPolicyKey() throws Exception {
        // Off Dalvik, Retrofit answers on its own thread, not the main one: LiveData is told to take it there
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        try {
            BrightCoveViewModel viewModel = new BrightCoveViewModel();
            MutableLiveData<BrightCoveAPIResponse> video = viewModel.getBrightCoveVideo("6001", ACCOUNT);
            // Both the other account and account "42" are expected to yield a response whose name
            // is "failure".
            MutableLiveData<BrightCoveAPIResponse> notInAccount = viewModel.getBrightCoveVideo("6001", "1519050004001");
            MutableLiveData<BrightCoveAPIResponse> noKey = viewModel.getBrightCoveVideo("6001", "42");
            MutableLiveData<String> asText = new VideoRepository().getBrightCoveVideoObject("6001", VideoRepository.AUTH_HEADER_INSECURE);
            List<String> refused = new ArrayList<>();
            // observeForever records every value delivered, so a delivered null can be told apart
            // from no answer yet, which getValue alone cannot do.
            new VideoRepository().getBrightCoveVideoObject("6001", VideoRepository.AUTH_HEADER_SECURE).observeForever(refused::add);
            // Waits until all five requests have answered, whichever finishes first.
            waitUntil(() -> video.getValue() != null && notInAccount.getValue() != null && noKey.getValue() != null
                    && asText.getValue() != null && !refused.isEmpty());
            assertTrue(asText.getValue(), asText.getValue().contains("\"name\":\"Family Night\""));
            assertNull(refused.get(0));
            assertEquals("Family Night", video.getValue().name);
            assertEquals("en", video.getValue().text_tracks.get(0).srclang);
            assertEquals("failure", notInAccount.getValue().name);
            assertEquals("failure", noKey.getValue().name);
        } finally {
            // A null delegate puts back the default executor, so later tests get the normal
            // main-thread checks again.
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
    }

    @Test
    public void withoutPlayServicesPlaybackStaysLocalEndsWithTheEndSlateAndDestroyReleasesIt() throws Exception {
        String poster = server.urlFor("media", "/" + ACCOUNT + "/6002/poster.png");
        // Video 6002 lasts 2 seconds, so starting at 1.5 leaves half a second before the end.
        play(catalogue("6002"), 1.5, poster);
        MainActivity activity = host.activity();
        // Without Play Services the cast controls and the route button stay hidden, and playback
        // stays on the device.
        assertEquals(View.GONE, activity.findViewById(R.id.cast_control_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.media_route_button).getVisibility());
        ImageView endSlate = activity.findViewById(R.id.iv_end_slate);
        waitUntil(() -> endSlate.getVisibility() == View.VISIBLE);
        // The ended event reports the full 2 s as both the time and the duration.
        assertTrue(events("ended").get(0).contains("currentTime: 2.000000, playerDuration: 2.000000"));
        assertNotNull(((BitmapDrawable) endSlate.getDrawable()).getBitmap());
        // The view is kept before destroy, so it can still be checked once the activity is gone.
        StyledPlayerView playerView = activity.findViewById(R.id.player_view);
        host.exec("destroy");
        assertNull(playerView.getPlayer());
    }
}
