/*
 * Loads a room's reaction packs and keeps their images in the app's cache folder. getReactionPacks
 * fetches one page of packs. preloadImages flattens them into reactionList, then downloads each
 * reaction's image on the IO dispatcher to the path given by imageFile. Callers find a reaction's
 * cached image by asking imageFile for the same path.
 */
package com.melmetix.engagementsdk.chat.chatreaction

import android.content.Context
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.data.respository.BaseRepository
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.services.network.map
import com.melmetix.engagementsdk.core.services.network.remoteRequest
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

data class Reaction(val id: String, val name: String, val file: String)

data class ReactionPack(val id: String, val name: String, val file: String, val emojis: List<Reaction>)

/** The reactions of a chat room, loaded once, with their images kept in the cache folder. */
class ChatReactionRepository(private val remoteUrl: String, private val accessToken: String?) :
    BaseRepository() {
    /**
     * Null until preloadImages gets the packs, and unchanged when that request fails.
     */
    var reactionList: List<Reaction>? = null
        private set

    /**
     * Only the results of the returned page are used. A page without results gives an empty list.
     */
    suspend fun getReactionPacks(): Result<List<ReactionPack>> =
        dataClient.remoteRequest<LLPaginatedResult<ReactionPack>>(remoteUrl, accessToken = accessToken)
            .map { page -> page.results.orEmpty() }

    /** Loads the reactions and downloads each image not yet in the cache folder. */
    suspend fun preloadImages(context: Context) {
        val packs = getReactionPacks()
        // On failure, the error is logged at Error level when allowed, and nothing is stored or
        // downloaded.
        if (packs !is Result.Success) {
            if (LogLevel.Error >= minimumLogLevel) {
                LogLevel.Error.logger("com.melmetix", (packs as Result.Error).exception.message ?: "")
            }
            return
        }
        val reactions = packs.data.flatMap { it.emojis }
        reactionList = reactions
        // execute() blocks, so the downloads run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            for (reaction in reactions) {
                val file = imageFile(context, reaction)
                // A file already cached under the reaction's id is not downloaded again.
                if (file.exists()) continue
                try {
                    dataClient.client.newCall(Request.Builder().url(reaction.file).build()).execute().use {
                        val bytes = it.body?.bytes()
                        // Only successful responses with a body are written. Others leave no file,
                        // so the next preload tries again.
                        if (it.isSuccessful && bytes != null) {
                            file.parentFile?.mkdirs()
                            file.writeBytes(bytes)
                        }
                    }
                } catch (e: IOException) {
                    if (LogLevel.Error >= minimumLogLevel) {
                        LogLevel.Error.exceptionLogger("com.melmetix", reaction.file, e)
                    }
                }
            }
        }
    }

    /**
     * A reaction with id r7 is stored at cacheDir/reactions/r7.
     */
    fun imageFile(context: Context, reaction: Reaction) =
        File(context.cacheDir, "reactions/${reaction.id}")
}
