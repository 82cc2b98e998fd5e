package com.melmetix.engagementsdk.core.utils

/** First in, first out; dequeue gives null when empty. */
class Queue<T> {
    private val items = ArrayDeque<T>()

    @Synchronized
    fun enqueue(item: T) = items.addLast(item)

    @Synchronized
    fun dequeue(): T? = items.removeFirstOrNull()
}
