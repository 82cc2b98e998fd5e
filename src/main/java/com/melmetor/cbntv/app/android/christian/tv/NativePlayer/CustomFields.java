/*
 * Nested custom_fields object of the video response. Every value, including flag-like ones, is
 * kept as a string.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

class CustomFields {
    public String closed_captioning_available;
    public String created_username;
    public String dfxppath;
    public String legacykeywords;
    public String show_series_name;
    public String download_allowed;
    public String database_id;
    public String exclude_video;
    public String video_type;
    public String media_key;
    public String yt_privacy_status;
}
