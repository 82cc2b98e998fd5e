package com.melmetix.engagementsdk.core.utils

import android.util.Log

/** Log levels, lowest first; messages below [minimumLogLevel] are not written. */
enum class LogLevel(private val priority: Int) {
    Verbose(Log.VERBOSE), Debug(Log.DEBUG), Info(Log.INFO), Warn(Log.WARN), Error(Log.ERROR),
    None(Log.ASSERT);

    val logger: (String, String) -> Unit = { tag, message -> Log.println(priority, tag, message) }
    val exceptionLogger: (String, String, Throwable) -> Unit = { tag, message, e ->
        Log.println(priority, tag, message + '\n' + Log.getStackTraceString(e))
    }
}

/** The lowest level the SDK writes to the log. */
var minimumLogLevel: LogLevel = LogLevel.Info

/** Receives every message the SDK logs, when set. */
var handler: ((String) -> Unit)? = null
