/*
 * Starts username checks for the UI. checkUserName creates a fresh LiveData for each call,
 * launches validation in viewModelScope on the IO dispatcher, and returns at once. The LiveData
 * later receives either "false" or the server's reply.
 */
package com.melmetor.cbntv.app.android.christian.tv.Chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserNameValidationViewModel :ViewModel() {
    fun checkUserName(chatName: String): LiveData<String> {
        val userNameCheckResponse = MutableLiveData<String>()
        validateUserName(chatName, userNameCheckResponse)
        return userNameCheckResponse
    }

    private fun validateUserName(chatName: String, userNameCheckResponse: MutableLiveData<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            UserNameValidationAPI().validateUser(userNameCheckResponse, chatName)
        }
    }
}
