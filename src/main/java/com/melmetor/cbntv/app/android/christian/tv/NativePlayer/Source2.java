package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

class Source2 {
    public String src;
}
