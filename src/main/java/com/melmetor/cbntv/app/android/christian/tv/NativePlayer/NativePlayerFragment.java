package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melmetix.engagementsdk.AccessTokenDelegate;
import com.melmetix.engagementsdk.EngagementSDK;
import com.melmetix.engagementsdk.chat.MelmeTixChatSession;
import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatBadWordsViewModel;
import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatSessionHelper;
import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatUtil;
import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatUtilKot;
import com.melmetor.cbntv.app.android.christian.tv.Chat.UserNameValidationViewModel;
import com.melmetor.cbntv.app.android.christian.tv.CustomViews.CustomChatView;
import com.melmetor.cbntv.app.android.christian.tv.CustomViews.ErrorDialogKT;
import com.melmetor.cbntv.app.android.christian.tv.FamilyApplication;
import com.melmetor.cbntv.app.android.christian.tv.Interfaces.ChatViewDelegate;
import com.melmetor.cbntv.app.android.christian.tv.R;

import org.json.JSONArray;

/**
 * The native player shown over the page in MainActivity's flPlayerContainer.
 */
public class NativePlayerFragment extends Fragment implements ChatViewDelegate {

    /**
     * The host of the player: told when the chat view asks to close the player.
     */
    public interface PlayerFragmentDelegate {
        void onDismissChatView();
    }

    private PlayerFragmentDelegate delegate;
    private boolean wasPlaying = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void setDelegate(PlayerFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    public void setVideoData(JSONArray sources, JSONArray textTracks, String name, double startTime,
                             boolean isLive, boolean isLiveChat, boolean isChatEnabled, String chatroomId,
                             long liveEventEndTime, String endSlateImageUrl) {
        startChatIfEnabled(isLiveChat, isChatEnabled, chatroomId);
    }

    public boolean isWasPlaying() {
        return wasPlaying;
    }

    public void stopPlaying() {
    }

    public void stopCasting() {
    }

    public void stopChat() {
        if (chatSession != null) {
            chatSession.close();
            chatSession = null;
        }
        if (chatLayout != null) {
            chatLayout.findViewById(R.id.ll_chat_name).setVisibility(View.GONE);
            chatView.setVisibility(View.GONE);
        }
    }

    /**
     * Forgets the saved chat name; a chat on screen gives way to the name entry.
     */
    public void clearChatName() {
        ChatUtil.removeChatName(requireContext());
        if (chatSession != null) {
            stopChat();
            chatLayout.findViewById(R.id.ll_chat_name).setVisibility(View.VISIBLE);
        }
    }

    public void changeOrientationLayoutForTablet(int screenOrientation, boolean isTablet) {
    }

    // Live chat: the chat name entry, then the room's chat

    private ViewGroup chatLayout;
    private CustomChatView chatView;
    private MelmeTixChatSession chatSession;
    private String chatroomId;
    private String[] badWords = new String[0];

    /**
     * A live event with chat enabled and a room shows the chat, after the name entry when no chat
     * name is saved; any other video stops the chat.
     */
    private void startChatIfEnabled(boolean isLiveChat, boolean isChatEnabled, String chatroomId) {
        stopChat();
        if (!isLiveChat || !isChatEnabled || chatroomId == null || chatroomId.isEmpty()) {
            return;
        }
        this.chatroomId = chatroomId;
        if (chatLayout == null) {
            ViewGroup root = (ViewGroup) getView();
            chatLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.fragment_player_chat, root, false);
            root.addView(chatLayout);
            chatView = chatLayout.findViewById(R.id.player_chat_view);
            chatView.setDelegate(this);
            chatLayout.findViewById(R.id.btn_chat_name_save).setOnClickListener(v -> checkChatName());
            // the bad-word list, one a line
            new ViewModelProvider(this).get(ChatBadWordsViewModel.class).getBadWords().observe(
                    getViewLifecycleOwner(), words -> badWords = words.trim().split("\\s*[\\r\\n]+\\s*"));
        }
        if (ChatUtil.getChatName(requireContext(), null) == null) {
            chatLayout.findViewById(R.id.ll_chat_name).setVisibility(View.VISIBLE);
        } else {
            showChat();
        }
    }

    /** The name must pass the app's lists, then the server's check, before it is saved. */
    private void checkChatName() {
        String name = ((EditText) chatLayout.findViewById(R.id.et_chat_name)).getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        if (!ChatUtil.check_Chat_Name_OK(name, badWords)) {
            refuseChatName();
            return;
        }
        new ViewModelProvider(this).get(UserNameValidationViewModel.class).checkUserName(name).observe(
                getViewLifecycleOwner(), valid -> {
                    if (Boolean.parseBoolean(valid.trim())) {
                        ChatUtil.saveChat_Name(requireContext(), name, null);
                        showChat();
                    } else {
                        refuseChatName();
                    }
                });
    }

    private void refuseChatName() {
        new ErrorDialogKT().updateErrorAlert(getString(R.string.chat_name_not_allowed), requireActivity());
    }

    /** Connects a new session, with the saved chat token, to the room and shows its chat. */
    private void showChat() {
        Context context = requireContext().getApplicationContext();
        EngagementSDK sdk = new EngagementSDK(FamilyApplication.MELMETIX_CLIENT_ID, context, new AccessTokenDelegate() {
            @Override
            public String getAccessToken() {
                return ChatUtil.getMelmeTixAccessToken(context);
            }

            @Override
            public void storeAccessToken(String accessToken) {
                ChatUtil.saveMelmeTixAccessToken(context, accessToken);
            }
        });
        chatSession = new ChatUtilKot().getChatSession(sdk);
        chatView.setSession(chatSession);
        new ChatSessionHelper().connectToChatRoom(chatSession, chatroomId);
        chatLayout.findViewById(R.id.ll_chat_name).setVisibility(View.GONE);
        chatView.setVisibility(View.VISIBLE);
        chatView.requestFocus();
    }

    /** Back in the chat closes the player. */
    @Override
    public void onDismissChatView() {
        if (delegate != null) {
            delegate.onDismissChatView();
        }
    }
}
