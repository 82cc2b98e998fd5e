/*
 * Connects page JavaScript to native video players. The page sends JSON commands through
 * postMessage, which asks a delegate to create, destroy or configure players keyed by a
 * page-chosen id. Native code reports player lifecycle back by building a window CustomEvent named
 * nativeVideoPlayer and running it in the WebView. The WebView, the delegate and each player are
 * held only through weak references, so the bridge never keeps them alive. Once one is collected,
 * calls that need it are skipped or reported as errors.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class NativePlayerBridge {

    /**
     * createPlayer must return non-null, or the page gets an error event. destroyedPlayer runs
     * before the id leaves the player map.
     */
    public interface NativePlayerDelegate {
        Object createPlayer(WeakReference<NativePlayerBridge> bridge, String id);
        void destroyedPlayer(WeakReference<NativePlayerBridge> bridge, String id);
        void setBrightcoveVideo(String data, Boolean isLive, Double seekTime, Boolean hasLiveEnabled, Boolean hasNextVideo, Boolean liveChatEnabled, String chatroomId, String endSlatePosterImage);
    }

    private WeakReference<NativePlayerDelegate> nativePlayerDelegateRef;
    /**
     * Keyed by the page's player id. containsKey looks only at the key, so an id whose player has
     * been collected still blocks re-creation until DESTROYED removes it.
     */
    private HashMap<String, WeakReference<Object>> nativePlayers = new HashMap<>();
    private WeakReference<WebView> webViewRef;

    public NativePlayerBridge(WebView webView, NativePlayerDelegate delegate) {
        // Expose this bridge to the page's JavaScript as the global AndroidNativePlayer
        webView.addJavascriptInterface(this, "AndroidNativePlayer");
        
        // Once the WebView is collected, every event method does nothing. Once the delegate is
        // gone, CONSTRUCTED fails and the other commands are skipped.
        webViewRef = new WeakReference<>(webView);
        nativePlayerDelegateRef = new WeakReference<>(delegate);
    }

    // NATIVE FUNCTIONS
    // Javascript will postMessage to this function

    @JavascriptInterface
    public void postMessage(String id, String message) {
        // Runs on a WebView background thread, not the main thread. Any thrown Exception, such as
        // one from malformed JSON or a missing key, is caught below and reported to the page as an
        // error event for this id.
        try {
            JSONObject json = new JSONObject(message);

            String command = json.getString("command");
            String brightcoveMetadata;
            Boolean isLive, hasNextVideo, isLiveEvent, hasLiveChatEnabled;
            Double seekTime;
            String liveChatroomId, endSlatePosterImage;

            // Unknown commands leave cmdIndex at -1, match no case and are ignored with no error
            // event; for example, "PAUSE" does nothing.
            int cmdIndex = -1;
            switch (command) {
                case "FIRST_PLAY": cmdIndex = 0; break;
                case "PLAY": cmdIndex = 1; break;
                case "CONSTRUCTED": cmdIndex = 2; break;
                case "DESTROYED": cmdIndex = 3; break;
            }

            switch (cmdIndex) {
                case 0:
                case 1:
                    // FIRST_PLAY and PLAY share this path and need all eight keys. org.json also
                    // accepts the strings "true" and "false" for booleans and a numeric string for
                    // seekTime. A missing key aborts before the delegate is called.
                    brightcoveMetadata = json.getString("brightcoveMetadata");
                    isLive = json.getBoolean("live");
                    hasNextVideo = json.getBoolean("hasNextVideo");
                    seekTime = json.getDouble("seekTime");
                    isLiveEvent = json.getBoolean("liveEvent");
                    hasLiveChatEnabled = json.getBoolean("liveChatEnabled");
                    liveChatroomId = json.getString("chatroomId");
                    endSlatePosterImage = json.getString("endSlatePosterImage");

                    // Call into delegate to set brightcove video
                    NativePlayerDelegate delegate = nativePlayerDelegateRef.get();
                    if (delegate != null) {
                        // The liveEvent flag fills the delegate's hasLiveEnabled parameter. With
                        // no delegate, the command is dropped silently.
                        delegate.setBrightcoveVideo(brightcoveMetadata, isLive, seekTime, isLiveEvent, hasNextVideo, hasLiveChatEnabled, liveChatroomId, endSlatePosterImage);
                    }
                    break;
                case 2:
                    // Construct a player reference for this player
                    delegate = nativePlayerDelegateRef.get();
                    // Unlike PLAY and DESTROYED, a missing delegate here is an error reported to
                    // the page.
                    if (delegate == null){
                        throw new Exception("No delegate exists to request player creation and initialization");
                    }

                    // If player doesn't already exist
                    if (!nativePlayers.containsKey(id)) {
                        // Get delegate to create a new player with this ID
                        Object newPlayer = delegate.createPlayer(new WeakReference<>(this), id);
                        
                        // The id is not recorded on failure, so a later CONSTRUCTED with the same
                        // id tries again.
                        if (newPlayer == null){
                            throw new Exception("Failed to create native player");
                        }

                        // Set up new player
                        nativePlayers.put(id, new WeakReference<>(newPlayer));
                    }
                    break;
                case 3:
                    // Call into delegate to remove player
                    delegate = nativePlayerDelegateRef.get();

                    // If the delegate is gone, the id stays in the map.
                    if (delegate != null) {
                        delegate.destroyedPlayer(new WeakReference<>(this), id);
                        nativePlayers.remove(id);
                    }

                    break;
            }
        } catch (Exception error) {
            error.printStackTrace();
            errorEvent(id);
        }
    }

    // WEB FUNCTIONS
    // Send the eventName event with appropriate params for each "native video player" lifecycle event.

    public void closeVideoPlayerEvent(String id, Double currentTime, Double playerDuration) {
        // The event methods below follow one pattern. Locale.US keeps a period as the decimal
        // separator so that the literal stays valid JavaScript, and %f prints six decimals. For id
        // "p1", 12.5 and 300.0 the detail is { id: "p1", type: "closed", currentTime: 12.500000,
        // playerDuration: 300.000000 }. JSONObject.quote wraps the id in quotes and escapes any
        // quotes inside it.
        WebView webView = webViewRef.get();

        if (webView != null){
            String js = String.format(Locale.US, "window.dispatchEvent(new CustomEvent(\"nativeVideoPlayer\", { detail: { id: %s, type: \"closed\", currentTime: %f, playerDuration: %f }}));", JSONObject.quote(id), currentTime, playerDuration);

            // Unlike errorEvent, this calls evaluateJavascript directly, so callers must be on the
            // WebView's thread.
            webView.evaluateJavascript(js, null);
        }
    }

    public void videoPlayEvent(String id, Double currentTime, Double playerDuration) {
        WebView webView = webViewRef.get();

        if (webView != null){
            String js = String.format(Locale.US, "window.dispatchEvent(new CustomEvent(\"nativeVideoPlayer\", { detail: { id: %s, type: \"play\", currentTime: %f, playerDuration: %f }}));", JSONObject.quote(id), currentTime, playerDuration);

            webView.evaluateJavascript(js, null);
        }
    }

    public void videoPauseEvent(String id, Double currentTime, Double playerDuration) {
        WebView webView = webViewRef.get();

        if (webView != null){
            String js = String.format(Locale.US, "window.dispatchEvent(new CustomEvent(\"nativeVideoPlayer\", { detail: { id: %s, type: \"pause\", currentTime: %f, playerDuration: %f }}));", JSONObject.quote(id), currentTime, playerDuration);

            webView.evaluateJavascript(js, null);
        }
    }

    public void timeUpdateEvent(String id, Double currentTime, Double playerDuration) {
        WebView webView = webViewRef.get();

        if (webView != null){
            // The page gets the same detail shape from every event method except errorEvent, so it
            // tells them apart by type.
            String js = String.format(Locale.US, "window.dispatchEvent(new CustomEvent(\"nativeVideoPlayer\", { detail: { id: %s, type: \"timeUpdate\", currentTime: %f, playerDuration: %f }}));", JSONObject.quote(id), currentTime, playerDuration);

            webView.evaluateJavascript(js, null);
        }
    }

    public void videoEndedEvent(String id, Double currentTime, Double playerDuration) {
        WebView webView = webViewRef.get();

        if (webView != null){
            String js = String.format(Locale.US, "window.dispatchEvent(new CustomEvent(\"nativeVideoPlayer\", { detail: { id: %s, type: \"ended\", currentTime: %f, playerDuration: %f }}));", JSONObject.quote(id), currentTime, playerDuration);

            webView.evaluateJavascript(js, null);
        }
    }

    public void videoOnBackgroundEvent(String id, Double currentTime, Double playerDuration) {
        WebView webView = webViewRef.get();

        if (webView != null){
            String js = String.format(Locale.US, "window.dispatchEvent(new CustomEvent(\"nativeVideoPlayer\", { detail: { id: %s, type: \"enteringBackground\", currentTime: %f, playerDuration: %f }}));", JSONObject.quote(id), currentTime, playerDuration);

            webView.evaluateJavascript(js, null);
        }
    }

    public void errorEvent(String id) {
        WebView webView = webViewRef.get();

        if (webView != null){
            // No Locale is needed here because the format holds only %s and no numbers.
            String js = String.format("window.dispatchEvent(new CustomEvent(\"nativeVideoPlayer\", { detail: { id: %s, type: \"error\" } }));", JSONObject.quote(id));

            // postMessage reports errors from the WebView's bridge thread; the WebView takes calls
            // only on its own thread.
            webView.post(() -> webView.evaluateJavascript(js, null));
        }
    }
}
