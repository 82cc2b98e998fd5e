package com.melmetix.engagementsdk.core.exceptionhelpers

import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a remote call and turns an exception it throws (no connection, a bad URL, a body that is
 * not the JSON expected) into Result.Error, so that callers get a result either way.
 */
suspend fun <T> safeRemoteApiCall(executable: suspend () -> Result<T>): Result<T> = try {
    executable()
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    if (LogLevel.Error >= minimumLogLevel) {
        LogLevel.Error.exceptionLogger("com.melmetix", "Remote call failed", e)
        handler?.invoke(e.toString())
    }
    Result.Error(IOException(e.message ?: e.toString(), e))
}
