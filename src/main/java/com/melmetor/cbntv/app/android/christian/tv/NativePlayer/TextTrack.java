/*
 * One text_tracks entry. Object fields take whatever JSON value Gson builds, and sources holds its
 * TextTrackSource entries.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

import java.util.List;

public class TextTrack {
    public String account_id;
    public String srclang;
    public String id;
    public String kind;
    public String label;
    public Object mime_type;
    public String src;
    public Object asset_id;
    public List<TextTrackSource> sources;
}
