/*
 * Callback that CustomChatView invokes when Back is pressed on it.
 */
package com.melmetor.cbntv.app.android.christian.tv.Interfaces;

public interface ChatViewDelegate {
    public void onDismissChatView();
}
