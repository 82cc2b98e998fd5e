package com.melmetix.engagementsdk

import com.melmetix.engagementsdk.chat.MelmeTixChatSession
import com.melmetix.engagementsdk.core.utils.Stream
import com.melmetix.engagementsdk.publicapis.MelmeTixCallback
import com.melmetix.engagementsdk.widget.data.models.WidgetUserInteractionBase

/** A program's session: its chat, its widgets and the user's answers to them. */
interface MelmeTixContentSession {
    val chatSession: MelmeTixChatSession
    val widgetStream: Stream<MelmeTixWidget>

    fun getWidgetInteraction(
        widgetId: String,
        widgetKind: String,
        widgetInteractionUrl: String,
        callback: MelmeTixCallback<WidgetUserInteractionBase>
    )
}

/** A widget published to a program. */
data class MelmeTixWidget(val id: String?, val kind: String?)
