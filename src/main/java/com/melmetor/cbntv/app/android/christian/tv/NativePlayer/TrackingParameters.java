/*
 * Mutable holder for the parameters of one analytics tracking event, which AnalyticResponse pairs
 * with an event name. Each field is public and also has a plain getter and setter, so direct
 * writes and setter calls change the same value.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

public class TrackingParameters {

    /**
     * interactionType, videoInitType and mediaType are free strings. Nothing here restricts them
     * to fixed values.
     */
    public String interactionType;
    /**
     * Int fields hold whole numbers only. A double such as 12.7 must be converted first, and a
     * cast truncates it to 12. Unset ints read as 0, which looks the same as a real zero.
     */
    public int uniquePlays;
    public String videoInitType;
    public String mediaType;
    public String videoId;
    /**
     * Length, progress, scheduled time and quartile are strings, so no unit or range is enforced
     * here. Each value is stored exactly as given.
     */
    public String mediaLength;
    public int currentTime;
    public int playTime;
    public String progressPercent;
    /**
     * playerId and videoId are strings, so ids with letters or leading zeros, such as "007", keep
     * their form.
     */
    public String playerId;
    public String mediaChannel;
    public String keywords;
    public String mediaScheduledTime;
    public String mediaName;
    public String mediaSeries;
    public String quartile;
    /**
     * minuteOfDay is an int but hourOfDay is a String, so the two are set with different types.
     */
    public int minuteOfDay;
    public String hourOfDay;
    public int dayOfWeek;
    public int dayOfMonth;
    public int dayOfYear;
    public int monthOfYear;
    public int year;
    /**
     * weekend starts false and timezone starts 0 when never set, the same as a real false or zero.
     */
    public boolean weekend;
    public int timezone;

    /**
     * Getters return the stored value with no checks. The string getters return null for any field
     * never set.
     */
    public String getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }

    public int getUniquePlays() {
        return uniquePlays;
    }

    public void setUniquePlays(int uniquePlays) {
        this.uniquePlays = uniquePlays;
    }

    public String getVideoInitType() {
        return videoInitType;
    }

    public void setVideoInitType(String videoInitType) {
        this.videoInitType = videoInitType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getMediaLength() {
        return mediaLength;
    }

    public void setMediaLength(String mediaLength) {
        this.mediaLength = mediaLength;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(String progressPercent) {
        this.progressPercent = progressPercent;
    }

    public String getMediaChannel() {
        return mediaChannel;
    }

    public void setMediaChannel(String mediaChannel) {
        this.mediaChannel = mediaChannel;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getMediaScheduledTime() {
        return mediaScheduledTime;
    }

    public void setMediaScheduledTime(String mediaScheduledTime) {
        this.mediaScheduledTime = mediaScheduledTime;
    }

    public String getMediaSeries() {
        return mediaSeries;
    }

    public void setMediaSeries(String mediaSeries) {
        this.mediaSeries = mediaSeries;
    }

    public String getQuartile() {
        return quartile;
    }

    public void setQuartile(String quartile) {
        this.quartile = quartile;
    }

    public int getMinuteOfDay() {
        return minuteOfDay;
    }

    public void setMinuteOfDay(int minuteOfDay) {
        this.minuteOfDay = minuteOfDay;
    }

    public String getHourOfDay() {
        return hourOfDay;
    }

    public void setHourOfDay(String hourOfDay) {
        this.hourOfDay = hourOfDay;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    public void setDayOfYear(int dayOfYear) {
        this.dayOfYear = dayOfYear;
    }

    public int getMonthOfYear() {
        return monthOfYear;
    }

    public void setMonthOfYear(int monthOfYear) {
        this.monthOfYear = monthOfYear;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }
}
