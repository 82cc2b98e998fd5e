package com.melmetor.cbntv.app.android.christian.tv.Chat

import com.melmetix.engagementsdk.core.utils.ServerUrl
import java.net.HttpURLConnection
import java.net.URL

class BadWordsRepository {
    private val BAD_WORD_LIST = "http://services.tvnetwork.example/noindex/bw/badwords.txt"

    /**
     * Blocks on network I/O, so call it off the main thread. Read errors come back as a failure
     * result.
     */
    fun makeBadWordsRequest(): Result<String> {
        val connection = URL(ServerUrl.of(BAD_WORD_LIST)).openConnection() as? HttpURLConnection

        if (connection != null) {
            try {
                val inputReader = connection.inputStream.bufferedReader().use { it.readText() }
                return Result.success(inputReader)
            }
            catch (e: Exception) {
                return Result.failure(e)
            }
            finally {
                connection.disconnect()
            }
        }

        return Result.failure(Exception("Cannot open HttpURLConnection"))
    }
}
