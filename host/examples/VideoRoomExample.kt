/*
 * Runs the video plugin's view in a Robolectric activity against a StubServer. A room and a second
 * participant are made by direct HTTP, then an SDK session is attached to the view, joins the
 * room, toggles mic and camera, leaves, and tries an unknown room. Progress is never awaited
 * through callbacks: each step polls the view's tiles and button icons, or counts errors from the
 * ErrorDelegate.
 */
package examples

import android.Manifest
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.publicapis.ErrorDelegate
import com.melmetix.sceenic.plugin.MelmeTixSceenicVideoView
import com.melmetix.sceenic.plugin.R
import com.melmetix.sceenic.plugin.extensions.createVideoSession
import com.melmetor.cbntv.app.android.christian.tv.FamilyApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.EngagementModule
import stubserver.StubServer
import stubserver.VideoRoomModule

/**
 * A video room through the plugin: MelmeTixSceenicVideoView in an activity, a session from
 * EngagementSDK.createVideoSession, a room of the stand-in server that another participant is in,
 * the mic and camera toggles, leaving, and an unknown room. Run:
 *   mvn -q test -Dtest=VideoRoomExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class VideoRoomExample {
    /**
     * Assigned from the serving block before videoRoom builds any URL from it.
     */
    private lateinit var server: StubServer

    @Test
    fun run() = StubServer.serving {
        server = it
        videoRoom()
    }

    private fun videoRoom() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the view or session exists, so the plugin finds camera and microphone
        // already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The answer's id is what joinVideoRoom takes, while video_room_session_identifier builds
        // the participant URL on the video host.
        val room = http("POST", server.urlFor(EngagementModule.HOST, "/api/v1/video-rooms/"), "{}")
        val participants = server.urlFor(VideoRoomModule.HOST, "/v1/sessions/${room["video_room_session_identifier"].asString}/participants/")
        // Bob joins directly through the server, which is why the tile count waited for below is
        // two.
        http("POST", participants, "{\"name\":\"Bob\"}")
        println("video room ${room["id"].asString}; Bob joined it from another device")

        // No token delegate, so the SDK's user load always creates a new profile.
        val sdk = EngagementSDK(FamilyApplication.MELMETIX_CLIENT_ID, app)
        // Errors are counted: the first is awaited after leaving, the second after joining an
        // unknown room.
        val errors = mutableListOf<String>()
        val session = sdk.createVideoSession(object : ErrorDelegate() {
            override fun onError(error: String) {
                errors += error
                println("error: $error")
            }
        })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = MelmeTixSceenicVideoView(activity, null)
        activity.setContentView(view)
        view.setSession(session)
        session.videoConnectionStateEventStream.subscribe(this) { println("connection: $it") }

        session.joinVideoRoom(room["id"].asString)
        session.setDisplayName("Ann")
        // Two tiles: the local user and Bob.
        waitFor { tiles(view).size == 2 }
        println("tiles: ${tiles(view)}")
        println("icons: ${icons(view)}")

        // icons joins the mic and camera drawable names with a space, so startsWith looks at the
        // mic alone.
        view.findViewById<ImageView>(R.id.mic)!!.performClick()
        waitFor { icons(view).startsWith("ic_mic_off") }
        // The server's participant list is printed so the mute can be seen there too.
        println("mic clicked: icons ${icons(view)}; on the server ${http("GET", participants)["participants"]}")
        view.findViewById<ImageView>(R.id.cam)!!.performClick()
        // endsWith looks at the camera icon alone.
        waitFor { icons(view).endsWith("ic_camera_off") }
        println("camera clicked: icons ${icons(view)}")

        view.findViewById<ImageView>(R.id.call_end)!!.performClick()
        // Leaving is detected by the first error reaching the delegate; the toast and the server's
        // list are printed after it.
        waitFor { errors.isNotEmpty() }
        println("left: tiles ${tiles(view)}; toast \"${ShadowToast.getTextOfLatestToast()}\"; on the server ${http("GET", participants)["participants"]}")

        session.joinVideoRoom("no-such-room")
        // Waits for the second error, the one for the unknown room.
        waitFor { errors.size == 2 }
    }

    /** The names on the participant tiles shown. */
    private fun tiles(view: MelmeTixSceenicVideoView): List<String> {
        val list = view.findViewById<RecyclerView>(R.id.list_video_call_participants)!!
        // Uses childCount, so only the rows the RecyclerView has laid out are read, not every
        // adapter item.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.participant_name)!!.text.toString() }
    }

    /** The drawables shown by the mic and camera buttons. */
    private fun icons(view: MelmeTixSceenicVideoView) = listOf(R.id.mic, R.id.cam).joinToString(" ") {
        // createdFromResId is the resource id the drawable was loaded from; its entry name, such
        // as ic_mic_off, is what the waits match.
        view.resources.getResourceEntryName(shadowOf(view.findViewById<ImageView>(it)!!.drawable).createdFromResId)
    }
}
