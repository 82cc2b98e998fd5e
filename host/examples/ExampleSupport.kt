package examples

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/** Calls the SDK, waits for its first callback and prints the answer. */
internal fun <T> await(job: String, show: (T) -> Any? = { it }, block: (MelmeTixCallback<T>) -> Unit): T? {
    var answer: Pair<T?, String?>? = null
    block(object : MelmeTixCallback<T>() {
        override fun onResponse(result: T?, error: String?) { if (answer == null) answer = result to error }
    })
    waitFor { answer != null }
    println("$job: " + (answer!!.second?.let { "error $it" } ?: answer!!.first?.let(show)))
    return answer!!.first
}

/** Runs the main thread until condition holds, for ten seconds at most. */
internal fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(5)
    }
}

/** Whether a real-time client is subscribed to the channel: it has asked past its first timetoken. */
internal fun subscribed(server: StubServer, channel: String) =
    server.log.count { it.contains("/v2/subscribe/") && it.endsWith("/$channel/0") } >= 2

/** A request to the stand-in server, as another device or the event's host would make it. */
internal fun http(method: String, url: String, body: String? = null, bearer: String? = null): JsonObject {
    val request = Request.Builder().url(url)
        .method(method, body?.toRequestBody("application/json".toMediaType()))
        .apply { bearer?.let { header("Authorization", "Bearer $it") } }
        .build()
    return OkHttpClient().newCall(request).execute().use {
        val text = it.body!!.string()
        if (text.isEmpty()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }
}
