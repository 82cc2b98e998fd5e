/*
 * Exposes the bad-words text to the UI as LiveData, and downloads it once per ViewModel on the IO
 * dispatcher.
 */
package com.melmetor.cbntv.app.android.christian.tv.Chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatBadWordsViewModel : ViewModel() {

    /**
     * The lazy initializer starts the download, so it begins only when getBadWords is first
     * called. A failed or empty download leaves the value unset.
     */
    private val badWordsData: MutableLiveData<String> by lazy {
        MutableLiveData<String>().also {
            loadBadWords()
        }
    }

    fun getBadWords(): LiveData<String> {
        return badWordsData
    }

    private fun loadBadWords() {
        viewModelScope.launch(Dispatchers.IO) {
            val badWords = BadWordsRepository().makeBadWordsRequest().getOrNull()

            if (!badWords.isNullOrEmpty()) {
                badWordsData.postValue(badWords)
            }
        }
    }
}
