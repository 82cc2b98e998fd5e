/*
 * Stand-in for the Iterable Android SDK (com.iterable:iterableapi), which no registry here serves.
 * It keeps the config and the user updates the app hands it and, as the SDK does when a push
 * is opened, hands the push's URL to the app's IterableUrlHandler. It sends nothing.
 */
package com.iterable.iterableapi;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IterableApi {
    private static final IterableApi sharedInstance = new IterableApi();

    private Context context;
    private IterableConfig config;
    private final List<JSONObject> userUpdates = new ArrayList<>();

    public static IterableApi getInstance() {
        return sharedInstance;
    }

    public static void initialize(Context context, String apiKey, IterableConfig config) {
        sharedInstance.context = context.getApplicationContext();
        sharedInstance.config = config != null ? config : new IterableConfig.Builder().build();
    }

    /** The app registers its user id; the stand-in sends nothing, so it needs none. */
    public void setUserId(String userId) {
    }

    public void updateUser(JSONObject dataFields) {
        userUpdates.add(dataFields);
    }

    public List<JSONObject> getUserUpdates() {
        return userUpdates;
    }

    /**
     * What the SDK does when the user opens a push that carries a deep link: a URL whose scheme
     * the config allows goes to the app's URL handler. Returns whether the handler took it.
     */
    public boolean handlePushOpened(String url) {
        if (config == null || url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!config.isAllowedProtocol(uri.getScheme()) || config.urlHandler == null) {
            return false;
        }
        return config.urlHandler.handleIterableURL(uri,
                new IterableActionContext(IterableActionSource.PUSH));
    }
}
