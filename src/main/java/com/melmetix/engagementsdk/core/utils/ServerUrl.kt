package com.melmetix.engagementsdk.core.utils

import java.net.URI

/**
 * Where a server URL is sent. Every URL in the code keeps its default; only when the setting
 * (the system property "stub.url") names a base URL, such as the stand-in server on this machine,
 * is https://HOST/PATH sent to BASE/HOST/PATH instead. One setting serves every URL the app, the
 * SDK and the video plugin call.
 */
object ServerUrl {
    const val SETTING = "stub.url"

    @JvmStatic
    fun of(url: String): String {
        val base = System.getProperty(SETTING)?.trimEnd('/')
        if (base.isNullOrEmpty() || url.startsWith(base)) return url
        val uri = URI(url)
        if (uri.rawAuthority == null) return url
        val query = uri.rawQuery?.let { "?$it" } ?: ""
        return base + "/" + uri.rawAuthority + uri.rawPath + query
    }
}
