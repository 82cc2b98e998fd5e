/*
 * Fetches one page of a chat room's member list whenever a user and SDK configuration are emitted,
 * and passes the member profiles to a callback. emit builds a ChatRepository from the pair and
 * launches a coroutine in client.uiScope that first fetches the room details. It then picks a URL:
 * the room's memberships URL for FIRST, or a next/previous link from the page last stored for this
 * room in client.chatRoomMemberListMap. The GET request runs on Dispatchers.IO inside
 * safeRemoteApiCall, and each successful page replaces the stored entry, so later NEXT and
 * PREVIOUS calls move on from it.
 */
package com.melmetix.engagementsdk.chat

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.data.remote.ChatRoomMemberListResponse
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination
import com.melmetix.engagementsdk.chat.data.repository.ChatRepository
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.utils.LogLevel
import com.melmetix.engagementsdk.core.utils.addAuthorizationBearer
import com.melmetix.engagementsdk.core.utils.addUserAgent
import com.melmetix.engagementsdk.core.utils.handler
import com.melmetix.engagementsdk.core.utils.minimumLogLevel
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Receives a user and SDK configuration and answers the callback with one page of the chat room's
 * members, in the direction given by melmeTixPagination.
 */
internal class ChatRoomMembersCollector(
    val client: InternalMelmeTixChatClient,
    val chatRoomId: String,
    val melmeTixPagination: MelmeTixPagination,
    val melmeTixCallback: MelmeTixCallback<List<MelmeTixUser>>
) : FlowCollector<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>> {

    /**
     * Returns as soon as the coroutine is launched and does not wait for the network, so each
     * emitted pair starts its own independent fetch.
     */
    override suspend fun emit(value: Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>) {
        // Built again for every emission, so the keys, origin, timeouts and token always come from
        // the pair just received.
        val chatRepository = ChatRepository(
            value.second.pubNubKey,
            value.first.accessToken,
            value.first.id,
            client.analyticsService,
            value.second.pubnubPublishKey,
            value.second.pubnubOrigin,
            value.second.pubnubHeartbeatInterval,
            value.second.pubnubPresenceTimeout
        )
        // Each callback below is invoked from this scope, while the blocking HTTP call is moved to
        // Dispatchers.IO.
        client.uiScope.launch {
            (chatRepository.fetchChatRoom(
                chatRoomId,
                value.second.chatRoomDetailUrlTemplate,
            )).let { result ->
                when (result) {
                    is Result.Success -> {
                        // For example, if the stored page has next set and previous null, NEXT
                        // follows next, while PREVIOUS yields null and gets the "No More data to
                        // load" reply.
                        val chatRoomMemberListUrl = when (melmeTixPagination) {
                            MelmeTixPagination.FIRST -> result.data.membershipsUrl
                            MelmeTixPagination.NEXT -> client.chatRoomMemberListMap[chatRoomId]?.next
                            MelmeTixPagination.PREVIOUS -> client.chatRoomMemberListMap[chatRoomId]?.previous
                        }
                        // Null covers two cases: the list has no further link, or NEXT or PREVIOUS
                        // was asked for a room with no stored page yet. In both cases the room is
                        // not requested again.
                        if (chatRoomMemberListUrl == null) {
                            melmeTixCallback.onResponse(
                                null,
                                "No More data to load"
                            ); return@launch
                        }
                        val url = chatRoomMemberListUrl.toHttpUrl()
                        val accessToken = value.first.accessToken
                        (safeRemoteApiCall<ChatRoomMemberListResponse>({
                            withContext(Dispatchers.IO) {
                                // Only reports whether a token is present, never the token itself
                                if (LogLevel.Debug >= minimumLogLevel) {
                                    val logTag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                                    val message = "url : $url ,has AccessToken:${accessToken != null}"
                                    LogLevel.Debug.logger(logTag, message)
                                    handler?.invoke(message)
                                }
                                val request = Request.Builder()
                                    .url(url)
                                    .method(RequestType.GET.name, null)
                                    .addUserAgent()
                                    .addAuthorizationBearer(accessToken)
                                    .build()
                                // execute() blocks until the response arrives, which is why this
                                // runs inside withContext(Dispatchers.IO).
                                val response = client.dataClient.client.newCall(request).execute()
                                if (response.isSuccessful) {
                                    val responseString = response.body?.string()
                                    // A missing or empty body is parsed as "{}", so a successful
                                    // call with no content gives an object with unset fields
                                    // instead of a null result.
                                    val data: ChatRoomMemberListResponse = client.dataClient.gson.fromJson(
                                        if (responseString.isNullOrEmpty()) "{}" else responseString,
                                        object : TypeToken<ChatRoomMemberListResponse>() {}.type
                                    )
                                    Result.Success(data)
                                } else {
                                    val errorString = response.body?.string()
                                    // Lazy, so the error body is parsed only when the status
                                    // message is empty. A body that is null or not a JSON object
                                    // makes parsing throw, and the catch below absorbs that.
                                    val errorJson by lazy { JsonParser.parseString(errorString).asJsonObject }
                                    // This is the HTTP reason phrase, which can be empty, for
                                    // example on HTTP/2 responses.
                                    var errorMessage = response.message
                                    if (LogLevel.Error >= minimumLogLevel) {
                                        val logTag = CoroutineScope::class.java.canonicalName ?: "com.melmetix"
                                        errorString?.let { LogLevel.Error.logger(logTag, it) }
                                        // When there is no body, the handler receives the text
                                        // "null".
                                        handler?.invoke(errorString.toString())
                                    }
                                    // Falls back to the error body when the status line has no message
                                    try {
                                        if (errorMessage.isEmpty()) {
                                            // For example, a 403 with an empty reason phrase and
                                            // the body {"detail":"Forbidden"} yields "response
                                            // code : 403 - Forbidden".
                                            errorMessage = errorJson.get("detail")?.asString ?: ""
                                        }
                                    } catch (e: RuntimeException) {
                                    }
                                    Result.Error(IOException("response code : ${response.code} - $errorMessage"))
                                }
                            }
                        })
                                ).let {
                            when (it) {
                                is Result.Success -> {
                                    // Storing the whole page keeps its next and previous links as
                                    // the starting point for this room's next paginated call.
                                    client.chatRoomMemberListMap[chatRoomId] =
                                        it.data
                                    // Each member is reduced to its profile. If results is null,
                                    // the callback gets a null list with no error message.
                                    melmeTixCallback.onResponse(
                                        it.data.results?.map { m -> m?.profile!! },
                                        null
                                    )
                                }
                                is Result.Error -> {
                                    melmeTixCallback.onResponse(
                                        null,
                                        it.exception.message
                                    )
                                }
                            }
                        }
                    }
                    is Result.Error -> {
                        // If the room lookup fails, no member request is made and only that
                        // error's message is reported.
                        melmeTixCallback.onResponse(null, result.exception.message)
                    }
                }
            }
        }
    }
}
