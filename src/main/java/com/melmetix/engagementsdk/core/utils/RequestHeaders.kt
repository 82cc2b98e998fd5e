package com.melmetix.engagementsdk.core.utils

import android.os.Build
import okhttp3.Request

fun Request.Builder.addUserAgent(): Request.Builder =
    header("User-Agent", "EngagementSDK (Android ${Build.VERSION.RELEASE}; API ${Build.VERSION.SDK_INT})")

/** Adds "Authorization: Bearer TOKEN"; without a token no header is added. */
fun Request.Builder.addAuthorizationBearer(accessToken: String?): Request.Builder =
    if (accessToken == null) this else header("Authorization", "Bearer $accessToken")
