/*
 * Pushes SDK chat calls into failure and checks what reaches the caller: callbacks get a null
 * result and text like "response code : 404 - Not Found", while session sends report to the
 * Recorder listener. Failures come from unknown ids, server-side refusals, routes overridden by
 * answer(), a stopped server and bad start-up settings.
 */
package com.melmetix.engagementsdk.chat

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.EpochTime
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination
import com.melmetix.engagementsdk.chat.data.remote.PinMessageInfo
import com.melmetix.engagementsdk.publicapis.ChatUserMuteStatus
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage
import com.melmetix.engagementsdk.publicapis.MelmeTixEmptyResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The error paths the chat calls share, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ChatErrorPathsTest : ChatTestSupport() {

    @Test
    fun unknownRoomGivesTheStatusToEveryCall() {
        // Room "999" was never created, so each of the five calls below ends in this same 404
        // text.
        val notFound = "response code : 404 - Not Found"
        val session = sdk.createChatSession(object : EngagementSDK.TimecodeGetter {
            override fun getTimecode() = EpochTime(0)
        })
        assertEquals(null to notFound, call<Unit> { session.connectToChatRoom("999", it) })
        assertEquals(null to notFound, call<List<MelmeTixUser>> { sdk.chat().getMembersOfChatRoom("999", MelmeTixPagination.FIRST, it) })
        assertEquals(null to notFound, call<ChatUserMuteStatus> { sdk.chat().getProfileMutedStatus("999", it) })
        assertEquals(null to notFound, call<MelmeTixEmptyResponse> { sdk.chat().deleteCurrentUserFromChatRoom("999", it) })
        assertEquals(null to notFound, call<ChatRoomInfo> { sdk.chat().updateChatRoom("999", "x", null, it) })
    }

    @Test
    fun refusedCallsGiveCodeAndReason() {
        val room = createRoom()
        val (session, recorder) = connect(room.id)
        // A message with id "777" that the server never saw, used to make pinning fail.
        val payload = MelmeTixChatMessage("777", null, room.id, "never sent")
        assertEquals(null to "response code : 400 - Bad Request",
            call<PinMessageInfo> { sdk.chat().pinMessage("777", room.id, payload, it) })
        assertEquals(null to "response code : 404 - Not Found", call<MelmeTixEmptyResponse> { sdk.chat().unPinMessage("777", it) })
        assertEquals(null to "response code : 404 - Not Found", call<MelmeTixEmptyResponse> { sdk.chat().unBlockProfile("777", it) })
        assertEquals(null to "response code : 400 - Bad Request", call<MelmeTixUser> { sdk.updateChatNickname(" ", it) })

        // Muting the current profile directly on the server makes the next send fail with 403,
        // reported to the listener with a non-empty client message id.
        http("PUT", api("chat-rooms/${room.id}/mutes/${me()["id"].asString}/"), "{\"is_muted\":true}")
        session.sendChatMessage("hush")
        waitFor { recorder.errors.isNotEmpty() }
        assertEquals("response code : 403 - Forbidden", recorder.errors[0].first)
        assertTrue(recorder.errors[0].second.isNotEmpty())
        assertTrue(recorder.received.isEmpty())
    }

    @Test
    fun errorPagesThatAreNotJsonGiveCodeAndReason() {
        val room = createRoom()
        val (session, recorder) = connect(room.id)
        val payload = MelmeTixChatMessage("777", null, room.id, "never sent")
        val r = "chat-rooms/{room}/"
        // errorPages holds a 502 HTML page and a 599 empty body; answer() drops the previous
        // round's overrides, so each round sees only its own status.
        for ((status, body, error) in errorPages) {
            answer(status, body, "POST chat-rooms/", "PUT $r", "GET ${r}mutes/{profile}/", "GET ${r}memberships/",
                "DELETE ${r}memberships/", "GET ${r}message-count/", "POST ${r}custom-messages/", "POST ${r}messages/",
                "POST ${r}images/", "POST pinned-messages/", "DELETE pinned-messages/{pin}/")
            // Only the error strings are compared; each of the nine calls must yield exactly the
            // page's expected text.
            assertEquals(List(9) { error }, listOf(
                call<ChatRoomInfo> { sdk.chat().createChatRoom("x", null, it) },
                call<ChatRoomInfo> { sdk.chat().updateChatRoom(room.id, "x", null, it) },
                call<ChatUserMuteStatus> { sdk.chat().getProfileMutedStatus(room.id, it) },
                call<List<MelmeTixUser>> { sdk.chat().getMembersOfChatRoom(room.id, MelmeTixPagination.FIRST, it) },
                call<MelmeTixEmptyResponse> { sdk.chat().deleteCurrentUserFromChatRoom(room.id, it) },
                call<Byte> { session.getMessageCount(0, it) },
                call<MelmeTixChatMessage> { session.sendCustomChatMessage("{}", it) },
                call<PinMessageInfo> { sdk.chat().pinMessage("777", room.id, payload, it) },
                call<MelmeTixEmptyResponse> { sdk.chat().unPinMessage("777", it) }
            ).map { it.second })
            // Cleared so the wait below counts only this round's two send failures.
            recorder.errors.clear()
            session.sendChatMessage("hi")
            // The source image's GET route is not overridden, so the picture loads and the failure
            // comes from the overridden image upload.
            session.sendChatMessage(null, api("images/heart.png"))
            waitFor { recorder.errors.size == 2 }
            assertEquals(listOf(error, error), recorder.errors.map { it.first })
        }
    }

    @Test
    fun noPageInADirectionSendsNoRequest() {
        val room = createRoom()
        // With no page read yet, NEXT has nowhere to go and fails locally with "No More data to
        // load".
        val (users, error) = call<List<MelmeTixUser>> { sdk.chat().getMembersOfChatRoom(room.id, MelmeTixPagination.NEXT, it) }
        assertEquals(null to "No More data to load", users to error)
        assertFalse(server.log.any { it.endsWith("/memberships/") })
    }

    @Test
    fun unreadableImageReachesTheListener() {
        val (session, recorder) = connect(createRoom().id)
        session.sendChatMessage(null, api("images/missing.png"))
        waitFor { recorder.errors.isNotEmpty() }
        // The error names the missing file, and no upload POST follows, so an unreadable source
        // stops the send before any upload.
        assertTrue(recorder.errors[0].first, recorder.errors[0].first.contains("missing.png"))
        assertFalse(server.log.any { it.startsWith("POST") && it.endsWith("/images/") })
    }

    @Test
    fun unreachableServerGivesAnErrorNotACrash() {
        // Creating a room first shows the SDK was working before the server stops.
        createRoom()
        server.stop()
        val (room, error) = call<ChatRoomInfo> { sdk.chat().createChatRoom("Later", null, it) }
        assertEquals(null, room)
        // error!! turns a null error into an exception; the text comes from the failed connection
        // attempt.
        assertTrue(error, error!!.contains("Failed to connect"))
    }

    @Test
    fun failedStartGoesToTheErrorDelegate() {
        // Waiting for the first SDK's token lets its start-up finish, so sdkErrors holds only the
        // errors of the two SDKs made below.
        waitFor { token != null }
        newSdk("unknown-client")
        waitFor { sdkErrors.isNotEmpty() }
        assertEquals("response code : 404 - Not Found", sdkErrors[0])

        // Every SDK reads the same token field through its AccessTokenDelegate, so this bad token
        // is what the next SDK presents, giving 401.
        token = "not-a-token"
        newSdk()
        waitFor { sdkErrors.size == 2 }
        assertEquals("response code : 401 - Unauthorized", sdkErrors[1])
        // No profile was created under the unknown client id.
        assertFalse(server.log.any { it.startsWith("POST") && it.endsWith("/profile/") && it.contains("unknown") })
    }
}
