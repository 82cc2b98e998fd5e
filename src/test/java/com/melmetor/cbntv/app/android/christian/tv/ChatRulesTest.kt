package com.melmetor.cbntv.app.android.christian.tv

import com.melmetor.cbntv.app.android.christian.tv.Chat.BadWordsRepository
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer

/** The bad-word list the live chat's name rules rest on: its failure path. */
class ChatRulesTest {
    @After
    fun clearSetting() {
        System.clearProperty("stub.url")
    }

    @Test
    fun anUnreachableBadWordListIsAFailureNotAnException() {
        val server = StubServer.start(0)
        server.stop()
        System.setProperty("stub.url", server.url())
        assertTrue(BadWordsRepository().makeBadWordsRequest().isFailure)
    }
}
