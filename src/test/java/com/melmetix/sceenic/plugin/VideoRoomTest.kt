/*
 * Joins a video room through the session, with the view showing the participants, and checks what
 * the view, the connection states and the server report. hostTheView grants camera and microphone
 * permissions and builds the session with a delegate that collects errors. It then places the view
 * in an activity, binds it to the session and records each connection state, and the tests read
 * those lists. tiles and icon read participant names and button drawables back from the view.
 */
package com.melmetix.sceenic.plugin

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.melmetix.engagementsdk.chat.ChatTestSupport
import com.melmetix.engagementsdk.publicapis.ErrorDelegate
import com.melmetix.sceenic.plugin.extensions.createVideoSession
import com.melmetix.sceenic.plugin.utils.VideoConnectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.EngagementModule
import stubserver.VideoRoomModule

/** A video room through the plugin's view and session, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class VideoRoomTest : ChatTestSupport() {
    private val errors = mutableListOf<String>()
    private val states = mutableListOf<VideoConnectionState?>()
    private lateinit var session: MelmeTixSceenicVideoSession
    private lateinit var view: MelmeTixSceenicVideoView

    @Before
    fun hostTheView() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        session = sdk.createVideoSession(object : ErrorDelegate() {
            override fun onError(error: String) { errors += error }
        })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        view = MelmeTixSceenicVideoView(activity, null)
        activity.setContentView(view)
        view.setSession(session)
        // The test itself is the subscription owner, and every state change is appended so the
        // whole sequence can be compared.
        session.videoConnectionStateEventStream.subscribe(this) { states += it }
    }

    @Test
    fun joinsShowsTheOthersTogglesAndLeaves() {
        // Creates a room on the engagement host, then adds Bob directly to the participant list of
        // that room's session on the video host.
        val room = http("POST", server.urlFor(EngagementModule.HOST, "/api/v1/video-rooms/"), "{}")
        val participants = server.urlFor(VideoRoomModule.HOST, "/v1/sessions/${room["video_room_session_identifier"].asString}/participants/")
        val bob = http("POST", participants, "{\"name\":\"Bob\"}")["participant"].asJsonObject

        session.joinVideoRoom(room["id"].asString)
        // A display name set after the join still names the user's tile Ann.
        session.setDisplayName("Ann")
        waitFor { tiles() == listOf("Ann", "Bob") }
        // By then exactly two states have arrived, connecting and then connected.
        assertEquals(listOf(VideoConnectionState.CONNECTING, VideoConnectionState.CONNECTED), states)

        view.findViewById<View>(R.id.mic)!!.performClick()
        waitFor { icon(R.id.mic) == "ic_mic_off" }
        // The server's own participant record confirms that the mic click turned Ann's audio off,
        // not just the icon.
        val ann = http("GET", participants)["participants"].asJsonArray.map { it.asJsonObject }.single { it["name"].asString == "Ann" }
        assertFalse(ann["audio_enabled"].asBoolean)
        view.findViewById<View>(R.id.cam)!!.performClick()
        waitFor { icon(R.id.cam) == "ic_camera_off" }

        // Removing Bob on the server makes his tile leave the view.
        http("DELETE", "$participants${bob["id"].asString}/")
        waitFor { tiles() == listOf("Ann") }

        // call_end leaves the room. The last state is DISCONNECTED, no tiles remain and the server
        // lists no participants.
        view.findViewById<View>(R.id.call_end)!!.performClick()
        waitFor { states.last() == VideoConnectionState.DISCONNECTED }
        assertEquals(emptyList<String>(), tiles())
        assertEquals(0, http("GET", participants)["participants"].asJsonArray.size())
    }

    @Test
    fun anUnknownRoomIsReportedToTheErrorDelegate() {
        session.joinVideoRoom("no-such-room")
        waitFor { errors.isNotEmpty() }
        // The 404 reaches the error delegate as text, and the state stays at CONNECTING with no
        // later change.
        assertEquals(listOf("response code : 404 - Not Found"), errors)
        assertEquals(listOf(VideoConnectionState.CONNECTING), states)
    }

    private fun tiles(): List<String> {
        // Reads names from the child views the list currently holds.
        val list = view.findViewById<RecyclerView>(R.id.list_video_call_participants)!!
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.participant_name)!!.text.toString() }
    }

    /**
     * Gives the resource name of the drawable an ImageView was created from, such as ic_mic_off.
     */
    private fun icon(id: Int) =
        view.resources.getResourceEntryName(shadowOf(view.findViewById<ImageView>(id)!!.drawable).createdFromResId)
}
