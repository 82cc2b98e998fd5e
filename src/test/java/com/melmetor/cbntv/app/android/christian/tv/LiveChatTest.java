/*
 * Plays a live event with chat through the app, as AppHost drives it with text commands, and
 * checks the chat name rules, the message list and sending. Each test starts its own server and
 * points the app at it through the stub.url system property, which stopServer clears again.
 * waitUntil checks a condition up to 500 times with host.waitFor(20) between checks, then asserts
 * it. cells reads the message list through its adapter. playLiveEvent sends start, page-finished
 * and the two player commands in that order, then returns the activity.
 */
package com.melmetor.cbntv.app.android.christian.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatUtil;
import com.melmetor.cbntv.app.android.christian.tv.host.AnalyticsRecorder;
import com.melmetor.cbntv.app.android.christian.tv.host.AppHost;
import com.melmetor.cbntv.app.android.christian.tv.host.PageWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.DemoRoom;
import stubserver.EngagementModule;
import stubserver.StubServer;

/** A live event's chat in the player, through MainActivity and NativePlayerFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageWebView.class, AnalyticsRecorder.class}, instrumentedPackages = "com.google.firebase.analytics")
public class LiveChatTest {
    // This request line checks a chat name with the server. It is counted to show how many names
    // reached the server.
    private static final String VALIDATION = "POST /validation.example/partners/video/portal_validation.aspx";
    private final AppHost host = new AppHost();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // PageWebView keeps static state, so it is reset before each test.
        PageWebView.reset();
        server = StubServer.start(0);
        // The property is set before the app starts, so the app's requests go to this server.
        System.setProperty("stub.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("stub.url");
    }

    private void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            host.waitFor(20);
        }
        // The last check makes a timeout fail with a message instead of passing quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Each message cell in the chat list: "sender: text". The cells come from the list's adapter,
     * as the list lays out only those in view.
     */
    @SuppressWarnings("unchecked")
    private List<String> cells(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.chatdisplay);
        // The raw cast lets createViewHolder and bindViewHolder take the list's holders.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is made and bound for every position, so cells that are off screen are
            // read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View cell = holder.itemView;
            cells.add(((TextView) cell.findViewById(R.id.chat_nickname)).getText() + ": "
                    + ((TextView) cell.findViewById(R.id.chatMessage)).getText());
        }
        return cells;
    }

    /** Starts the app and plays a live event with chat in the room. */
    private MainActivity playLiveEvent(String roomId) throws Exception {
        host.exec("start");
        host.exec("page-finished");
        // Sends CONSTRUCTED, then PLAY with live, liveEvent and liveChatEnabled set and the room
        // id. The brightcoveMetadata value is itself escaped JSON inside the message.
        host.exec("call AndroidNativePlayer.postMessage \"live1\" {\"command\":\"CONSTRUCTED\"}");
        host.exec("call AndroidNativePlayer.postMessage \"live1\" {\"command\":\"PLAY\",\"brightcoveMetadata\":"
                + "\"{\\\"sources\\\":[{\\\"src\\\":\\\"https://videos.example/live.m3u8\\\"}]}\",\"live\":true,"
                + "\"hasNextVideo\":false,\"seekTime\":0,\"liveEvent\":true,\"liveChatEnabled\":true,"
                + "\"chatroomId\":\"" + roomId + "\",\"endSlatePosterImage\":\"\"}");
        return host.activity();
    }

    @Test
    public void liveEventAsksForAChatNameThenListsAndSendsTheRoomsMessages() throws Exception {
        String roomId = DemoRoom.create(server);
        MainActivity activity = playLiveEvent(roomId);
        View nameEntry = activity.findViewById(R.id.ll_chat_name);
        View chat = activity.findViewById(R.id.player_chat_view);
        assertEquals(View.VISIBLE, nameEntry.getVisibility());
        assertEquals(View.GONE, chat.getVisibility());
        // The bad-word list is fetched before any name is tried, and the extra 300 ms lets its
        // response be handled.
        waitUntil(() -> server.log.contains("GET /services.tvnetwork.example/noindex/bw/badwords.txt"));
        host.waitFor(300);

        // refused by the app's names, by the bad-word list, then by the server
        for (String name : new String[] {"Pat Fan", "Heckler", "Admin"}) {
            int dialogs = ShadowDialog.getShownDialogs().size();
            host.exec("type et_chat_name " + name);
            host.exec("click btn_chat_name_save");
            waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
            assertEquals(activity.getString(R.string.chat_name_not_allowed),
                    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        }
        // Only Admin got as far as the server, so the validation request went out once.
        assertEquals(1, server.log.stream().filter(VALIDATION::equals).count());
        // A refused name is never saved.
        assertNull(ChatUtil.getChatName(activity, null));

        int dialogs = ShadowDialog.getShownDialogs().size();
        host.exec("type et_chat_name Grace");
        host.exec("click btn_chat_name_save");
        // Two cells mean the room's messages have loaded after the name was accepted.
        waitUntil(() -> cells(activity).size() == 2);
        // No new dialog appeared, so Grace was accepted.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("Grace", ChatUtil.getChatName(activity, null));
        assertNotNull(ChatUtil.getMelmeTixAccessToken(activity));
        assertEquals(View.GONE, nameEntry.getVisibility());
        assertEquals(List.of("Pastor Dan: Welcome to Family Night!", "Pastor Dan: Tell us where you are watching from."),
                cells(activity));
        View input = activity.findViewById(R.id.edittext_chat_message);
        // The message field's bottom edge must lie within the window's height, so the field stays
        // on screen.
        int[] at = new int[2];
        input.getLocationInWindow(at);
        assertTrue("message field on screen", at[1] + input.getHeight() <= activity.getWindow().getDecorView().getHeight());

        host.exec("type edittext_chat_message Hello from Ohio!");
        host.exec("click button_chat_send");
        waitUntil(() -> cells(activity).size() == 3);
        // the chat name saved is the sender's nickname
        assertEquals("Grace: Hello from Ohio!", cells(activity).get(2));
        // The server's own message list is asked directly over HTTP to confirm the send.
        String url = server.urlFor(EngagementModule.HOST, "/api/v1/chat-rooms/" + roomId + "/messages/?page_size=5");
        try (okhttp3.Response held = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(held.body().string().contains("\"message\":\"Hello from Ohio!\""));
        }

        // another viewer's message arrives over the room's real-time channel, and leaves when deleted
        host.exec("viewer Ruth " + roomId + " Greetings from Texas!");
        // Ruth's message arrives through the host's viewer command, and the delete command takes
        // it away.
        waitUntil(() -> cells(activity).contains("Ruth: Greetings from Texas!"));
        host.exec("delete Ruth " + roomId + " Greetings from Texas!");
        waitUntil(() -> !cells(activity).contains("Ruth: Greetings from Texas!"));
        // The list is back to three cells: the deletion removed only Ruth's message.
        assertEquals(3, cells(activity).size());

        // back in the chat closes the player (ChatViewDelegate to MainActivity.onDismissChatView)
        assertTrue(chat.isFocused());
        host.exec("back");
        assertEquals(View.GONE, activity.findViewById(R.id.flPlayerContainer).getVisibility());

        // after a sign-out, clearChatName asks for the name again
        host.exec("sign-out");
        host.exec("page-finished");
        assertNull(ChatUtil.getChatName(activity, null));
        assertEquals(View.VISIBLE, nameEntry.getVisibility());
        assertEquals(View.GONE, chat.getVisibility());
    }

    @Test
    public void aChatNameTheServerCannotBeReachedToCheckIsAnsweredNotLeftWaiting() throws Exception {
        // A server started and then stopped leaves an address where nothing answers, and it
        // replaces the one set in startServer.
        StubServer down = StubServer.start(0);
        down.stop();
        System.setProperty("stub.url", down.url());
        MainActivity activity = playLiveEvent("20");
        int dialogs = ShadowDialog.getShownDialogs().size();
        host.exec("type et_chat_name Grace");
        host.exec("click btn_chat_name_save");
        // The name check cannot connect and is answered with the same not-allowed dialog, and no
        // name is saved.
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        assertEquals(activity.getString(R.string.chat_name_not_allowed),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(ChatUtil.getChatName(activity, null));
    }
}
