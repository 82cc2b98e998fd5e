package com.melmetix.engagementsdk

/**
 * Keeps the user's access token for the app: the SDK asks for a saved one at start, and hands
 * over the token of a profile it has just created for the app to save.
 */
interface AccessTokenDelegate {
    fun getAccessToken(): String?
    fun storeAccessToken(accessToken: String?)
}
