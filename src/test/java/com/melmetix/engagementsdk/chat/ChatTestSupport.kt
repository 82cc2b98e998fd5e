package com.melmetix.engagementsdk.chat

import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melmetix.engagementsdk.AccessTokenDelegate
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.EpochTime
import com.melmetix.engagementsdk.MessageListener
import com.melmetix.engagementsdk.chat.data.remote.PinMessageInfo
import com.melmetix.engagementsdk.publicapis.ErrorDelegate
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.robolectric.shadows.ShadowLooper
import stubserver.EngagementModule
import stubserver.StubServer

/** Starts the stand-in server and an SDK pointed at it; answers arrive on the main looper. */
abstract class ChatTestSupport {
    lateinit var server: StubServer
    lateinit var sdk: EngagementSDK
    var token: String? = null
    val sdkErrors = mutableListOf<String>()

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("stub.url", server.url())
        sdk = newSdk()
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("stub.url")
    }

    fun newSdk(clientId: String = EngagementModule.CLIENT_ID) = EngagementSDK(
        clientId, RuntimeEnvironment.getApplication(),
        object : AccessTokenDelegate {
            override fun getAccessToken() = token
            override fun storeAccessToken(accessToken: String?) { token = accessToken }
        },
        object : ErrorDelegate() {
            override fun onError(error: String) { sdkErrors += error }
        }
    )

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }

    /** Calls the SDK and waits for its callback: (result, error). */
    fun <T> call(block: (MelmeTixCallback<T>) -> Unit): Pair<T?, String?> {
        var answer: Pair<T?, String?>? = null
        block(object : MelmeTixCallback<T>() {
            override fun onResponse(result: T?, error: String?) { answer = result to error }
        })
        waitFor { answer != null }
        return answer!!
    }

    fun createRoom(title: String = "Lobby") =
        call<ChatRoomInfo> { sdk.chat().createChatRoom(title, Visibility.EVERYONE, it) }.first!!

    /** A session connected to the room, with its listener. */
    fun connect(roomId: String): Pair<MelmeTixChatSession, Recorder> {
        val session = sdk.createChatSession(object : EngagementSDK.TimecodeGetter {
            override fun getTimecode() = EpochTime(1_000)
        })
        val recorder = Recorder()
        session.setMessageListener(recorder)
        val (_, error) = call<Unit> { session.connectToChatRoom(roomId, it) }
        check(error == null) { error!! }
        waitFor { recorder.history.isNotEmpty() }
        return session to recorder
    }

    fun api(path: String) = server.urlFor(EngagementModule.HOST, "/api/v1/$path")

    /** An HTML gateway page, and an empty body under a status without reason phrase; each with the error the SDK gives. */
    val errorPages = listOf(
        Triple(502, "<html><body>Bad Gateway</body></html>", "response code : 502 - Bad Gateway"),
        Triple(599, "", "response code : 599 - ")
    )
    private var answered = 0

    /** Answers each route ("METHOD pattern", below /api/v1/) with status and body before the stand-in; the routes answered before go back to it. */
    fun answer(status: Int, body: String, vararg routes: String) {
        @Suppress("UNCHECKED_CAST")
        val all = StubServer::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(server) as MutableList<Any>
        repeat(answered) { all.removeAt(0) }
        answered = routes.size
        for ((method, pattern) in routes.map { it.split(" ") }) {
            server.route(EngagementModule.HOST, method, "/api/v1/$pattern") { StubServer.Response.text(status, "text/html", body) }
            all.add(0, all.removeAt(all.lastIndex))
        }
    }

    /** Calls the stand-in directly, as another client or a moderator would. */
    fun http(method: String, url: String, body: String? = null, bearer: String? = null): JsonObject {
        val request = Request.Builder().url(url)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .apply { bearer?.let { header("Authorization", "Bearer $it") } }
            .build()
        OkHttpClient().newCall(request).execute().use {
            val text = it.body!!.string()
            check(it.isSuccessful) { "$method $url: ${it.code} $text" }
            return if (text.isEmpty()) JsonObject() else JsonParser.parseString(text).asJsonObject
        }
    }

    /** A new profile of the application: its JSON, with its access token. */
    fun newProfile() = http("POST", api("applications/${EngagementModule.CLIENT_ID}/profile/"), "{}")

    fun me() = http("GET", api("applications/${EngagementModule.CLIENT_ID}/profile/"), bearer = token)

    /** Whether a real-time client is subscribed to the channel: it has asked past its first timetoken. */
    fun subscribed(channel: String) = server.log.count { it.contains("/v2/subscribe/") && it.endsWith("/$channel/0") } >= 2

    class Recorder : MessageListener {
        val received = mutableListOf<MelmeTixChatMessage>()
        val history = mutableListOf<List<MelmeTixChatMessage>>()
        val errors = mutableListOf<Pair<String, String>>()
        /** Deletions, pins and unpins, as "deleted ID", "pinned ID", "unpinned ID". */
        val events = mutableListOf<String>()
        override fun onNewMessage(message: MelmeTixChatMessage) { received += message }
        override fun onHistoryMessage(messages: List<MelmeTixChatMessage>) { history += messages }
        override fun onErrorMessage(error: String, clientMessageId: String) { errors += error to clientMessageId }
        override fun onDeleteMessage(messageId: String) { events += "deleted $messageId" }
        override fun onPinMessage(message: PinMessageInfo) { events += "pinned ${message.id}" }
        override fun onUnPinMessage(pinMessageId: String) { events += "unpinned $pinMessageId" }
    }
}
