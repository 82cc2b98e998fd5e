package com.melmetix.engagementsdk.publicapis

import com.melmetix.engagementsdk.core.services.network.Result

/** Answers an SDK call once, with its result or with an error message. */
abstract class MelmeTixCallback<in T> {
    abstract fun onResponse(result: T?, error: String?)

    fun processResult(result: Result<T>) {
        when (result) {
            is Result.Success -> onResponse(result.data, null)
            is Result.Error -> onResponse(null, result.exception.message)
        }
    }
}
