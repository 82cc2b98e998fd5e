package com.melmetor.cbntv.app.android.christian.tv.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Asks for the notification permission that Android 13 and later require for push messages.
 */
public class PermissionUtil {
    public static final int NOTIFICATION_PERMISSION_CODE = 1001;

    /**
     * Does nothing below Android 13 or when the permission is granted. When the user declined it
     * before, a snackbar on anchor explains why before asking again; otherwise the system prompt
     * shows at once.
     */
    public void showNotificationPermissionRequest(Activity activity, Context context, View anchor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (anchor != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            Snackbar.make(anchor, "Allow notifications to hear about new videos and events.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Allow", v -> requestPermission(activity))
                    .show();
        } else {
            requestPermission(activity);
        }
    }

    private void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_CODE);
    }
}
