package com.melmetor.cbntv.app.android.christian.tv.Util

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.os.Process

class AnalyticsUtil_KT {
    /**
     * Returns true only when the screen is unlocked and this process is listed with foreground
     * importance. A null process list, or no entry for this process, gives false.
     */
    fun isApplicationForeground(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (keyguardManager.isKeyguardLocked) {
            // Screen is locked, so the application is not in the foreground
            return false
        }

        val myPid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses
        // The ACTIVITY_SERVICE is needed to retrieve the applications list

        if (runningAppProcesses != null) {
            for (processInfo in runningAppProcesses) {
                // Go through the list of running application and find the given application
                // process, if it is found then check the importance value. If the importance
                // value is 100 then it means that the application is running in the foreground
                // and the screen is still ON
                if (processInfo.pid == myPid) {
                    // The first entry with this process id decides the result, and later entries
                    // are not checked.
                    return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                }
            }
        }

        return false
    }
}
