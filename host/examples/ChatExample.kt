/*
 * Runs the engagement SDK's chat jobs one after another against a local server and prints each
 * result. run gets the server from StubServer.serving and keeps it for api(), then chatJobs goes
 * through the public API: it creates and updates a room, connects two sessions, sends text, custom
 * and image messages, pins, lists members and blocks, then leaves. Other viewers and the delete of
 * their message go through raw HTTP calls. The SDK's listener callbacks fill received and deleted,
 * and waitFor is polled on them before a step goes on. Each step leans on the previous ones: the
 * room's id, the first received message, the saved token.
 */
package examples

import com.melmetix.engagementsdk.AccessTokenDelegate
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.EpochTime
import com.melmetix.engagementsdk.MessageListener
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.ChatRoomInfo
import com.melmetix.engagementsdk.chat.ChatSession
import com.melmetix.engagementsdk.chat.Visibility
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination
import com.melmetix.engagementsdk.chat.data.remote.PinMessageInfo
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.publicapis.BlockedInfo
import com.melmetix.engagementsdk.publicapis.ChatUserMuteStatus
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse
import com.melmetor.cbntv.app.android.christian.tv.FamilyApplication
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.EngagementModule
import stubserver.StubServer

/**
 * Every chat job of the engagement SDK, called through its public API against the stand-in
 * server, with what each answers printed. Run:
 *   mvn -q test -Dtest=ChatExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class ChatExample {
    /**
     * Set at the start of run; api() uses it, so it is read only after that.
     */
    private lateinit var server: StubServer
    /**
     * Message ids the session's listener reports as deleted; the delete step waits until this is
     * non-empty.
     */
    private val deleted = mutableListOf<String>()

    @Test
    fun run() = StubServer.serving {
        server = it
        chatJobs()
    }

    private fun chatJobs() {
        // The delegate below reads and stores this, so the token the SDK saves is the one later
        // raw calls send as bearer to act as the same profile.
        var token: String? = null
        val sdk = EngagementSDK(
            FamilyApplication.MELMETIX_CLIENT_ID, RuntimeEnvironment.getApplication(),
            object : AccessTokenDelegate {
                override fun getAccessToken() = token
                override fun storeAccessToken(accessToken: String?) { token = accessToken; println("token to save: $accessToken") }
            }
        )
        val chat = sdk.chat()
        // The room's id is needed by every later step, hence the !!.
        val room = await<ChatRoomInfo>("create room") { chat.createChatRoom("Live event", Visibility.EVERYONE, it) }!!
        await<ChatRoomInfo>("update room") { chat.updateChatRoom(room.id, "Live event chat", Visibility.MEMBERS, it) }

        // The sending session gives the current time as its timecode; the reader below gives 0.
        val session = sdk.createChatSession(object : EngagementSDK.TimecodeGetter {
            override fun getTimecode() = EpochTime(System.currentTimeMillis())
        })
        val received = mutableListOf<MelmeTixChatMessage>()
        session.setMessageListener(printer("session", received))
        // Messages sent from this point on are what the later message count covers.
        val start = System.currentTimeMillis()
        await<Unit>("connect") { session.connectToChatRoom(room.id, it) }
        session.sendChatMessage("Hello")
        session.sendChatMessage("Welcome to the live event")
        // Goes on only after both messages come back through the session's listener.
        waitFor { received.size == 2 }
        println("read back (a new session):")
        // A second session on the same room; what its listener receives shows what a newcomer
        // gets.
        val reader = sdk.createChatSession(object : EngagementSDK.TimecodeGetter {
            override fun getTimecode() = EpochTime(0)
        })
        reader.setMessageListener(printer("reader", mutableListOf()))
        await<Unit>("connect") { reader.connectToChatRoom(room.id, it) }
        await<MelmeTixChatMessage>("custom message (post API)", { "${it.customData} from ${it.senderNickname}" }) { session.sendCustomChatMessage("{\"poll\":\"p1\"}", it) }
        // No text and an image URL on the local server; the wait below is for the received message
        // that has an image URL.
        session.sendChatMessage(null, server.urlFor(EngagementModule.HOST, "/api/v1/images/heart.png"))
        waitFor { received.any { it.imageUrl != null } }
        val image = received.first { it.imageUrl != null }
        println("image uploaded and sent: ${image.imageUrl} ${image.imageWidth}x${image.imageHeight}")
        await<Byte>("message count") { session.getMessageCount(start, it) }
        session.reportMessage(received[0])

        // Pins the first message received; the pin's id is what unpin needs.
        val pin = await<PinMessageInfo>("pin", { "pin ${it.id} of \"${it.messagePayload?.message}\"" }) { chat.pinMessage(received[0].id!!, room.id, received[0], it) }!!
        await<MelmeTixEmptyResponse>("unpin", { "done" }) { chat.unPinMessage(pin.id, it) }

        println("two more viewers join (through the stand-in):")
        // Two new profiles made with an empty body; each answer holds that profile's id and access
        // token.
        val viewers = List(2) { http("POST", api("applications/${FamilyApplication.MELMETIX_CLIENT_ID}/profile/"), "{}") }
        // Each viewer joins the room with its own token before posting.
        viewers.forEach { http("POST", api("chat-rooms/${room.id}/memberships/"), "{}", it["access_token"].asString) }
        val posted = http("POST", api("chat-rooms/${room.id}/messages/"), "{\"message\":\"Hi from a viewer\"}", viewers[0]["access_token"].asString)
        // Waits until the viewer's message, matched by the id the server returned, reaches the
        // session.
        waitFor { received.any { it.id == posted["id"].asString } }
        println("the room's host (me) deletes the viewer's message:")
        // Sent with the token of the profile that created the room.
        http("DELETE", api("chat-rooms/${room.id}/messages/${posted["id"].asString}/"), bearer = token)
        waitFor { deleted.isNotEmpty() }
        // The same member list asked for as its first, next and previous page.
        for (page in listOf(MelmeTixPagination.FIRST, MelmeTixPagination.NEXT, MelmeTixPagination.PREVIOUS)) {
            await<List<MelmeTixUser>>("members $page", { users -> users.map { it.nickname } }) { chat.getMembersOfChatRoom(room.id, page, it) }
        }
        await<ChatUserMuteStatus>("muted status") { chat.getProfileMutedStatus(room.id, it) }

        // This profile's record supplies the URL used to block the first viewer.
        val me = http("GET", api("applications/${FamilyApplication.MELMETIX_CLIENT_ID}/profile/"), bearer = token)
        val other = viewers[0]["id"].asString
        http("POST", me["block_profile_url"].asString, "{\"blocked_profile_id\":\"$other\"}", token)
        // Block info from the SDK gives the id that unblock needs; the same query is repeated
        // after the unblock.
        val block = await<BlockedInfo>("block info") { chat.getProfileBlockInfo(other, it) }!!
        await<MelmeTixEmptyResponse>("unblock", { "done" }) { chat.unBlockProfile(block.id, it) }
        await<BlockedInfo>("block info after unblock") { chat.getProfileBlockInfo(other, it) }

        // The cast reaches the session's view model for reactions and sticker packs, which this
        // step reads there.
        val model = (session as ChatSession).chatViewModel
        // The reaction list is loaded in the background, so it is waited for before being read.
        waitFor { model.chatReactionRepository?.reactionList != null }
        val stickers = runBlocking { model.stickerPackRepository!!.getStickerPacks() }
        println("sticker packs: ${(stickers as Result.Success).data.map { pack -> pack.name to pack.stickers.map { it.shortcode } }}")
        println("reactions: ${model.chatReactionRepository!!.reactionList!!.map { it.name }}")
        println("reports held: ${http("GET", api("chat-rooms/${room.id}/reported-messages/"))}")

        await<MelmeTixEmptyResponse>("leave room", { "done" }) { chat.deleteCurrentUserFromChatRoom(room.id, it) }
        // A room id that does not exist, to print how the connect callback answers.
        await<Unit>("connect to an unknown room") { session.connectToChatRoom("no-such-room", it) }
        session.close()
    }

    /** Keeps the new messages; prints each callback under the session's name. */
    private fun printer(name: String, received: MutableList<MelmeTixChatMessage>) = object : MessageListener {
        override fun onNewMessage(message: MelmeTixChatMessage) {
            // Appended before printing; the waitFor steps poll this list.
            received += message
            // Prints the text, or else the custom data, or else the image URL.
            println("  $name, new message: ${message.message ?: message.customData ?: message.imageUrl} from ${message.senderNickname}")
        }
        override fun onHistoryMessage(messages: List<MelmeTixChatMessage>) =
            println("  $name, history: ${messages.map { it.message ?: it.customData ?: it.imageUrl }}")
        override fun onErrorMessage(error: String, clientMessageId: String) = println("  $name, error: $error")
        override fun onDeleteMessage(messageId: String) {
            deleted += messageId
            println("  $name, deleted message: $messageId")
        }
        override fun onPinMessage(message: PinMessageInfo) = println("  $name, pinned: \"${message.messagePayload?.message}\" (pin ${message.id})")
        override fun onUnPinMessage(pinMessageId: String) = println("  $name, unpinned: pin $pinMessageId")
    }



    /**
     * URLs on the server's engagement host under /api/v1/.
     */
    private fun api(path: String) = server.urlFor(EngagementModule.HOST, "/api/v1/$path")
}
