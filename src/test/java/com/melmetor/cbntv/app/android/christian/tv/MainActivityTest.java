/*
 * Drives MainActivity through AppHost text commands and checks what the activity does to the web
 * page, to the system and to its own views. PageWebView shadows the web view and keeps static
 * fields: the scripts run, the router path and the contact id. AnalyticsRecorder keeps analytics
 * calls in a static list, so setUp clears both before each test. start runs a launch command
 * followed by page-finished, and lastScript, alertMessage and dialogShown read back what the page
 * was sent and which dialogs appeared. The tablet tests add an accelerometer before starting.
 */
package com.melmetor.cbntv.app.android.christian.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.iterable.iterableapi.IterableApi;
import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatUtil;
import com.melmetor.cbntv.app.android.christian.tv.Util.GeneralUtil;
import com.melmetor.cbntv.app.android.christian.tv.Util.TimeUtil;
import com.melmetor.cbntv.app.android.christian.tv.host.AnalyticsRecorder;
import com.melmetor.cbntv.app.android.christian.tv.host.AppHost;
import com.melmetor.cbntv.app.android.christian.tv.host.PageWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

/** The app shell's jobs, driven through MainActivity as the host (AppHost) drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageWebView.class, AnalyticsRecorder.class}, instrumentedPackages = "com.google.firebase.analytics")
public class MainActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        PageWebView.reset();
        AnalyticsRecorder.sent.clear();
    }

    private MainActivity start(String line) throws Exception {
        host.exec(line);
        host.exec("page-finished");
        return host.activity();
    }

    private String lastScript() {
        // Fails with an index error if no script has run yet.
        return PageWebView.scripts.get(PageWebView.scripts.size() - 1);
    }

    private String alertMessage() {
        // String.valueOf turns a null message into text instead of throwing.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    private boolean dialogShown(String text) {
        // Searches every dialog shown so far, not only the latest, since other dialogs may have
        // come after.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d ->
                String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text));
    }

    @Test
    public void startLoadsTheAssembledPageAndHidesTheIntroWhenItFinishes() throws Exception {
        host.exec("start");
        MainActivity activity = host.activity();
        // The page is loaded as assembled HTML with PAGE_URL as its base URL.
        String html = shadowOf(host.webView()).getLastLoadDataWithBaseURL().data;
        assertEquals(MainActivity.PAGE_URL, shadowOf(host.webView()).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html.contains("window.router_path_history") && html.contains("phone") && html.contains("Proxima Nova"));
        // No escaped parenthesis and no relative ../img/ path may remain in the assembled page.
        assertFalse(html.contains("\\(") || html.contains("../img/"));
        // Loading the page records a refresh time.
        assertTrue(TimeUtil.getLastRefreshTimePref(activity) > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_intro).getVisibility());
        host.exec("page-finished");
        assertEquals(View.GONE, activity.findViewById(R.id.cl_intro).getVisibility());
        // page-finished hides the intro and runs a script that reads localStorage.
        assertTrue(lastScript().contains("localStorage.getItem"));
    }

    @Test
    public void offlineStartShowsUnableToConnect() throws Exception {
        host.exec("offline");
        host.exec("start");
        assertTrue(dialogShown("Unable to Connect to"));
        // While offline nothing is loaded, and turning the network on loads the page.
        assertNull(shadowOf(host.webView()).getLastLoadDataWithBaseURL());
        host.exec("network on");
        assertNotNull(shadowOf(host.webView()).getLastLoadDataWithBaseURL());
    }

    @Test
    public void pageAlertShowsInTheErrorDialogAndIsAnswered() throws Exception {
        start("start");
        host.exec("alert Saved to your list");
        assertEquals("Saved to your list", alertMessage());
        // The host's report shows that the page's alert got an OK answer.
        assertTrue(host.report().contains("page alert answered: OK"));
    }

    @Test
    public void linksOpenInACustomTab() throws Exception {
        MainActivity activity = start("start");
        host.exec("link https://www1.portal.example/about/privacy-policy");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www1.portal.example/about/privacy-policy", intent.getDataString());
        // The session extra marks this as a custom tab intent.
        assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void shareOpensTheChooserWithTitleAsSubjectAndMessageInText() throws Exception {
        MainActivity activity = start("start");
        host.exec("call Interface.androidShare \"Family Night\" \"Watch with me\" \"https://x.example/v/1\"");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Family Night", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the URL, three spaces and a newline, then the message.
        assertEquals("https://x.example/v/1   \nWatch with me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trackEventSendsNameAndTypedParametersAndSkipsANamelessEvent() throws Exception {
        start("start");
        AnalyticsRecorder.sent.clear();
        host.exec("call Interface.androidTrackEvent {\"trackingEventName\":\"video_share\",\"trackingParameters\":{\"id\":\"7\",\"pos\":3.7,\"live\":true,\"tags\":[1]}}");
        // The 3.7 arrives as 3, while the string, boolean and array values come through as given.
        assertEquals(List.of("event video_share {id=7, live=true, pos=3, tags=[1]}"), AnalyticsRecorder.sent);
        host.exec("call Interface.androidTrackEvent {\"trackingParameters\":{\"id\":\"7\"}}");
        host.exec("call Interface.androidTrackEvent {\"trackingEventName\":\"no_params\"}");
        // Still one event: both the event with no name and the one with no parameters were
        // dropped.
        assertEquals(1, AnalyticsRecorder.sent.size());
        host.exec("call Interface.userAuthentication \"1001\"");
        // userAuthentication sets the analytics user id and a logged_in user property.
        assertTrue(AnalyticsRecorder.sent.contains("user id 1001"));
        assertTrue(AnalyticsRecorder.sent.contains("user property login_status=logged_in"));
    }

    @Test
    public void backStepsThePageRouterThenLeavesTheActivity() throws Exception {
        // The path of the starting link is pushed to the page router.
        MainActivity activity = start("start https://secure.portal.example/partners/video/123");
        assertEquals("/partners/video/123", PageWebView.routerPath);
        host.exec("back");
        // The first back is handed to the page router's history and goes one step up to
        // /partners/video, and the activity stays open.
        assertTrue(lastScript().contains("router.push(window.router_path_history.back())"));
        assertEquals("/partners/video", PageWebView.routerPath);
        assertFalse(activity.isFinishing());
        host.exec("back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinksPushTheVideoRouteAtStartOnNewIntentAndFromAnOpenedPush() throws Exception {
        // The custom-scheme link, the new intent and the opened push each push their path, query
        // included.
        start("start-push cbn-family://open/partners/video/55");
        assertEquals("/partners/video/55", PageWebView.routerPath);
        host.exec("new-intent https://secure.portal.example/partners/video/56");
        assertEquals("/partners/video/56", PageWebView.routerPath);
        host.exec("push https://secure.portal.example/partners/video/57?src=push");
        assertEquals("/partners/video/57?src=push", PageWebView.routerPath);
        // A link outside /partners/video leaves the route unchanged.
        host.exec("new-intent https://secure.portal.example/about");
        assertEquals("/partners/video/57?src=push", PageWebView.routerPath);
    }

    @Test
    public void signInSavesTheContactAndResetsChatAndSignOutClearsIt() throws Exception {
        MainActivity activity = start("start");
        // A saved chat name is cleared once a contact id is set.
        ChatUtil.saveChat_Name(activity, "Grace", null);
        PageWebView.contactId = "C-1";
        // setUserInfo reads the contact id from the page, and host.settle lets the resulting work
        // finish.
        activity.setUserInfo();
        host.settle();
        assertEquals("C-1", GeneralUtil.getContact_id(activity));
        // The contact id is also sent as internetContactId in the latest user update.
        assertEquals("C-1", IterableApi.getInstance().getUserUpdates().get(IterableApi.getInstance().getUserUpdates().size() - 1).getString("internetContactId"));
        assertNull(ChatUtil.getChatName(activity, null));
        // With no contact id on the page, the saved one is removed.
        PageWebView.contactId = null;
        activity.setUserInfo();
        host.settle();
        assertNull(GeneralUtil.getContact_id(activity));
    }

    @Test
    public void fullscreenWebVideoMovesIntoAndOutOfItsContainer() throws Exception {
        MainActivity activity = start("start");
        ViewGroup fullscreen = activity.findViewById(R.id.ll_player_fullscreen);
        // The page's fullscreen video view moves into the container and the screen turns
        // landscape.
        host.exec("show-custom-view");
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        assertEquals(1, fullscreen.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        host.exec("hide-custom-view");
        assertEquals(View.GONE, fullscreen.getVisibility());
        assertEquals(0, fullscreen.getChildCount());
        // Hiding the view also tells the page.
        assertTrue(host.report().contains("page told: custom view hidden"));
    }

    @Test
    public void backgroundAndForegroundReachThePageAndAnHourOldPageReloads() throws Exception {
        start("start");
        host.exec("background");
        assertTrue(lastScript().contains("cbnfamilyappbackground"));
        int reloads = shadowOf(host.webView()).getReloadInvocations();
        host.exec("foreground");
        // A quick return to the foreground does not reload the page.
        assertEquals(reloads, shadowOf(host.webView()).getReloadInvocations());
        host.exec("background");
        // clock 61 moves time past the hour, so the next foreground reloads the page once.
        host.exec("clock 61");
        host.exec("foreground");
        assertEquals(reloads + 1, shadowOf(host.webView()).getReloadInvocations());
        host.exec("network on");
        // By the end the page has been told it entered the foreground.
        assertTrue(PageWebView.scripts.stream().anyMatch(s -> s.contains("appenteredforeground")));
    }

    /** Tilts the device: the accelerometer reading OrientationEventListener turns into degrees. */
    private static void tilt(float x, float y) {
        // Sends the reading to every registered listener. On a tablet that includes the
        // orientation listener.
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 0}).build());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletStartsPortraitTurnsToTheSensorNearLandscapeAndPromptsForWebViewUpdateAndNotifications() throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Without an added accelerometer the orientation listener would have no sensor to read.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity activity = start("start");
        // A tablet starts locked to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        tilt(0, 9.8f); // upright: 0 degrees
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        tilt(-9.8f, 0); // on its side: 90 degrees; a phone has no listener and stays portrait
        // Near landscape the lock is released so the sensor decides the orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        // The start also shows the WebView update prompt and requests the notification permission.
        assertTrue(dialogShown("Android System WebView"));
        assertEquals("android.permission.POST_NOTIFICATIONS",
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletKeepsOneOrientationListenerOverResumesAndDestroyReleasesItAndTheNetworkCallback() throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        start("start");
        host.exec("background");
        host.exec("foreground");
        // Going to the background and back does not add a second listener or network callback.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        host.exec("destroy");
        // destroy unregisters both the sensor listener and the network callback.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }
}
