package com.melmetix.sceenic.plugin.extensions

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.publicapis.ErrorDelegate
import com.melmetix.sceenic.plugin.MelmeTixSceenicVideoSession

/**
 * Creates a new [MelmeTixSceenicVideoSession] which provides an interface between Sceenic and MelmeTix
 * Extension function of EngagementSDK
 *
 */
fun EngagementSDK.createVideoSession(
    errorDelegate: ErrorDelegate? = null
): MelmeTixSceenicVideoSession =
    MelmeTixSceenicVideoSession(
        applicationContext,
        video(),
        errorDelegate
    )
