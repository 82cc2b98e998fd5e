package com.melmetor.cbntv.app.android.christian.tv.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's page inside the WebView, which Robolectric does not run: it records every script the
 * app evaluates and answers it as the page's script (assets/index.js) would: the contact id in
 * localStorage, the router's history length, router.push and history.back.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    public static final String CONTACT_ID_KEY = "/CBNFamily/userData/cbnContactId";
    private static final Pattern PUSH = Pattern.compile("router\\.push\\((\"(?:[^\"\\\\]|\\\\.)*\")\\)");

    /** Every script evaluated, in order, across all WebViews. */
    public static final List<String> scripts = new ArrayList<>();
    /** The page's state. */
    public static String contactId = null;
    public static final List<String> routerHistory = new ArrayList<>();
    public static String routerPath = "/partners/video";

    public static void reset() {
        scripts.clear();
        contactId = null;
        routerHistory.clear();
        routerPath = "/partners/video";
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // As a WebView does: all its methods must be called on the thread that made it.
            throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
        }
        super.evaluateJavascript(script, callback);
        scripts.add(script);
        String answer = run(script);
        if (callback != null) {
            // A WebView answers asynchronously, on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(answer));
        }
    }

    /** Runs the script against the page's state and gives its JSON-encoded result. */
    private static String run(String script) {
        if (script.contains("localStorage.getItem(")) {
            return contactId == null ? "null" : JSONObject.quote(contactId);
        }
        if (script.contains("router_path_history.length()")) {
            return String.valueOf(routerHistory.size());
        }
        if (script.contains("router.push(window.router_path_history.back())")) {
            routerPath = routerHistory.isEmpty() ? routerPath : routerHistory.remove(routerHistory.size() - 1);
            return "null";
        }
        Matcher push = PUSH.matcher(script);
        if (push.find()) {
            try {
                String path = new org.json.JSONTokener(push.group(1)).nextValue().toString();
                if (!path.equals(routerPath)) {
                    routerHistory.add(routerPath);
                }
                routerPath = path;
            } catch (org.json.JSONException e) {
                return "null";
            }
        }
        return "null";
    }
}
