package com.melmetix.engagementsdk

/** Receives the chat events the app may want to track. */
interface AnalyticsService {
    fun trackMessageSent(msgId: String, msg: String?)
}
