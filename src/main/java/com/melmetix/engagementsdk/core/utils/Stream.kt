package com.melmetix.engagementsdk.core.utils

/** Values published over time; each subscriber, under its key, is called with every new one. */
interface Stream<T> {
    fun subscribe(key: Any, observer: (T?) -> Unit)
    fun unsubscribe(key: Any)
}
