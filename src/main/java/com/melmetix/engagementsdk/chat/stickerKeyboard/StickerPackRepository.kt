/*
 * Fetches the application's sticker packs once and keeps them: the request carries the client id
 * as a query parameter, and only the results of the one page returned are kept.
 */
package com.melmetix.engagementsdk.chat.stickerKeyboard

import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.data.respository.BaseRepository
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.services.network.map
import com.melmetix.engagementsdk.core.services.network.remoteRequest

data class Sticker(val id: String, val file: String, val shortcode: String)

data class StickerPack(val id: String, val name: String, val file: String, val stickers: List<Sticker>)

/** The application's sticker packs, loaded once. */
class StickerPackRepository(private val clientId: String, private val stickerPackUrl: String) :
    BaseRepository() {
    private var stickerPacks: List<StickerPack>? = null

    suspend fun getStickerPacks(): Result<List<StickerPack>> {
        stickerPacks?.let { return Result.Success(it) }
        // Only a success fills the cache, with a null results list kept as an empty one; an error
        // leaves the cache null, so the next call asks again.
        return dataClient.remoteRequest<LLPaginatedResult<StickerPack>>("$stickerPackUrl?client_id=$clientId")
            .map { page -> page.results.orEmpty().also { stickerPacks = it } }
    }
}
