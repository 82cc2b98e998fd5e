package com.melmetor.cbntv.app.android.christian.tv.Chat;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatUtil {

    /**
     * One preference file holds both the chat name and the MelmeTix token.
     */
    private static final String USER_PREFERENCES = "1122334";

    private static final String CHAT_NAME = "CHAT_NAME";

    // set of word which cannot be used as part of chat name
    public static final String FORBIDDEN_CHAT_NAMES[] = {"CBN","Terry Meeuwsen",
            "Terry","Meeuwsen","Terry M","Terry M.","Terry Meuwsen",
            "Gordon", "Gordon P Robertson", "Gordon Robertson", "Gordon R",
            "Pat","Pat Robertson","Dr Pat Robertson","Dr. Pat Robertson",
            "Ashley Key", "A Key",
    "Payer Partner","Prayer Center","700Club","700 Club","Service Center","Moderator",
    "Partner","Parter Rep","Service","Payer Partner","Prayer Center","Support"};

    public static void saveChat_Name(Context mContext, String chatName, String IDIdentifier){
        // SharedPreferences is a mechanism in android to save data after app is terminated
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // commit writes synchronously on the calling thread. IDIdentifier is ignored.
        editor.putString(CHAT_NAME, chatName).commit();

    }

    public static void removeChatName(Context mContext){
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                USER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(CHAT_NAME);
        editor.apply();
        editor.commit();
    }

    /**
     * @param mContext pass in context
     * @param IDIdentifier not used
     * @return returns the saved chat name
     */
    public static String getChatName(Context mContext, String IDIdentifier){
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                USER_PREFERENCES, Context.MODE_PRIVATE);
        // null when no chat name has been saved
        return  sharedPref.getString(CHAT_NAME, null);
    }

    /**
     * Matching is case-insensitive and by substring against both lists, so "Pattern" is rejected
     * because it contains "pat". A null or empty name passes. forbiddenChatNames and its entries
     * must be non-null, or this throws NullPointerException.
     */
    public static boolean check_Chat_Name_OK(String chatNameStr, String[] forbiddenChatNames){
        boolean statusOK = true;
        if (chatNameStr == null || chatNameStr.isEmpty()) return statusOK;
        for (String forbidden: FORBIDDEN_CHAT_NAMES){
            if (chatNameStr.toLowerCase().contains(forbidden.toLowerCase())) {
                statusOK = false;
            }
        }
        int forbiddenListLength = forbiddenChatNames.length;
        for(int i = 0; i < forbiddenListLength; i++){
            if(chatNameStr.toLowerCase().contains(forbiddenChatNames[i].toLowerCase())){
                statusOK = false;
            }
        }
        return  statusOK;
    }
    public static boolean check_Chat_Message_OK(String chatMessageStr, String forbiddenWord){
        boolean statusOK = true;
        if (chatMessageStr == null || chatMessageStr.isEmpty()) return statusOK;
        if (forbiddenWord != null){
            statusOK = !chatMessageStr.toLowerCase().contains(forbiddenWord.toLowerCase());
        }

        return  statusOK;
    }

    private static final String PREF_LIVE_LIKE_TOKEN = "PREF_LIVE_LIKE_TOKEN";

    /**
     * The token lives in the same file as the chat name. Clearing one leaves the other.
     */
    public static void saveMelmeTixAccessToken(Context context, String accessToken) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                                       USER_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PREF_LIVE_LIKE_TOKEN, accessToken).commit();
    }

    public static String getMelmeTixAccessToken(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                USER_PREFERENCES, Context.MODE_PRIVATE);

        // Returns null when no token has been saved.
        return sharedPref.getString(PREF_LIVE_LIKE_TOKEN, null);
    }

    public static void clearMelmeTixAccessToken(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                                        USER_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(PREF_LIVE_LIKE_TOKEN);
        editor.apply();
        editor.commit();
    }
}
