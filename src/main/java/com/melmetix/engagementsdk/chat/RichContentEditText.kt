package com.melmetix.engagementsdk.chat

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The chat's message field (chat_input).
 */
class RichContentEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
