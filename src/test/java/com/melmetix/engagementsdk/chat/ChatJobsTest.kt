/*
 * Runs each chat job end to end through the SDK's public API and checks both what the SDK reports
 * and what the stub server then holds. Callback results come through call, live pushes through the
 * Recorder that connect installs, and server state through direct http requests, sometimes made
 * with another profile's token to act as a second viewer. Each test starts from the fresh server
 * and SDK that ChatTestSupport sets up.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.ChatRoomListener
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination
import com.melmetix.engagementsdk.chat.data.remote.PinMessageInfo
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.publicapis.BlockedInfo
import com.melmetix.engagementsdk.publicapis.ChatUserMuteStatus
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.EngagementModule

/** Each chat job through the SDK's public API against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest : ChatTestSupport() {

    @Test
    fun connectsSendsTwoMessagesAndReadsThemBack() {
        val room = createRoom("Lobby")
        val (session, recorder) = connect(room.id)
        var info: ChatRoomInfo? = null
        session.setChatRoomListener(object : ChatRoomListener {
            override fun onChatRoomUpdate(chatRoom: ChatRoomInfo) { info = chatRoom }
        })
        // The listener is set after connect, so the room is joined again for room info to reach
        // it.
        session.connectToChatRoom(room.id)
        waitFor { info != null }
        assertEquals("Lobby", info!!.title)

        session.sendChatMessage("hello")
        session.sendChatMessage("world")
        // The two sends arrive in the order they were made.
        waitFor { recorder.received.size == 2 }
        assertEquals(listOf("hello", "world"), recorder.received.map { it.message })
        assertEquals(me()["id"].asString, recorder.received[0].senderId)

        // A second session on the room gets both messages in its latest history batch, so they
        // were stored on the server.
        val (_, later) = connect(room.id)
        assertEquals(listOf("hello", "world"), later.history.last().map { it.message })
    }

    @Test
    fun sendsACustomMessage() {
        val (session, _) = connect(createRoom().id)
        val (message, error) = call<MelmeTixChatMessage> { session.sendCustomChatMessage("{\"poll\":7}", it) }
        assertNull(error)
        assertEquals("{\"poll\":7}", message!!.customData)
    }

    @Test
    fun sendsAnImageMessage() {
        val (session, recorder) = connect(createRoom().id)
        val source = server.urlFor(EngagementModule.HOST, "/api/v1/images/heart.png")
        session.sendChatMessage(null, source)
        waitFor { recorder.received.isNotEmpty() }
        val sent = recorder.received[0]
        // The sent message has width 16 and a new URL whose bytes equal the source's, so the image
        // was uploaded rather than linked.
        assertEquals(16, sent.imageWidth)
        assertTrue(sent.imageUrl!! != source)
        assertArrayEquals(bytes(source), bytes(sent.imageUrl!!))
    }

    @Test
    fun reportsAMessage() {
        val room = createRoom()
        val (session, recorder) = connect(room.id)
        session.sendChatMessage("spam")
        waitFor { recorder.received.isNotEmpty() }
        session.reportMessage(recorder.received[0])
        val reports = api("chat-rooms/${room.id}/reported-messages/")
        // reportMessage takes no callback, so the report list is polled until it holds one entry.
        waitFor { http("GET", reports)["count"].asInt == 1 }
        assertEquals(recorder.received[0].id, http("GET", reports)["results"].asJsonArray[0].asJsonObject["message_id"].asString)
    }

    @Test
    fun countsMessages() {
        val (session, recorder) = connect(createRoom().id)
        // Taken before sending, so the count since this time is exactly the two messages, returned
        // as a Byte.
        val start = System.currentTimeMillis()
        session.sendChatMessage("one")
        session.sendChatMessage("two")
        waitFor { recorder.received.size == 2 }
        assertEquals(2.toByte(), call<Byte> { session.getMessageCount(start, it) }.first)
    }

    @Test
    fun pinsAndUnpinsAMessage() {
        val room = createRoom()
        val (session, recorder) = connect(room.id)
        session.sendChatMessage("pin me")
        waitFor { recorder.received.isNotEmpty() }
        val message = recorder.received[0]
        val (pin, error) = call<PinMessageInfo> { sdk.chat().pinMessage(message.id!!, room.id, message, it) }
        assertNull(error)
        assertEquals("pin me", pin!!.messagePayload!!.message)
        val pins = api("pinned-messages/?chat_room_id=${room.id}")
        assertEquals(1, http("GET", pins)["count"].asInt)
        assertNull(call<MelmeTixEmptyResponse> { sdk.chat().unPinMessage(pin.id, it) }.second)
        assertEquals(0, http("GET", pins)["count"].asInt)
        // Pin and unpin also reach the listener, in that order and with the pin's id.
        waitFor { recorder.events.size == 2 }
        assertEquals(listOf("pinned ${pin.id}", "unpinned ${pin.id}"), recorder.events)
    }

    @Test
    fun anotherViewersMessageAndItsDeletionByTheHostArriveOverTheRoomsChannel() {
        val room = createRoom()
        val (_, recorder) = connect(room.id)
        val viewer = newProfile()
        // A second profile posts straight to the server with its own token; the message must reach
        // this session over the room's real-time channel with that profile as sender.
        val sent = http("POST", api("chat-rooms/${room.id}/messages/"), "{\"message\":\"hi all\"}", viewer["access_token"].asString)
        waitFor { recorder.received.isNotEmpty() }
        assertEquals(listOf(viewer["id"].asString to "hi all"), recorder.received.map { it.senderId to it.message })
        // Deleting with the room creator's token pushes a deletion event carrying that message id.
        http("DELETE", api("chat-rooms/${room.id}/messages/${sent["id"].asString}/"), bearer = token)
        waitFor { recorder.events.isNotEmpty() }
        assertEquals(listOf("deleted ${sent["id"].asString}"), recorder.events)
    }

    @Test
    fun pagesThroughMembers() {
        val room = createRoom()
        val others = List(2) { newProfile() }
        // Each other profile joins with its own token; the creator is already a member from
        // createRoom.
        others.forEach { http("POST", api("chat-rooms/${room.id}/memberships/"), "{}", it["access_token"].asString) }
        fun page(p: MelmeTixPagination) =
            call<List<MelmeTixUser>> { sdk.chat().getMembersOfChatRoom(room.id, p, it) }.first!!.map { it.id }
        val ids = listOf(me()["id"].asString) + others.map { it["id"].asString }
        // Pages hold two members in join order: FIRST gives the creator and first joiner, NEXT the
        // last joiner, and PREVIOUS returns to the first page, so the SDK keeps its page position
        // between calls.
        assertEquals(ids.take(2), page(MelmeTixPagination.FIRST))
        assertEquals(ids.drop(2), page(MelmeTixPagination.NEXT))
        assertEquals(ids.take(2), page(MelmeTixPagination.PREVIOUS))
    }

    @Test
    fun readsMutedStatus() {
        val room = createRoom()
        assertEquals(false, call<ChatUserMuteStatus> { sdk.chat().getProfileMutedStatus(room.id, it) }.first!!.isMuted)
        http("PUT", api("chat-rooms/${room.id}/mutes/${me()["id"].asString}/"), "{\"is_muted\":true}")
        assertEquals(true, call<ChatUserMuteStatus> { sdk.chat().getProfileMutedStatus(room.id, it) }.first!!.isMuted)
    }

    @Test
    fun readsBlockInfoAndUnblocks() {
        val other = newProfile()["id"].asString
        createRoom()
        val me = me()
        // Blocks the other profile as the current user, through the URL the profile JSON provides.
        http("POST", me["block_profile_url"].asString, "{\"blocked_profile_id\":\"$other\"}", token)
        val (block, _) = call<BlockedInfo> { sdk.chat().getProfileBlockInfo(other, it) }
        assertEquals(me["id"].asString, block!!.blockedByProfileId)
        assertNull(call<MelmeTixEmptyResponse> { sdk.chat().unBlockProfile(block.id, it) }.second)
        // Once unblocked, the lookup gives null for both result and error.
        assertEquals(null to null, call<BlockedInfo> { sdk.chat().getProfileBlockInfo(other, it) })
    }

    @Test
    fun createsUpdatesAndLeavesARoom() {
        val room = call<ChatRoomInfo> { sdk.chat().createChatRoom("Lobby", Visibility.MEMBERS, it) }.first!!
        assertEquals(Visibility.MEMBERS, room.visibility)
        val (updated, _) = call<ChatRoomInfo> { sdk.chat().updateChatRoom(room.id, "Lounge", Visibility.EVERYONE, it) }
        assertEquals(ChatRoomInfo(room.id, "Lounge", Visibility.EVERYONE), updated)
        // Leaving empties the member list, since the creator was its only member.
        assertNull(call<MelmeTixEmptyResponse> { sdk.chat().deleteCurrentUserFromChatRoom(room.id, it) }.second)
        assertEquals(0, http("GET", api("chat-rooms/${room.id}/memberships/"))["count"].asInt)
    }

    @Test
    fun loadsStickerAndReactionPacks() {
        val (session, _) = connect(createRoom().id)
        // The cast reaches the view model holding the sticker and reaction repositories.
        val model = (session as ChatSession).chatViewModel
        // Reactions load in the background; stickers are fetched here by blocking on the
        // suspending getter.
        waitFor { model.chatReactionRepository?.reactionList != null }
        val stickers = runBlocking { model.stickerPackRepository!!.getStickerPacks() }
        assertEquals(listOf("Faces", "Hands"), (stickers as Result.Success).data.map { it.name })
        val reactions = model.chatReactionRepository!!
        assertEquals(listOf("heart", "laugh"), reactions.reactionList!!.map { it.name })
        // Each reaction's image file appears on disk only after its download, hence the wait.
        waitFor { reactions.reactionList!!.all { reactions.imageFile(session.applicationContext, it).exists() } }
        assertNotNull(model.reportUrl)
    }

    @Test
    fun reusesTheSavedAccessToken() {
        createRoom()
        val first = me()["id"].asString
        val again = newSdk()
        val room = call<ChatRoomInfo> { again.chat().createChatRoom("Again", null, it) }.first!!
        val members = http("GET", api("chat-rooms/${room.id}/memberships/"))["results"].asJsonArray
        // The second SDK's room lists the first profile as first member, so the stored token was
        // reused rather than a new profile made.
        assertEquals(first, members[0].asJsonObject["profile"].asJsonObject["id"].asString)
    }

    /**
     * Fetches a URL's raw bytes; a null body fails with an exception.
     */
    private fun bytes(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes()
}
