/*
 * Keeps one shared FirebaseAnalytics instance in the companion object and reaches it only through
 * getInstance, so the context passed on the first call decides which instance every later call
 * reuses. Two routines write user properties: addUserInfo uses camelCase names and
 * setAppUserProperties uses snake_case names, and both can run against the same instance.
 * sendEvent sends named events with a bundle and always echoes that bundle to the log. The VALS
 * constants give callers their event and parameter names.
 */
package com.melmetor.cbntv.app.android.christian.tv.Util

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.melmetor.cbntv.app.android.christian.tv.FamilyApplication
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticUtil {

    /**
     * Several pairs share one string, such as LIVE_VIDEO_PLAY and VOD_VIDEO_PLAY, or LIVE_VIDEO
     * and LIVE_VIDEO_EVENT, so Firebase receives the same event name for live and on-demand
     * playback.
     */
    object VALS  {
        const val LIVE_VIDEO_ERROR: String = "video_error"
        const val LIVE_VIDEO_PROGRESS: String = "video_progress"
        const val LIVE_VIDEO_PAUSE: String = "video_pause"
        const val LIVE_VIDEO_ENDED: String = "video_ended"
        const val LIVE_VIDEO_WAITING: String = "video_waiting"
        const val LIVE_VIDEO_PLAY: String = "video_play"
        const val TRACK_CONTENT_EVENT: String = "trackContent"

        const val VOD_VIDEO_PLAY: String = "video_play"
        const val VOD_VIDEO_WAITING: String = "video_waiting"
        const val VOD_VIDEO_PROGRESS: String = "video_progress"
        const val VOD_VIDEO_PAUSE: String = "video_pause"
        const val VOD_VIDEO_ENDED: String = "video_ended"
        const val VOD_VIDEO_ERROR: String = "video_error"

        const val VIDEO_ON_DEMAND:String = "videoOnDemand"
        const val LIVE_VIDEO:String = "liveVideo"
        const val LIVE_VIDEO_EVENT:String = "liveVideo"
        const val VIDEO_PROGRESS:String = "VIDEO_PROGRESS"
        const val VIDEO_PAUSE:String = "VIDEO_PAUSE"
        const val VIDEO_ENDED:String = "VIDEO_ENDED"
        const val VIDEO_ERROR:String = "VIDEO_ERROR"
        const val VIDEO_WAITING:String = "VIDEO_WAITING"
        const val VIDEO_STALLED:String = "VIDEO_STALLED"

        const val AD_START:String = "AD_START"
        const val AD_COMPLETE:String = "AD_COMPLETE"
        const val AD_BREAK_START:String = "AD_BREAK_START"
        const val AD_BREAK_COMPLETE:String = "AD_BREAK_COMPLETE"
        const val AD_SKIP:String = "AD_SKIP"
        const val FIRST_OPEN_TIME_PARAM:String = "first_open_time"

        const val TABLE_USER_ATTRIBUTE_DATA = "data"
        const val TABLE_USER_ATTRIBUTE_EMPID = "_id"

        const val HLS_ERROR_RELOAD_INITIALIZED ="HLS_ERROR_RELOAD_INITIALIZED"
        const val HLS_ERROR_RELOAD ="HLS_ERROR_RELOAD"
        const val HLS_ERROR_RELOAD_CANCELED ="HLS_ERROR_RELOAD_CANCELED"

    }

    fun addUserInfo(context: Context, userId: String?) {
        val appVersion = GeneralUtil.getVersionNumber(context)
        val cbnAppName: String
        val cbnPlatform:String
        if (FamilyApplication.PLATFORM_IS_KINDLE) {
            cbnAppName = "Acme Home App - Kindle"
            cbnPlatform = "Kindle"
        } else {
            cbnAppName = "Acme Home App - Android"
            cbnPlatform = "Android"
        }

        val logInStatus: String
        var cbnContact: String
        // isBlank is checked here, so a whitespace-only id counts as not logged in, while
        // setAppUserProperties checks only for an empty string.
        if (userId != null && !userId.isBlank()) {
            logInStatus = "logged_in"
            cbnContact = "1"
        } else {
            logInStatus = "not_logged_in"
            cbnContact = "0"
        }

        val days = TimeUtil.getDaysSinceInstall(context)

        // When TimeUtil gives null, the property is simply not written on this call.
        if (days != null) {
            getInstance(context).setUserProperty("daysSinceFirstUse", days)
        }


        getInstance(context).setUserProperty("cbnContact", cbnContact)

        getInstance(context).setUserProperty("loginStatus", logInStatus)
        getInstance(context).setUserProperty("cbnAppName", cbnAppName)
        getInstance(context).setUserProperty("cbnPlatform", cbnPlatform)
        getInstance(context).setUserProperty("appType", "Apps")

        getInstance(context).setUserProperty("appGroupName", "App - Acme Home")
        getInstance(context).setUserProperty("appSubGroupName", "App - Acme Home")
        if (appVersion != null) {
            getInstance(context).setUserProperty("buildVersion", appVersion)
        }
    }

    fun setAppUserProperties(context: Context, userId: String?){
        val logInStatus: String
        // Only null or empty counts as logged out here, so an id of "  " or "0" reports logged_in.
        if (userId == null || userId.length == 0) {
            logInStatus = "not_logged_in";
        } else {
            logInStatus = "logged_in";
        }

        getInstance(context).setUserProperty("login_status", logInStatus);

        getInstance(context).setUserProperty("cbn_app_name", "Acme home");
        getInstance(context).setUserProperty("cbn_platform", "mobile");
        getInstance(context).setUserProperty("app_store_platform", "Google");

        val versionNumber = getAppVersionNumber(context);

        // Both properties receive the same versionCode text, or "Unknown" when the package lookup
        // fails.
        getInstance(context).setUserProperty("cbn_app_version", versionNumber);
        getInstance(context).setUserProperty("cbn_app_build_number", versionNumber);

        // An id of "0" still counts as logged_in above, but it is never set as the Firebase user
        // id.
        if (userId != null && userId.length != 0 && userId != "0") {
            getInstance(context).setUserId(userId)
        }

        try {
            val deviceModel = Build.DEVICE;
            getInstance(context).setUserProperty("cbn_device_model", deviceModel);
        } catch (e : Exception) {
            Log.e("cbn_device_model excep", e.toString());
        }

        val device_info = DisplayUtil().getDeviceInfo(context);
        getInstance(context).setUserProperty("cbn_device_type", device_info);

    }

    /**
     * Returns the versionCode as text, so code 42 gives "42". Any failure in the lookup yields
     * "Unknown" and an error log.
     */
    fun getAppVersionNumber(context: Context) : String {
        var versionNumber: String
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0);
            val version = pInfo.versionName;
            val code = pInfo.versionCode.toString();
            versionNumber = code;
        } catch (e : Exception) {
            versionNumber = "Unknown"
            Log.e("Version Code Excep", e.toString());

        }
        return  versionNumber
    }

    /**
     * Logs the event name at error level, then each key with its non-null value. elementAt(index)
     * walks the same key set in step with the loop, so listKey names the entry just read.
     */
    private fun printParams(params: Bundle, eventName: String) {
        val keys = params.keySet()
        Log.e("SCREEN_PARAMS", "Event Name:" + eventName)
        var index = 0
        for (key: String? in keys) {
            val set: Set<String> = params.keySet()
            val listKey = set.elementAt(index)
            val value = params[key]
            if (listKey != null && value != null) {
                Log.e("SCREEN_PARAMS", "$listKey : $value")
            }
            index++
        }
    }

    /**
     * The event reaches Firebase only when a context exists and the name is non-empty. The params
     * are printed in every case, so a dropped event still shows in logcat.
     */
    fun sendEvent(context: Context?, eventName: String, params: Bundle) {
        if (context != null && !eventName.isEmpty()) {
            getInstance(context).logEvent(eventName, params)
        }
        printParams(params, eventName)
    }

    companion object {
        /**
         * Volatile, so a thread reading outside the lock sees an instance that another thread has
         * fully published.
         */
        @Volatile private var INSTANCE: FirebaseAnalytics? = null
        var CBN_MINUTE_OF_DAY : String = "minuteOfDay"
        var CBN_HOUR_OF_DAY : String = "hourOfDay"
        var CBN_DAY_OF_WEEK : String = "dayOfWeek"
        var CBN_DAY_OF_YEAR : String = "dayOfYear"
        var CBN_YEAR : String = "year"
        var CBN_WEEKEND : String = "Weekend"


        /**
         * Double-checked locking: the fast path returns the cached instance, and only when it is
         * null does the lock check again and create it. Concurrent first calls therefore build one
         * instance, and the context argument on any later call is ignored.
         */
        fun getInstance(context: Context): FirebaseAnalytics =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: getFirebaseInstance(context).also { INSTANCE = it }
            }

        private fun getFirebaseInstance(context: Context) :  FirebaseAnalytics{
            return FirebaseAnalytics.getInstance(context)
        }

        /**
         * A null userID falls back to the app instance id, which Firebase hands over later, so the
         * property is then set when it arrives. Either way the value is stored in the caid
         * property, appended to a fixed URL prefix.
         */
        fun setAnalyticsWebUser(context: Context, userID: String?) {
            var userAppId : String
            if (userID == null) {
                // The listener calls back into this method with the received id, which is
                // non-null, so the recursion stops after one extra call. If the id never arrives,
                // caid stays unset.
                getInstance(context).getAppInstanceId().addOnSuccessListener { id -> if (id != null) setAnalyticsWebUser(context, id) }
                return
            } else {
                userAppId = userID;
            }
            val user_id = "https://www1.broadcaster.example/url?caid=" + userAppId
            getInstance(context).setUserProperty("caid", user_id)
        }
    }
}
