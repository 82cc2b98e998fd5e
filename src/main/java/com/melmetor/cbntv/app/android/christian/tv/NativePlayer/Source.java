/*
 * One entry of the sources list. Fields absent from the JSON stay 0 or null.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

public class Source {
    public String container;
    public long size;
    public String codec;
    public String src;
    public int height;
    public int duration;
    public int avg_bitrate;
    public String type;
    public int width;
    public String streaming_src;
    public String asset_id;
}
