package com.melmetix.engagementsdk.core.data.models

/** One page of a list the API returns, with the URLs of the pages after and before it. */
data class LLPaginatedResult<T>(
    val count: Int = 0,
    val next: String? = null,
    val previous: String? = null,
    val results: List<T>? = null
)
