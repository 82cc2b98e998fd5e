/*
 * Keeps one generated device identity for the Iterable SDK in a private preference file.
 * generateIterableID reads the saved id and creates "device--" plus a random UUID only when none
 * is stored, then saves it. On every call it passes the id to IterableApi as the user id, so
 * repeated calls reuse one id. clearIterableID deletes it, and the next generateIterableID call
 * then creates and registers a new one.
 */
package com.melmetor.cbntv.app.android.christian.tv.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.iterable.iterableapi.IterableApi;

import java.util.UUID;

public class IterableUtil {

    private static final String PREF_CODE_ITERABLE_ID = "PREF_CODE_ITERABLE_ID_FAM";
    private static final String USER_PREFERENCES = "1250525";

    /**
     * Passes the id to the IterableApi singleton as its user id.
     */
    public static void setIterableUser(String iterableId) {

        IterableApi.getInstance().setUserId(iterableId);

    }

    public static String generateIterableID(Context context) {
        String iterableId = getSavedGeneratedIterableID(context);
        // A null read becomes an empty string, so one emptiness check below covers both the
        // never-saved and the blank case.
        if (iterableId == null) {
            iterableId = "";
        }
        if (iterableId.isEmpty() || iterableId.equals("")) {
            UUID guid = UUID.randomUUID(); // Generate device ID in format "device--xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx"
            iterableId = "device--" + guid.toString();
            saveIterableID(context, iterableId);
        }
        setIterableUser(iterableId);
        return iterableId;
    }

    // Getters & setters

    public static String getSavedGeneratedIterableID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);

        String iterableId = preferences.getString(PREF_CODE_ITERABLE_ID, null);
        return iterableId;
    }

    /**
     * Null or empty ids are ignored, so this method never blanks out a stored id; clearIterableID
     * is the way to remove it.
     */
    public static void saveIterableID(Context context, String iterableId) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (iterableId == null) {
            //do nothing
        } else {


            if (iterableId.isEmpty()) {
                //do nothing
            } else {

                editor.putString(PREF_CODE_ITERABLE_ID, iterableId);
                // apply the changes
                editor.commit();
            }
        }
    }

    public static void clearIterableID(Context context){
        SharedPreferences preferences = context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_CODE_ITERABLE_ID);
        editor.commit();
    }

}
