/*
 * Carries a text track's source in one public, mutable string field.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

class TextTrackSource {
    public String src;
}
