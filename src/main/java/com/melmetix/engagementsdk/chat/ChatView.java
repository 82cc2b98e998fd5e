/*
 * Shows one chat session's messages in a scrolling list and sends what the user types. The
 * constructor inflates the layout, wires the list to an adapter and hides the input parts this
 * chat does not use. setSession installs a message listener. That listener keeps the shared
 * messages list in step with the room: it appends new messages, puts history above, and removes
 * deleted ones. Every change to that list is followed by the matching adapter notification. The
 * adapter and its cells read the same list, so it must only be changed together with a notify
 * call.
 */
package com.melmetix.engagementsdk.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmetix.engagementsdk.MessageListener;
import com.melmetix.engagementsdk.chat.data.remote.PinMessageInfo;
import com.melmetix.engagementsdk.databinding.ChatViewBinding;
import com.melmetix.engagementsdk.databinding.DefaultChatCellBinding;
import com.melmetix.engagementsdk.publicapis.MelmeTixChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of a session (chat_view): the room's messages in a list, one cell each with its sender
 * and text, and the input bar, whose send button sends what is typed. The app hands it the session
 * with {@link #setSession}.
 */
public class ChatView extends ConstraintLayout {
    private final ChatViewBinding binding;
    private final List<MelmeTixChatMessage> messages = new ArrayList<>();
    private final MessagesAdapter adapter = new MessagesAdapter();
    private MelmeTixChatSession session;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated layout becomes a child of this ConstraintLayout
        // and the binding's views are usable from here on.
        binding = ChatViewBinding.inflate(LayoutInflater.from(context), this, true);
        binding.chatdisplay.setLayoutManager(new LinearLayoutManager(context));
        binding.chatdisplay.setAdapter(adapter);
        // no stickers, quotes or profile bar in this chat
        for (View unused : new View[] {binding.snapLive, binding.stickerKeyboard, binding.chatInput.layQuoteMessage,
                binding.chatInput.userProfileDisplayLL.getRoot(), binding.chatInput.buttonEmoji}) {
            unused.setVisibility(GONE);
        }
        // Text that is empty or only whitespace is not sent and stays in the field. The same
        // happens while no session is set. Typed "  hi " is sent as "hi".
        binding.chatInput.buttonChatSend.setOnClickListener(v -> {
            CharSequence typed = binding.chatInput.edittextChatMessage.getText();
            String text = typed == null ? "" : typed.toString().trim();
            if (session != null && !text.isEmpty()) {
                // The three null image arguments make this a plain text message. The field is
                // cleared right after the call, before any send result arrives.
                session.sendChatMessage(text, null, null, null);
                binding.chatInput.edittextChatMessage.setText("");
            }
        });
    }

    /** Shows the session's messages from now on: its history, then each new one. */
    public void setSession(MelmeTixChatSession session) {
        // session must not be null, since its listener is set below. The old list is cleared so
        // that messages of an earlier session don't mix with the new room's.
        this.session = session;
        messages.clear();
        adapter.notifyDataSetChanged();
        // The spinner stays up until the first history page or an error arrives.
        binding.loadingSpinner.setVisibility(VISIBLE);
        session.setMessageListener(new MessageListener() {
            @Override
            public void onNewMessage(@NonNull MelmeTixChatMessage message) {
                messages.add(message);
                // New messages go to the end, and the list scrolls so the newest is visible.
                adapter.notifyItemInserted(messages.size() - 1);
                binding.chatdisplay.scrollToPosition(messages.size() - 1);
            }

            @Override
            public void onHistoryMessage(@NonNull List<MelmeTixChatMessage> older) {
                binding.loadingSpinner.setVisibility(GONE);
                // Older messages go in at the top. With 3 messages shown and 5 older arriving, the
                // older take positions 0 to 4 and the shown ones move to 5 to 7. An empty page
                // only hides the spinner.
                messages.addAll(0, older);
                adapter.notifyItemRangeInserted(0, older.size());
            }

            @Override
            public void onErrorMessage(@NonNull String error, @NonNull String clientMessageId) {
                binding.loadingSpinner.setVisibility(GONE);
            }

            @Override
            public void onDeleteMessage(@NonNull String messageId) {
                // Only the first message with that id is removed. An unknown id leaves the list
                // unchanged, and a message with a null id never matches.
                for (int i = 0; i < messages.size(); i++) {
                    if (messageId.equals(messages.get(i).getId())) {
                        messages.remove(i);
                        adapter.notifyItemRemoved(i);
                        return;
                    }
                }
            }

            // Pins and unpins are not shown in this view.
            @Override
            public void onPinMessage(@NonNull PinMessageInfo message) {
            }

            @Override
            public void onUnPinMessage(@NonNull String pinMessageId) {
            }
        });
    }

    /**
     * Inner class reading the outer messages list directly, so its count and bound cells are only
     * correct after the matching notify call.
     */
    private class MessagesAdapter extends RecyclerView.Adapter<CellHolder> {
        @Override
        public int getItemCount() {
            return messages.size();
        }

        @NonNull
        @Override
        public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CellHolder(DefaultChatCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CellHolder holder, int position) {
            holder.cell.chatNickname.setText(messages.get(position).getSenderNickname());
            holder.cell.chatMessage.setText(messages.get(position).getMessage());
        }
    }

    /**
     * The unused parts are hidden once, when the holder is made. onBindViewHolder never shows
     * them, so recycled cells keep them hidden.
     */
    private static class CellHolder extends RecyclerView.ViewHolder {
        final DefaultChatCellBinding cell;

        CellHolder(DefaultChatCellBinding cell) {
            super(cell.getRoot());
            this.cell = cell;
            for (View unused : new View[] {cell.imgChatAvatar, cell.layQuoteMessage, cell.imgChatMessage,
                    cell.messageDateTime, cell.relReactionsLay}) {
                unused.setVisibility(GONE);
            }
        }
    }
}
