package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

public class Video {

 private String videoURL;

}
