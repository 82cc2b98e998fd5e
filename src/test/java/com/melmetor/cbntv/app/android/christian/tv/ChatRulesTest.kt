package com.melmetor.cbntv.app.android.christian.tv

import com.melmetor.cbntv.app.android.christian.tv.Chat.BadWordsRepository
import com.melmetor.cbntv.app.android.christian.tv.Chat.ChatUtil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer

/** The chat name and message rules the live chat rests on, and the bad-word list's failure path. */
class ChatRulesTest {
    @After
    fun clearSetting() {
        System.clearProperty("stub.url")
    }

    @Test
    fun aMessageHoldingTheForbiddenWordIsRefused() {
        assertFalse(ChatUtil.check_Chat_Message_OK("What the HECK", "heck"))
        assertTrue(ChatUtil.check_Chat_Message_OK("Hello", "heck"))
    }

    @Test
    fun anUnreachableBadWordListIsAFailureNotAnException() {
        val server = StubServer.start(0)
        server.stop()
        System.setProperty("stub.url", server.url())
        assertTrue(BadWordsRepository().makeBadWordsRequest().isFailure)
    }
}
