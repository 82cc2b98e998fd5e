/*
 * Holds the src string of one poster_sources entry.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

class PosterSource {
    public String src;
}
