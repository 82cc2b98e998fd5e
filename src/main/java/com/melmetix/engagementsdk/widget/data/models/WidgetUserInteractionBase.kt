package com.melmetix.engagementsdk.widget.data.models

/** The user's answer to a widget. */
open class WidgetUserInteractionBase(
    val id: String,
    val createdAt: String,
    val url: String?,
    val widgetId: String,
    val widgetKind: String
)
