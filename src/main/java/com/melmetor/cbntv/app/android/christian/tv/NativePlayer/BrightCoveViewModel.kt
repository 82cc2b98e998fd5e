/*
 * Gives a player screen two calls: one returns a repository's live data for a video id and
 * account, the other reports a watched duration as an engagement event on the IO dispatcher.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melmetor.cbntv.app.android.christian.familytv_3.Models.BrightCove.VideoRepositoryKot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class BrightCoveViewModel : ViewModel() {
    private lateinit var brightCoveResponse: MutableLiveData<BrightCoveAPIResponse>

    fun getBrightCoveVideo(brightCoveID : String, bcAccount: String): MutableLiveData<BrightCoveAPIResponse> {
        // Each call overwrites the stored reference with whatever the repository returns for these
        // arguments.
        brightCoveResponse = VideoRepository().getBrightCoveVideo(brightCoveID, bcAccount)
        return brightCoveResponse
    }

    fun sendBrightCoveEngagement(brightCoveID: String, bcAccount: String, duration: Long){
        // Tied to viewModelScope, so the report is cancelled if the view model is cleared first.
        viewModelScope.launch (Dispatchers.IO){
            val videoRepository = VideoRepositoryKot()
            async {
                videoRepository.sendBrightCoveEngagementEvent(brightCoveID, bcAccount, duration)
            }
        }
    }
}
