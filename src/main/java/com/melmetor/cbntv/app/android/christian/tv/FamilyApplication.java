/*
 * Starts the Iterable SDK when the process starts and sends each URL the SDK hands over to
 * MainActivity as a string extra, launched in a new task. It also keeps a process-wide Iterable ID
 * and two public flags in static fields that other code reads and writes directly.
 */
package com.melmetor.cbntv.app.android.christian.tv;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.iterable.iterableapi.IterableActionContext;
import com.iterable.iterableapi.IterableApi;
import com.iterable.iterableapi.IterableConfig;
import com.iterable.iterableapi.IterableUrlHandler;

public class FamilyApplication extends Application implements IterableUrlHandler {
    public static final String MELMETIX_CLIENT_ID = "YOUR_MELMETIX_CLIENT_ID";
    private static final String ITERABLE_API_KEY = "YOUR_ITERABLE_API_KEY";
    private static final String ITERABLE_API_KEY_NEW_2023 = "YOUR_ITERABLE_API_KEY_NEW";
    public static boolean PLATFORM_IS_KINDLE = false;
    public static boolean IS_DEV_MODE = false;
    /**
     * Null until setIterableID is called, and held only for the life of the process.
     */
    private static String iterableID;

    @Override
    public void onCreate() {
        super.onCreate();
        String apiKey = ITERABLE_API_KEY_NEW_2023;
        IterableConfig config = new IterableConfig.Builder()
                .setAllowedProtocols(new String[]{"http", "https", "cbn-family"})
                .setUrlHandler(this).build();
        // Application.onCreate runs once per process, so the SDK is set up once.
        IterableApi.initialize(this, apiKey, config);
    }

    @Override
    public boolean handleIterableURL(Uri uri, IterableActionContext context) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.ITERABLE_PUSH_URI, uri.toString());
        // NEW_TASK is required to start an activity from the Application context rather than from
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            this.startActivity(intent);
        } catch (Exception ex) {
            Log.e("Iterable Receiver Excep", ex.toString());
        }
        // Reports the URL as handled even when startActivity threw.
        return true;
    }

    public static String getIterableID() {
        return FamilyApplication.iterableID;
    }

    public static void setIterableID(String iterableID) {
        FamilyApplication.iterableID = iterableID;
    }
}
