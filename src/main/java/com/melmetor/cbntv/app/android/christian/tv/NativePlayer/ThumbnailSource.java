/*
 * Holds the src string of one thumbnail_sources entry.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

class ThumbnailSource {
    public String src;
}
