package com.melmetix.engagementsdk.core.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * A [Stream] that keeps its latest value. With emitOnSubscribe, a new subscriber is called at
 * once with that value (null before the first one); otherwise only with the values that follow.
 */
class SubscriptionManager<T>(private val emitOnSubscribe: Boolean = true) : Stream<T> {
    private val observerMap = ConcurrentHashMap<Any, (T?) -> Unit>()
    private var currentData: T? = null

    fun onNext(data: T?) {
        currentData = data
        observerMap.values.forEach { it(data) }
    }

    override fun subscribe(key: Any, observer: (T?) -> Unit) {
        observerMap[key] = observer
        if (emitOnSubscribe) observer(currentData)
    }

    override fun unsubscribe(key: Any) {
        observerMap.remove(key)
    }
}
