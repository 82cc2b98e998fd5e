package com.melmetix.engagementsdk.core.utils

/** Writes the message at Debug level, and to the handler, when that level is written. */
internal inline fun logDebug(message: () -> Any?) = log(LogLevel.Debug, message)

/** Writes the message at Error level, and to the handler, when that level is written. */
internal inline fun logError(message: () -> Any?) = log(LogLevel.Error, message)

@PublishedApi
internal inline fun log(level: LogLevel, message: () -> Any?) {
    if (level >= minimumLogLevel) {
        val value = message()
        if (value is Throwable) {
            level.exceptionLogger("com.melmetix", value.message ?: "", value)
        } else if (value != null) {
            level.logger("com.melmetix", value.toString())
        }
        handler?.invoke(value.toString())
    }
}
