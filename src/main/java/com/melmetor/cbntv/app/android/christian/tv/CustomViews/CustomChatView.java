/*
 * Extends the chat view so that a Back key press goes to a ChatViewDelegate instead of the base
 * view's handling. Every other key goes to the base class.
 */
package com.melmetor.cbntv.app.android.christian.tv.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.melmetor.cbntv.app.android.christian.tv.Interfaces.ChatViewDelegate;
import com.melmetix.engagementsdk.chat.ChatView;

/*
    Class to provide custom functionality to the ChatView
*/
public class CustomChatView extends ChatView {

    private ChatViewDelegate chatViewDelegate;

    public CustomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before the view can receive a Back press, because onKeyDown calls the
     * delegate without a null check.
     */
    public void setDelegate(ChatViewDelegate delegate) {
        this.chatViewDelegate = delegate;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            chatViewDelegate.onDismissChatView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
