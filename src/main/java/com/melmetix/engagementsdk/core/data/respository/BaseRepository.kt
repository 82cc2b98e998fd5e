/*
 * Gives each repository its own EngagementDataClientImpl, all of them sharing one OkHttpClient.
 */
package com.melmetix.engagementsdk.core.data.respository

import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl

abstract class BaseRepository {
    protected val dataClient = EngagementDataClientImpl()
}
