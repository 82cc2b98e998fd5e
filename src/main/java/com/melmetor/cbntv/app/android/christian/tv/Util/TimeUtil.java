/*
 * Derives calendar values as strings, some for the device time zone and some for America/New_York,
 * and tracks a refresh timestamp in its own preference file. saveLastRefreshTimePref records now
 * and getLastRefreshTimePref reads it, with 0 meaning never. requiresRefresh compares the stored
 * time with now, so callers are expected to save after each refresh. The half-hour helpers round
 * minutes down to :00 or :30 before formatting.
 */
package com.melmetor.cbntv.app.android.christian.tv.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * Name of this class's preference file; the key names below match ones in GeneralUtil, but
     * because the file differs, the values are not shared.
     */
    private static final String USER_PREFERENCES = "2233455";
    private static final String PREF_USER_PREFERENCES_TOKEN = "PREF_USER_PREFERENCES_TOKEN";
    private static final String PREF_USER_PROFILE_IMAGE_STRING = "PREF_USER_PROFILE_IMAGE_STRING";
    private static final String PREF_REFRESH_TIME = "PREF_REFRESH_TIME";

    public static void saveLastRefreshTimePref(Context parentActivity){
        Calendar cal = Calendar.getInstance();
        long nowTime = cal.getTimeInMillis();

        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PREF_REFRESH_TIME, nowTime);
        // apply the changes
        editor.commit();
    }

    public static long getLastRefreshTimePref(Context parentActivity){
        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        long storedRefreshTime = preferences.getLong(PREF_REFRESH_TIME, 0);
        return storedRefreshTime;
    }

    /**
     * True when no refresh was saved or more than one hour (3,600,000 ms) has passed. Saved at
     * 10:00 and checked at 10:59, elapsed is 3,540,000, giving false; checked at 11:01 it gives
     * true. A saved time in the future makes elapsed negative, so false.
     */
    public static boolean requiresRefresh(Context parentActivity){
        Calendar cal = Calendar.getInstance();
        long nowTime = cal.getTimeInMillis();

        long storedRefreshTime = getLastRefreshTimePref(parentActivity);
        if(storedRefreshTime == 0){
            return true;
        } else{
            // refresh once more than an hour has passed
            long elapsed = nowTime - storedRefreshTime;
            if(elapsed > 3600000){
                return true;
            }
            return false;
        }
    }

    /**
     * Calendar.MONTH is zero-based, so January gives "0" and December gives "11".
     */
    public static String getMonthOfYear() {
        return Integer.toString(Calendar.getInstance().get(Calendar.MONTH));
    }

    public static String getDayOfMonth() {
        return Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Four-digit year in the device time zone and default locale.
     */
    public static String getYear(){

        Calendar c = Calendar.getInstance();
        // Format the date.
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    /**
     * Minutes since midnight in New York, from 0 to 1439; 14:05 there gives 14*60+5 = "845".
     */
    public static String getMinutesEastern(){

        TimeZone timeZone = TimeZone.getTimeZone("America/New_York");
        Calendar calendar = new GregorianCalendar(timeZone);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);//24-hr

        calendar.get(Calendar.HOUR);//12-hr
        int minutes = calendar.get(Calendar.MINUTE);

        int minuteOfTheDay = (hour * 60) + minutes;

        return Integer.toString(minuteOfTheDay);
    }

    public static String getYearEastern(){

        TimeZone tz = TimeZone.getTimeZone("America/New_York");
        Calendar cal = new GregorianCalendar(tz);

        // Format the date.
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        String formattedDate = df.format(cal.getTime());

        return formattedDate;
    }

    /**
     * The TimeUnit conversion truncates, so 1999 ms gives 1.
     */
    public static long convertDurationToSeconds(long duration){

        TimeUnit seconds = TimeUnit.SECONDS;
        long durationInSeconds = seconds.convert(duration, TimeUnit.MILLISECONDS);

        return durationInSeconds;
    }


    /**
     * The offset includes daylight saving at this instant. The sign is chosen separately because
     * both parts use absolute values: -12,600,000 ms gives -3 hours and -210 % 60 = -30 minutes,
     * so "-03:30", while +19,800,000 gives "+05:30".
     */
    public static String getTimeZoneOffSet(){

        Calendar mCalendar = java.util.Calendar.getInstance();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        int mGMTOffset = mTimeZone.getOffset(mCalendar.getTimeInMillis());
        //GMT offset as hh:mm
        String offsetHour = String.format ("%02d:%02d", Math.abs(mGMTOffset / 3600000), Math.abs((mGMTOffset / 60000) % 60));

        return  ((mGMTOffset >= 0) ? "+" : "-") + offsetHour;
    }


    /**
     * Same minute-of-day count as getMinutesEastern, but in the device time zone.
     */
    public static String getMinuteOfDay() {
        Calendar c = Calendar.getInstance();

        int hour = c.get(Calendar.HOUR_OF_DAY);//24-hr

        int minutes = c.get(Calendar.MINUTE);

        int minuteOfTheDay = (hour * 60) + minutes;

        return Integer.toString(minuteOfTheDay);
    }

    /**
     * Rounds the current time down to the half hour and prints it in New York time with a US AM/PM
     * marker, so 3:47 PM there gives "3:30PM". Seconds are left as they are but not printed.
     */
    public static String getHourEST() {
        TimeZone timeZone = TimeZone.getTimeZone("America/New_York");
        Calendar c = Calendar.getInstance(); // your date

        SimpleDateFormat df = new SimpleDateFormat("h:mmaa", Locale.US);
        if (timeZone != null) {
            df.setTimeZone(timeZone);
        }
        String formattedTime = df.format(calcLastHalfHour(c).getTime());
        return formattedTime;
    }

    /**
     * Changes and returns the given calendar: minutes 0-29 become 0 and 30-59 become 30, read
     * through a two-digit "mm" format.
     */
    private static Calendar calcLastHalfHour(Calendar calendar) {

        Date d = calendar.getTime();
        SimpleDateFormat f = new SimpleDateFormat("mm");
        String currentMinute = f.format(d);
        int minutes = 0;
        if (currentMinute == null) {
            //do nothing
        } else {
            if (currentMinute.isEmpty()) {
                //do nothing
            } else {
                minutes = Integer.parseInt(currentMinute);
                if (minutes < 30) {
                    minutes = 0;
                } else {
                    minutes = 30;
                }
                calendar.set(Calendar.MINUTE, minutes);
            }
        }
        return calendar;
    }

    public static String weekdayOrWeekendNum(){

        // "1" on Saturday or Sunday, "0" otherwise
        TimeZone tz = TimeZone.getTimeZone("America/New_York");
        GregorianCalendar cal = new GregorianCalendar(tz);
        // Locale.US fixes the English day names, so the comparisons below still hold on devices
        // set to other languages.
        String dayOfWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
        if(dayOfWeek == null){
            return "0";
        } else {
            if (dayOfWeek.equals("Saturday")) {
                return "1";
            }
            if (dayOfWeek.equals("Sunday")) {
                return "1";
            }
            return "0";
        }
    }

    public static String getDayOfWeekEastern() {
        TimeZone tz = TimeZone.getTimeZone("America/New_York");
        GregorianCalendar cal = new GregorianCalendar(tz);
        return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
    }

    /**
     * Day of the year in New York, with January 1 giving "1".
     */
    public static String getDayOfYearEastern() {
        TimeZone tz = TimeZone.getTimeZone("America/New_York");
        GregorianCalendar cal = new GregorianCalendar(tz);
        return Integer.toString(cal.get(Calendar.DAY_OF_YEAR));
    }

    public static String getDayOfYear() {
        return Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    /**
     * English full day name, such as "Sunday", in the device time zone.
     */
    public static String getDayOfWeek() {
        return Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
    }

    /**
     * Device-zone hour without padding, plus the half-hour mark: 9:41 gives "9:30" and 14:10 gives
     * "14:00".
     */
    public static String getHourOfDay() {
        int hourOfTheDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String formattedTime = getHalfHourIncrement();
        return Integer.toString(hourOfTheDay) + ":" + formattedTime;
    }



    /**
     * Minute 29 gives "00" and minute 30 gives "30".
     */
    private static String getHalfHourIncrement() {
        Date d = new Date();
        SimpleDateFormat f = new SimpleDateFormat("mm");
        String currentMinute = f.format(d);
        Calendar c = Calendar.getInstance();
        int minutes = c.get(Calendar.MINUTE);
        if (minutes > 29) {
            return "30";
        } else {
            return "00";
        }
    }

    /**
     * Whole days since the app was first installed; integer division drops the remainder, so 47
     * hours gives "1". Returns null when the app's own package cannot be found.
     */
    public static String getDaysSinceInstall(Context context){
        long now = System.currentTimeMillis();

        long first = 0;
        try {
            first = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Install Days Exception", e.toString());
            return null;
        }

        final long millisecondsInOneDay = 86400000;

        final long difference = now - first; // In milliseconds

        long daysSinceInstall = difference / millisecondsInOneDay;


        return Long.toString(daysSinceInstall);
    }


}
