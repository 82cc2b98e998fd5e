/*
 * Mutable holder for ad-break and ad details: three flags and seven strings, each with a getter
 * and a setter.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

public class AdInfo {

    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * accessors. Booleans start false and strings start null until set.
     */
    boolean adsRequested;
    boolean adServerLoaded;
    boolean autoAdvanceVideo;
    String adBreakName;
    String adBreakPosition;
    /**
     * Times, positions and lengths are kept as raw strings. Nothing here parses or checks their
     * format, so values such as "00:30" and "30" are both stored as given.
     */
    String adBreakStartTime;
    String adTitle;
    String adPosition;
    String adLength;
    String adId;

    public boolean isAdsRequested() {
        return adsRequested;
    }

    public void setAdsRequested(boolean adsRequested) {
        this.adsRequested = adsRequested;
    }


    public boolean isAdServerLoaded() {
        return adServerLoaded;
    }

    public void setAdServerLoaded(boolean adServerLoaded) {
        this.adServerLoaded = adServerLoaded;
    }

    public boolean isAutoAdvanceVideo() {
        return autoAdvanceVideo;
    }

    public void setAutoAdvanceVideo(boolean autoAdvanceVideo) {
        this.autoAdvanceVideo = autoAdvanceVideo;
    }

    public String getAdBreakName() {
        return adBreakName;
    }

    public void setAdBreakName(String adBreakName) {
        this.adBreakName = adBreakName;
    }

    public String getAdBreakPosition() {
        return adBreakPosition;
    }

    public void setAdBreakPosition(String adBreakPosition) {
        this.adBreakPosition = adBreakPosition;
    }

    public String getAdBreakStartTime() {
        return adBreakStartTime;
    }

    public void setAdBreakStartTime(String adBreakStartTime) {
        this.adBreakStartTime = adBreakStartTime;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdLength() {
        return adLength;
    }

    public void setAdLength(String adLength) {
        this.adLength = adLength;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
