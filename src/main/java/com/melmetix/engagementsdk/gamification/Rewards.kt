package com.melmetix.engagementsdk.gamification

import com.melmetix.engagementsdk.EngagementSDK
import com.melmetix.engagementsdk.MelmeTixUser
import com.melmetix.engagementsdk.chat.data.remote.MelmeTixPagination
import com.melmetix.engagementsdk.core.data.models.LLPaginatedResult
import com.melmetix.engagementsdk.core.exceptionhelpers.safeRemoteApiCall
import com.melmetix.engagementsdk.core.services.network.EngagementDataClientImpl
import com.melmetix.engagementsdk.core.services.network.RequestType
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.core.services.network.remoteRequest
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.widget.services.messaging.ChannelEventListener
import com.melmetix.engagementsdk.widget.services.messaging.MelmeTixEventMessagingService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.RequestBody

/**
 * The reward calls of the current user: transfers of reward items to other profiles, the lists of
 * its transfers and transactions, the application's redemption keys, and the user's reward events.
 * Each call waits for the SDK's configuration and user, then answers on the main thread.
 */
class Rewards internal constructor(
    private val configurationUserPairFlow: Flow<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>>
) : ChannelEventListener {
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    internal val dataClient = EngagementDataClientImpl()

    /** The last page of each list loaded, whose links NEXT and PREVIOUS follow. */
    internal val redemptionCodesPageMap = HashMap<GetRedemptionKeyRequestOptions?, LLPaginatedResult<RedemptionKey>>()
    internal val lastRewardTransfersPageMap = HashMap<RewardItemTransferRequestParams, LLPaginatedResult<TransferRewardItem>>()
    private var lastRewardTransactionsPage: LLPaginatedResult<RewardTransaction>? = null

    /** Receives the events of the user's channel while subscribed. */
    private var rewardEventsListener: ChannelEventListener? = null

    /** Gives amount of the reward item to the recipient, out of the current user's balance. */
    fun transferAmountToProfileId(
        rewardItemId: String,
        amount: Int,
        recipientProfileId: String,
        callback: MelmeTixCallback<TransferRewardItem>
    ) {
        uiScope.launch {
            configurationUserPairFlow.collect(TransferRewardItemCollector(recipientProfileId, amount, rewardItemId, this@Rewards, callback))
        }
    }

    /** The transfers the current user sent and received, newest first. */
    fun getRewardItemTransfers(
        requestParams: RewardItemTransferRequestParams,
        pagination: MelmeTixPagination,
        callback: MelmeTixCallback<LLPaginatedResult<TransferRewardItem>>
    ) = loadPage(pagination, lastRewardTransfersPageMap[requestParams], ::RewardItemTransfersUrlCollector, callback) {
        RewardItemTransfersResultCollector(requestParams, this, it, callback)
    }

    /** The current user's reward transactions, newest first. */
    fun getRewardTransactions(pagination: MelmeTixPagination, callback: MelmeTixCallback<LLPaginatedResult<RewardTransaction>>) =
        loadPage(pagination, lastRewardTransactionsPage, ::RewardTransactionsUrlCollector, callback) { fetchUrl ->
            FlowCollector { (user, _) ->
                val result = safeRemoteApiCall {
                    RewardTransactionsCall(fetchUrl.element!!.toHttpUrl(), RequestType.GET, null, user.accessToken, dataClient, false)()
                }
                if (result is Result.Success) lastRewardTransactionsPage = result.data
                callback.processResult(result)
            }
        }

    /** The application's redemption keys, of one status when the options name one. */
    fun getRedemptionKeys(
        pagination: MelmeTixPagination,
        requestParams: GetRedemptionKeyRequestOptions?,
        callback: MelmeTixCallback<LLPaginatedResult<RedemptionKey>>
    ) = loadPage(pagination, redemptionCodesPageMap[requestParams], ::SdkConfigUrlCollector, callback) {
        RedemptionKeysRequestCollector(it, this, requestParams, callback)
    }

    /** Passes the events of the current user's channel to the listener until unsubscribed. */
    fun subscribeToRewardEvents(listener: ChannelEventListener) {
        rewardEventsListener = listener
        uiScope.launch {
            configurationUserPairFlow.collect { (user, configuration) ->
                MelmeTixEventMessagingService.subscribeWidgetChannel(user.subscribeChannel ?: "", this@Rewards, user, configuration)
            }
        }
    }

    fun unsubscribeFromRewardEvents() {
        uiScope.launch { configurationUserPairFlow.collect(UnsubscribeRewardEventsCollector(this@Rewards)) }
    }

    override fun onChannelEvent(channel: String, event: String) {
        rewardEventsListener?.onChannelEvent(channel, event)
    }

    /**
     * Loads the page pagination asks for: FIRST from the URL urlCollector records, NEXT and
     * PREVIOUS from the links of lastPage; then pageCollector fetches the URL recorded.
     */
    private fun loadPage(
        pagination: MelmeTixPagination,
        lastPage: LLPaginatedResult<*>?,
        urlCollector: (Ref.ObjectRef<String?>) -> FlowCollector<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>>,
        callback: MelmeTixCallback<*>,
        pageCollector: (Ref.ObjectRef<String?>) -> FlowCollector<Pair<MelmeTixUser, EngagementSDK.SdkConfiguration>>
    ) {
        uiScope.launch {
            configurationUserPairFlow.collect { pair ->
                val fetchUrl = Ref.ObjectRef<String?>()
                when (pagination) {
                    MelmeTixPagination.FIRST -> urlCollector(fetchUrl).emit(pair)
                    MelmeTixPagination.NEXT -> fetchUrl.element = lastPage?.next
                    MelmeTixPagination.PREVIOUS -> fetchUrl.element = lastPage?.previous
                }
                if (fetchUrl.element == null) {
                    callback.onResponse(null, "No More data to load")
                } else {
                    pageCollector(fetchUrl).emit(pair)
                }
            }
        }
    }
}

/** Fetches one page of the user's reward item transfers. */
internal suspend fun executeRewardItemTransfersRequest(
    url: HttpUrl,
    requestType: RequestType,
    requestBody: RequestBody?,
    accessToken: String?,
    dataClient: EngagementDataClientImpl,
    fullErrorJson: Boolean
): Result<LLPaginatedResult<TransferRewardItem>> =
    dataClient.remoteRequest(url.toString(), requestType, requestBody, accessToken, fullErrorJson)
