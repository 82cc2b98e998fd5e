/*
 * Drives MainActivity under Robolectric from one-line text commands and reports, after each, what
 * the app did. exec splits a line into command and argument and dispatches to a method. That
 * method acts on the activity, its WebView's clients, the connectivity and activity-manager
 * shadows, the Iterable SDK or the chat HTTP API; exec then runs the main looper. report() builds
 * its lines by comparing with saved state: indexes into PageWebView's script list,
 * AnalyticsRecorder's list and Iterable's user updates, the WebView's reload count, the views last
 * seen, the dialogs already reported and lines queued by alert and push. Most commands use the
 * activity or controller, so a start or start-push must come first, and offline changes nothing
 * until the next start.
 */
package com.melmetor.cbntv.app.android.christian.tv.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;


import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.iterable.iterableapi.IterableApi;
import com.melmetix.engagementsdk.EngagementSDK;
import com.melmetix.engagementsdk.core.utils.ServerUrl;
import com.melmetor.cbntv.app.android.christian.tv.FamilyApplication;
import com.melmetor.cbntv.app.android.christian.tv.MainActivity;
import com.melmetor.cbntv.app.android.christian.tv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plays the host's part around the app under Robolectric, as Android, the WebView's page and the
 * user would: starts MainActivity with a launch intent, runs the page's calls into the app, presses
 * back, delivers intents and pushes, takes the network away and back, and reports after each step
 * what the app did (scripts run in the page, page loads and reloads, views shown, dialogs, intents
 * started, Iterable user updates, analytics).
 * Commands (one a line; see host/example.script):
 * offline | start [URI] | start-push URL | page-finished | sign-in ID | sign-out |
 * call Interface.METHOD ARG... (JSON values; objects go in as their JSON text) | alert TEXT |
 * link URL | back | new-intent URI | push URL | network off|on | show-custom-view |
 * hide-custom-view | background | foreground | destroy | clock MINUTES | wait MS | click VIEW_ID_NAME |
 * type VIEW_ID_NAME TEXT (the text a text field then holds) |
 * viewer NAME ROOM TEXT (another viewer, a profile made on first use, posts TEXT to chat room ROOM) |
 * delete NAME ROOM TEXT (as NAME, the sender or the room's host, deletes the room's message TEXT)
 */
public class AppHost {
    /**
     * Built anew by each start; back, new-intent, background, foreground and destroy act on it, so
     * they presume a start has run.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Outlives starts: a start made while this is false sets up no network and fires no
     * onAvailable callbacks.
     */
    private boolean online = true;
    /**
     * Indexes into shared lists that report() walks from here to the end, so each entry is printed
     * once as long as the lists are not cleared.
     */
    private int scriptsReported = 0;
    private int analyticsReported = 0;
    /**
     * Counts reload() calls on the current WebView; start sets it back to 0 because a new activity
     * brings a new WebView.
     */
    private int reloadsReported = 0;
    /**
     * Starts at the number of updates already present when this host is built, so only later
     * updates are reported.
     */
    private int userUpdatesReported = IterableApi.getInstance().getUserUpdates().size();
    /**
     * Cleared by start, so each activity's finish is reported once.
     */
    private boolean finishReported = false;
    /**
     * add returns false for a dialog seen before, which keeps a dialog from being reported twice
     * across reports.
     */
    private final Set<Dialog> dialogsReported = new LinkedHashSet<>();
    /**
     * The entries from the previous report, compared with the current ones to produce shown and
     * hidden lines.
     */
    private List<String> lastViews = new ArrayList<>();
    private WebChromeClient.CustomViewCallback customViewCallback;

    public MainActivity activity() {
        return activity;
    }

    public WebView webView() {
        return activity.findViewById(R.id.webView);
    }

    /** Runs one command line. */
    public void exec(String line) throws Exception {
        // Splits only at the first whitespace run: "call Page.play 1 \"a b\"" gives cmd "call" and
        // arg "Page.play 1 \"a b\"", inner spaces kept.
        String[] parts = line.trim().split("\\s+", 2);
        String cmd = parts[0];
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (cmd) {
            case "offline": online = false; break;
            // No argument gives a launcher intent; a URI gives a VIEW intent carrying it, as a
            // deep link would.
            case "start": start(launchIntent(arg.isEmpty() ? null : Uri.parse(arg))); break;
            case "start-push": {
                Intent intent = launchIntent(null);
                intent.putExtra(MainActivity.ITERABLE_PUSH_URI, arg);
                start(intent);
                break;
            }
            case "page-finished": pageFinished(); break;
            // Only changes what the page answers to localStorage.getItem scripts; the app is not
            // told.
            case "sign-in": PageWebView.contactId = arg; break;
            case "sign-out": PageWebView.contactId = null; break;
            case "call": call(arg); break;
            case "alert": alert(arg); break;
            case "link": link(arg); break;
            case "back": back(); break;
            case "new-intent": controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(arg))); break;
            case "push": push(arg); break;
            case "network": network(arg.equals("on")); break;
            case "show-custom-view": showCustomView(); break;
            case "hide-custom-view": chromeClient().onHideCustomView(); break;
            // The importance is set before pausing, so any importance check made during onPause or
            // onStop already sees the process as cached.
            case "background": processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED); controller.pause().stop(); break;
            case "destroy": controller.pause().stop().destroy(); break;
            // restart, start, resume is the order Android follows for an activity coming back from
            // stopped.
            case "foreground": processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND); controller.restart().start().resume(); break;
            case "clock": timePasses(Long.parseLong(arg)); break;
            case "wait": waitFor(Long.parseLong(arg)); break;
            case "click": click(arg); break;
            case "type": type(arg); break;
            case "viewer": viewer(arg); break;
            case "delete": delete(arg); break;
            default: throw new IllegalArgumentException("Unknown command: " + line);
        }
        // Runs the main-thread work a command queued, such as the answers PageWebView posts to
        // evaluateJavascript callbacks, before report() reads the results.
        settle();
    }

    public Intent launchIntent(Uri data) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        // An explicit component plus MAIN and LAUNCHER looks like a home-screen tap; with data it
        // is a VIEW intent instead.
        intent.setAction(data == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
        if (data == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setData(data);
        return intent;
    }

    /** Starts MainActivity as Android does; with a network, the system reports it available. */
    public void start(Intent intent) {
        // Set before the activity is built, so connectivity checks made during onCreate see the
        // current state.
        setNetwork(online);
        finishReported = false;
        processImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        reloadsReported = 0;
        // setup() runs create, start, postCreate, resume and visible in turn.
        activity = controller.setup().get();
        settle();
        // Callbacks are fired only after setup and settle, since the app registers them while it
        // starts.
        if (online) {
            for (ConnectivityManager.NetworkCallback callback : networkCallbacks()) {
                callback.onAvailable(activeNetwork());
            }
        }
    }

    /** The page finished loading at the URL it was loaded with. */
    public void pageFinished() {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView()).getLastLoadDataWithBaseURL();
        // Prefers the base URL of the last loadDataWithBaseURL; otherwise falls back to the URL
        // given to loadUrl.
        String url = load != null ? load.baseUrl : webView().getUrl();
        // Robolectric loads nothing, so the app's WebViewClient only hears onPageFinished when
        // this is called.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), url);
    }

    /** The page calls window.OBJECT.METHOD(args), as JSON values separated by spaces. */
    public void call(String arg) throws Exception {
        // "Page.play 1" gives target ["Page", "play"]; the name must contain a dot.
        String[] target = arg.split("\\s+", 2)[0].split("\\.");
        String rest = arg.contains(" ") ? arg.substring(arg.indexOf(' ') + 1) : "";
        List<Object> args = new ArrayList<>();
        JSONTokener tokener = new JSONTokener(rest);
        // Each JSON value becomes one argument: null stays null, strings and booleans pass as they
        // are, and numbers, objects and arrays pass as their JSON text, so "5 {\"x\":1}" gives "5"
        // and "{\"x\":1}".
        while (tokener.more()) {
            Object value = tokener.nextValue();
            args.add(value == JSONObject.NULL ? null
                    : value instanceof String || value instanceof Boolean ? value : value.toString());
        }
        Object bridge = shadowOf(webView()).getJavascriptInterface(target[0]);
        if (bridge == null) {
            throw new IllegalArgumentException("No window." + target[0] + " in the page");
        }
        // Takes the first public method, inherited ones included, with that name and argument
        // count; invoke fails if the argument types do not fit its parameters.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(target[1]) && method.getParameterCount() == args.size()) {
                method.invoke(bridge, args.toArray());
                return;
            }
        }
        throw new IllegalArgumentException("No " + target[0] + "." + target[1] + " with " + args.size() + " arguments");
    }

    public void alert(String message) {
        // The JsResult's receiver reports whether the app confirmed or cancelled the alert.
        boolean handled = chromeClient().onJsAlert(webView(), webView().getUrl(), message, new JsResult(result ->
                report("page alert answered: " + (result.getResult() ? "OK" : "cancel"))) {
        });
        // false from onJsAlert means the app drew no dialog of its own.
        if (!handled) {
            report("the app left the alert to the WebView");
        }
    }

    public void link(String url) {
        // The app's WebViewClient decides first; only when it declines does the WebView load the
        // URL, as for a tapped link.
        boolean overridden = shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), url);
        if (!overridden) {
            webView().loadUrl(url);
        }
    }

    /** The user presses the back key. */
    public void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onBackPressed is called directly only when nothing in the activity consumed the down
        // event.
        if (!activity.dispatchKeyEvent(down)) {
            activity.onBackPressed();
        }
    }

    /** A push is opened: the Iterable SDK hands its URL to the app, which starts MainActivity. */
    public void push(String url) {
        IterableApi.getInstance().handlePushOpened(url);
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Takes, and removes, the next activity the application started while handling the push.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            // Queued here because report() only drains intents started by the activity itself.
            report("intent started: " + describe(started));
            // An existing MainActivity gets the intent through newIntent; otherwise a fresh
            // activity is started with it.
            if (activity != null && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                controller.newIntent(started);
            } else {
                start(started);
            }
        }
    }

    public void network(boolean on) {
        // Stored so a later start keeps the same state.
        online = on;
        setNetwork(on);
        // Each registered callback hears onAvailable or onLost with the active network.
        for (ConnectivityManager.NetworkCallback callback : networkCallbacks()) {
            if (on) {
                callback.onAvailable(activeNetwork());
            } else {
                callback.onLost(activeNetwork());
            }
        }
    }

    /**
     * MINUTES pass: the main thread's clock moves on, and so does the app's last page refresh
     * (TimeUtil reads java.util.Calendar, whose clock Robolectric can't move).
     */
    private void timePasses(long minutes) {
        // Advances the main looper's clock, running tasks that fall due within the minutes.
        ShadowLooper.idleMainLooper(minutes, java.util.concurrent.TimeUnit.MINUTES);
        android.content.SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("2233455", Context.MODE_PRIVATE);
        long last = prefs.getLong("PREF_REFRESH_TIME", 0);
        // 0 means no refresh has been stored and is left alone; otherwise "clock 30" moves a
        // stored time T back to T − 1,800,000 ms, so the time since the refresh grows by 30
        // minutes.
        if (last > 0) {
            prefs.edit().putLong("PREF_REFRESH_TIME", last - minutes * 60_000).commit();
        }
    }

    /** Android ranks the app's process as the user leaves it or comes back. */
    private void processImportance(int importance) {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[] {app.getPackageName()});
        process.importance = importance;
        // The list holds this one process, so getRunningAppProcesses reports the app at the chosen
        // importance.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    private void showCustomView() {
        View video = new View(activity);
        video.setContentDescription("page video");
        // The lambda is the custom-view callback; it reports when the app calls
        // onCustomViewHidden.
        chromeClient().onShowCustomView(video, () -> report("page told: custom view hidden"));
    }

    private void click(String idName) {
        // An unknown name gives id 0, which finds no view and so ends in the exception below.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("No view " + idName);
        }
        view.performClick();
    }

    /** The user types TEXT into the text field VIEW_ID_NAME, in place of what it held. */
    private void type(String arg) {
        // The limit of 2 keeps spaces inside TEXT; with no TEXT the field is cleared.
        String[] parts = arg.split("\\s+", 2);
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("No text field " + parts[0]);
        }
        ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
    }

    /** The access token of each profile that the commands act as, by nickname. */
    private final Map<String, String> profiles = new HashMap<>();

    private void viewer(String arg) throws Exception {
        // NAME ROOM TEXT; the limit of 3 lets TEXT keep its spaces.
        String[] parts = arg.split("\\s+", 3);
        engagement("POST", "chat-rooms/" + parts[1] + "/messages/",
                new JSONObject().put("message", parts[2]).toString(), token(parts[0]));
    }

    /** Deletes the room's latest message with the text. */
    private void delete(String arg) throws Exception {
        String[] parts = arg.split("\\s+", 3);
        // Reads up to 100 of the room's messages without a token and walks them from last to
        // first, so the latest message with matching text is the one deleted.
        JSONArray messages = new JSONObject(engagement("GET", "chat-rooms/" + parts[1] + "/messages/?page_size=100", null, null))
                .getJSONArray("results");
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject message = messages.getJSONObject(i);
            if (parts[2].equals(message.optString("message"))) {
                // Sent with NAME's token, so the server decides whether that profile may delete
                // the message.
                engagement("DELETE", "chat-rooms/" + parts[1] + "/messages/" + message.getString("id") + "/", null, token(parts[0]));
                return;
            }
        }
        throw new IllegalArgumentException("No message \"" + parts[2] + "\" in chat room " + parts[1]);
    }

    private String token(String nickname) throws Exception {
        // The first use of a nickname creates a profile and keeps its access token; later commands
        // with that nickname act as the same profile.
        if (!profiles.containsKey(nickname)) {
            String profile = engagement("POST", "applications/" + FamilyApplication.MELMETIX_CLIENT_ID + "/profile/",
                    new JSONObject().put("nickname", nickname).toString(), null);
            profiles.put(nickname, new JSONObject(profile).getString("access_token"));
        }
        return profiles.get(nickname);
    }

    /** Calls the engagement API (the stand-in, with the stub.url setting) and gives the answer's text. */
    private static String engagement(String method, String path, String body, String token) throws Exception {
        // A null body serves GET and DELETE; other bodies are sent as JSON.
        Request.Builder request = new Request.Builder().url(ServerUrl.of(EngagementSDK.DEFAULT_SERVER_URL + path))
                .method(method, body == null ? null : RequestBody.create(body, MediaType.get("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // The body is read before the status check, so a failure's message includes the
            // server's answer; try-with-resources closes the response.
            String text = response.body().string();
            if (!response.isSuccessful()) {
                throw new IllegalStateException(method + " " + path + ": " + text);
            }
            return text;
        }
    }

    private WebChromeClient chromeClient() {
        return shadowOf(webView()).getWebChromeClient();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private Set<ConnectivityManager.NetworkCallback> networkCallbacks() {
        // A copy, so callbacks that register or unregister while being called do not change the
        // loop.
        return new LinkedHashSet<>(shadowOf(connectivity()).getNetworkCallbacks());
    }

    private Network activeNetwork() {
        Network network = connectivity().getActiveNetwork();
        // With no active network, as after "network off", a network made for the purpose is passed
        // instead.
        return network != null ? network : org.robolectric.shadows.ShadowNetwork.newInstance(1);
    }

    private void setNetwork(boolean on) {
        if (on) {
            // Sets both the NetworkInfo and the capabilities of the active network, so checks of
            // either kind see a connected Wi-Fi network with internet.
            shadowOf(connectivity()).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
            android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(connectivity()).setNetworkCapabilities(activeNetwork(), capabilities);
        } else {
            shadowOf(connectivity()).setActiveNetworkInfo(null);
        }
        // The default-network-active flag follows on and off as well.
        shadowOf(connectivity()).setDefaultNetworkActive(on);
    }

    /** Runs what the app posted to the main thread. */
    public void settle() {
        // Runs the tasks due now without moving the clock; delayed tasks wait for clock or wait.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets background work (network calls, playback) finish, running the main thread meanwhile;
     * the app's clock moves on with the time waited.
     */
    public void waitFor(long millis) throws InterruptedException {
        // Real time passes so background threads make progress, while the looper's clock moves 20
        // ms per step; "wait 1000" makes about 50 steps.
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Runs what fell due in the last step.
        ShadowLooper.idleMainLooper();
    }

    private final List<String> pending = new ArrayList<>();

    private void report(String line) {
        pending.add(line);
    }

    /** What the app did since the last report, one line each. */
    public List<String> report() {
        // Lines queued by alert, push and the custom-view callback come first, in the order
        // queued.
        List<String> out = new ArrayList<>(pending);
        pending.clear();
        List<String> scripts = PageWebView.scripts;
        for (; scriptsReported < scripts.size(); scriptsReported++) {
            out.add("page ran: " + scripts.get(scriptsReported));
        }
        if (activity != null) {
            ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView()).getLastLoadDataWithBaseURL();
            // Reported only when the last load differs from the one reported before; only the
            // HTML's length is printed.
            if (load != null && !load.equals(lastLoad)) {
                lastLoad = load;
                out.add("page loaded at " + load.baseUrl + " (" + load.data.length() + " characters of HTML)");
            }
            for (; reloadsReported < shadowOf(webView()).getReloadInvocations(); reloadsReported++) {
                out.add("page reloaded");
            }
            // Entries include text, so a label going from "A" to "B" prints shown with "B" and
            // hidden with "A"; equal entries count as one.
            List<String> views = visibleViews();
            for (String view : views) {
                if (!lastViews.contains(view)) {
                    out.add("shown: " + view);
                }
            }
            for (String view : lastViews) {
                if (!views.contains(view)) {
                    out.add("hidden: " + view);
                }
            }
            lastViews = views;
            Intent started;
            // Drains the activity's started-intent queue, so each intent is printed once.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                out.add("intent started: " + describe(started));
            }
        }
        // Dialogs shown anywhere in the app, not only by the current activity.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialogsReported.add(dialog)) {
                out.add("dialog: " + describe(dialog));
            }
        }
        List<JSONObject> userUpdates = IterableApi.getInstance().getUserUpdates();
        for (; userUpdatesReported < userUpdates.size(); userUpdatesReported++) {
            out.add("Iterable user updated: " + userUpdates.get(userUpdatesReported));
        }
        for (; analyticsReported < AnalyticsRecorder.sent.size(); analyticsReported++) {
            out.add("analytics: " + AnalyticsRecorder.sent.get(analyticsReported));
        }
        // Printed once per activity, at the first report after it starts finishing.
        if (activity != null && activity.isFinishing() && !finishReported) {
            finishReported = true;
            out.add("activity finished");
        }
        return out;
    }

    /**
     * The last load reported, compared with equals in report().
     */
    private ShadowWebView.LoadDataWithBaseURL lastLoad;

    /** The views with ids that a person sees now, with their text. */
    private List<String> visibleViews() {
        List<String> views = new ArrayList<>();
        // Walks the whole window from the decor view; the action bar comes last when it shows.
        collect(activity.getWindow().getDecorView(), views);
        if (activity.getSupportActionBar() != null && activity.getSupportActionBar().isShowing()) {
            views.add("action bar");
        }
        return views;
    }

    private void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids above 0x7f000000 belong to the app's own resources, so framework ids are passed
        // over.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String name = activity.getResources().getResourceEntryName(view.getId());
            // Text views show their text, the player shows its captions, other views only their id
            // name.
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                    : view instanceof StyledPlayerView ? captions(((StyledPlayerView) view).getPlayer()) : "";
            out.add(name + text);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add("text \"" + ((TextView) view).getText() + "\"");
        }
        // The player's own controls are the library's; the player shows with its captions
        if (view instanceof ViewGroup && !(view instanceof StyledPlayerView || view instanceof PlayerControlView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The captions the player shows now, if any. */
    private static String captions(Player player) {
        List<String> lines = new ArrayList<>();
        // Cues "Hello" and "world" give " [captions \"Hello / world\"]"; no player or no cues give
        // an empty string.
        for (Cue cue : player != null ? player.getCurrentCues().cues : new ArrayList<Cue>()) {
            lines.add(String.valueOf(cue.text));
        }
        return lines.isEmpty() ? "" : " [captions \"" + String.join(" / ", lines) + "\"]";
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            CharSequence title = shadow.getTitle();
            // An alert gives "[Title] message", or the message alone when there is no title; other
            // dialogs give their class name.
            return (title != null && title.length() > 0 ? "[" + title + "] " : "") + shadow.getMessage();
        }
        return dialog.getClass().getSimpleName();
    }

    public static String describe(Intent intent) {
        // The action comes first, "null" when none, then the data and " to " with the short class
        // name of the component.
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            s.append(' ').append(intent.getData());
        }
        if (intent.getComponent() != null) {
            s.append(" to ").append(intent.getComponent().getShortClassName());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Extras follow as key=value; a nested Intent is described inside braces in the
                // same way, and an object array is listed item by item.
                s.append(", ").append(key).append('=')
                        .append(value instanceof Intent ? "{" + describe((Intent) value) + "}"
                                : value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value);
            }
        }
        return s.toString();
    }

    /** Quotes a string as the page's JSON would. */
    static String quote(String s) throws JSONException {
        // Adds the quotes and escapes, so He said "hi" becomes "He said \"hi\"".
        return JSONObject.quote(s);
    }
}
