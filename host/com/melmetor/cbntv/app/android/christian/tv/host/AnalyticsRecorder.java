package com.melmetor.cbntv.app.android.christian.tv.host;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Firebase Analytics as the host sees it: what the app hands to logEvent, setUserProperty and
 * setUserId is recorded, one line each, instead of going to Google's servers.
 */
@Implements(FirebaseAnalytics.class)
public class AnalyticsRecorder {
    public static final List<String> sent = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        StringBuilder s = new StringBuilder("event " + name + " {");
        for (String key : new java.util.TreeSet<>(params.keySet())) {
            s.append(s.charAt(s.length() - 1) == '{' ? "" : ", ").append(key).append('=').append(params.get(key));
        }
        sent.add(s.append('}').toString());
    }

    @Implementation
    protected void setUserProperty(String name, String value) {
        sent.add("user property " + name + "=" + value);
    }

    @Implementation
    protected void setUserId(String id) {
        sent.add("user id " + id);
    }
}
