/*
 * On each broadcast it receives, this receiver gets the system connectivity service and asks it
 * for the active network.
 */
package com.melmetor.cbntv.app.android.christian.tv.BroadCastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectivityStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // getSystemService returns Object, hence the cast to ConnectivityManager.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();
    }
}
