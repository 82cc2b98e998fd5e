/*
 * Collects static helpers for an Android app: starting share and browser intents, reading package,
 * device and resource details, rewriting URL strings, and keeping signed-in user values in private
 * SharedPreferences. Login name, contact id, auth token, email, profile image string and a
 * preferences token live in one preference file, and logoutUser clears them together. The
 * last-opened time shares that file but survives logout. The caption choice sits in a second file,
 * so logout leaves it in place. Getters return null or an empty string when a key has never been
 * written.
 */
package com.melmetor.cbntv.app.android.christian.tv.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class GeneralUtil {


    public static final int SHARE_CODE = 56789;
    private static final String CAPTION_PREFFERENCE = "CAPTION_PREFFERENCE";

    /**
     * The six keys from here down are the session values that logoutUser removes; a new session
     * key must be added there too if it should be cleared on logout.
     */
    private static final String PREF_CODE_CONTACT_ID = "PREF_CODE_CONTACT_ID";
    private static final String PREF_CODE_LOGIN_NAME = "PREF_CODE_LOGIN_NAME";
    private static final String PREF_AUTH_TOKEN = "PREF_AUTH_TOKEN";
    private static final String PREF_USER_EMAIL = "PREF_USER_EMAIL";
    private static final String PREF_USER_PROFILE_IMAGE_STRING = "PREF_USER_PROFILE_IMAGE_STRING";
    private static final String PREF_USER_PREFERENCES_TOKEN = "PREF_USER_PREFERENCES_TOKEN";
    private static final String NEW_USER_PREFS = "NEW_USER_PREFS";
    /**
     * File name for the caption preference, kept apart from the session file so logout does not
     * reset it.
     */
    private static final String USER_PREFS = "USER_PREFS";
    /**
     * Holds the epoch milliseconds of the previous getDaysSinceLastOpened call in the session
     * file; logoutUser does not remove it.
     */
    private static final String PREF_DATE_LAST_OPENED = "PREF_DATE_LAST_OPENED";
    /**
     * Name of the session preference file, shared by the login getters and setters, logoutUser and
     * getDaysSinceLastOpened.
     */
    private static final String USER_PREFERENCES = "1122334";
    private static final String PREF_CODE_KEY = "1111010";

    private static final int PREF_CODE = 123456;

    private static final int DOESNT_EXIST = -1;

    /**
     * Sends a plain-text ACTION_SEND through a chooser with title as the subject; the body is the
     * URL, three spaces, a newline and then tagString.
     */
    public static void share(Activity parentActivity, String tagString, String title, String url){

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBody = url + "   \n" + tagString;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        parentActivity.startActivity(Intent.createChooser(shareIntent, "Share using"));

    }

    /**
     * Returns the versionName of this app's own package, read from the PackageManager with no
     * extra flags.
     */
    public static String getVersionNumber(Context parentActivity){
        PackageInfo pInfo = null;
        try {
            pInfo = parentActivity.getPackageManager().getPackageInfo(parentActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Version Exception", e.toString());
        }
        return pInfo.versionName;
    }

    /**
     * Resolves resid with resolveRefs set to true, so a resource that points at another one is
     * followed, and reads the result as a float; the resource must hold a float value.
     */
    public static float getFloatVal(int resid, Context parentActivity){
        TypedValue value = new TypedValue();
        parentActivity.getResources().getValue(resid, value, true);

        return value.getFloat();
    }

    /**
     * Looks the package up with GET_META_DATA and returns its user-visible label; a package that
     * is not installed logs the stack trace and yields an empty string.
     */
    public static String getAppNameFromPackageName(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ai = null;
        }
        final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "");
        return applicationName;
    }

    public static String removeParametersFromDeepLink(String inString){
        URI uri = URI.create(inString);
        String host = uri.getAuthority();
        String path = uri.getPath();
        String rawPath = uri.getRawPath();
        URL url = null;
        try {
            url = uri.toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String string = uri.toString();

        return host + path;
    }

    public static String addHttpIfMissing(String inString) {

        if((inString==null)){
           return "";

        }

        String fixedUrl = "";
        String lowerUrl = inString.toLowerCase();

        if(lowerUrl.contains("http")){
            fixedUrl = inString;
        }else if(lowerUrl.length()>3){
            String test = lowerUrl.substring(0, 2);
            test = lowerUrl.substring(0, 3);
            if(test.equals("www")){
                fixedUrl = "https://"+ inString;
            }
        }

        return fixedUrl;
    }

    /**
     * Joins Build.MANUFACTURER and Build.MODEL with a space; null is returned only if building
     * that string throws.
     */
    public static String getDeviceDesc() {
        try{
            return Build.MANUFACTURER + " " + Build.MODEL;
        } catch (Exception e) {
            Log.e("Device Desc Error", e.toString());
        }
        return null;
    }

    /**
     * Starts an ACTION_VIEW intent for the parsed URL; startActivity throws
     * ActivityNotFoundException when no installed app can handle it.
     */
    public static void openWebsite(String url, Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    public static void saveLoginName(Context parentActivity, String loginName) {
        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_CODE_LOGIN_NAME, loginName);

        // apply the changes
        editor.commit();
    }

    public static void saveContact_id(Context parentActivity, String contactID) {

        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_CODE_CONTACT_ID, contactID);

        // apply the changes
        editor.apply();

        editor.commit();
    }

    /**
     * Returns the stored contact id, or null when none was saved or it was cleared.
     */
    public static String getContact_id(Context parentActivity) {
        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(PREF_CODE_CONTACT_ID, null);
        return id;
    }

    /**
     * Removes only the contact id; the other session values stay until logoutUser runs.
     */
    public static void clearContact_id(Context context){
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_CODE_CONTACT_ID);
        editor.commit();
    }

    public static String getLoginName(Context parentActivity) {
        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(PREF_CODE_LOGIN_NAME, null);
        return id;
    }

    public static void saveAuthToken(Context parentActivity, String authToken) {
        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_AUTH_TOKEN, authToken);
        // apply the changes
        editor.commit();
    }

    /**
     * Returns the stored auth token, or an empty string rather than null when it is absent.
     */
    public static String getAuthToken(Context parentActivity) {
        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(PREF_AUTH_TOKEN, "");
        return id;
    }

    /**
     * Returns an empty string when no token is stored; logoutUser removes this key with the
     * others.
     */
    public static String getUserPreferencesToken(Context context){
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        String key = preferences.getString(PREF_USER_PREFERENCES_TOKEN, "");
        return key;
    }

    public static void saveUserEmailToken(Context parentActivity, String email) {
        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_EMAIL, email);
        // apply the changes
        editor.commit();
    }

    public static String getUserEmail(Context parentActivity) {
        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(PREF_USER_EMAIL, "");
        return id;
    }

    public static void saveUserProfileImageString(Context parentActivity, String profileImageString) {
        SharedPreferences preferences = parentActivity.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_PROFILE_IMAGE_STRING, profileImageString);
        // apply the changes
        editor.commit();
    }

    /**
     * Removes all six session keys in one editor and writes them with apply, so the change is
     * visible in memory at once and reaches disk later. The caption preference and last-opened
     * time are kept. Exceptions are logged, not thrown.
     */
    public static void logoutUser(Context context){
        try{
            SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(PREF_CODE_CONTACT_ID);
            editor.remove(PREF_CODE_LOGIN_NAME);
            editor.remove(PREF_USER_EMAIL);
            editor.remove(PREF_AUTH_TOKEN);
            editor.remove(PREF_USER_PROFILE_IMAGE_STRING);
            editor.remove(PREF_USER_PREFERENCES_TOKEN);
            editor.apply();
        }catch (Exception e){
            Log.e("", "Exception : "+ e.toString());
        }
    }



    public static void openExternalURL(Context context, String sURL) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sURL)));
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so any other system UI flags set earlier
     * on this decor view are cleared when the status bar is hidden.
     */
    public static void hideStatusBar(Activity mActivity) {
        View decorView = mActivity.getWindow().getDecorView(); // hide status bar
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

    public static void setCaptionPreference(Context context, String s) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CAPTION_PREFFERENCE, s);
        // apply the changes
        editor.commit();
    }

    /**
     * Returns null when no caption choice was saved, and an empty string only if reading the
     * preferences throws.
     */
    public static String getCaptionPreference(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
            String languageCode = preferences.getString(CAPTION_PREFFERENCE, null);
            return languageCode;
        } catch (Exception e) {
            return "";
        }
    }



    /**
     * A missing or non-positive stored time is treated as now, which gives "0". Integer division
     * drops the remainder, so 47 hours gives "1". A stored time in the future gives a negative
     * count. Each call stores now as the last opening, for the next call.
     */
    public static String getDaysSinceLastOpened(Context context){
        try {
            long now = System.currentTimeMillis();
            SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
            long last = preferences.getLong(PREF_DATE_LAST_OPENED, 0);
            // The current time is written with apply before the difference is computed; the
            // previous value is already held in last, so the next call measures from this one.
            preferences.edit().putLong(PREF_DATE_LAST_OPENED, now).apply();

            if (last <= 0) {
                last = now;
            }

            final long millisecondsInOneDay = 86400000;

            final long difference = now - last; // In milliseconds

            long daysSinceLastOpened = difference / millisecondsInOneDay;

            return Long.toString(daysSinceLastOpened);
        } catch (Exception e){
            Log.e("Times Opened Excep", e.toString());
            return null;
        }

    }


    /**
     * True only for ConnectionResult.SUCCESS; any other status, such as services that are missing,
     * disabled or need an update, gives false.
     */
    public static boolean isGooglePlayServicesAvailable(Context mContext) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
        return status == ConnectionResult.SUCCESS;
    }


}
