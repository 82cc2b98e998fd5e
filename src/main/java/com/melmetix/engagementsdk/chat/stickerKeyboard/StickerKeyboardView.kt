package com.melmetix.engagementsdk.chat.stickerKeyboard

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The chat's sticker keyboard (chat_view), laid out by melmetix_sticker_keyboard_pager.
 */
class StickerKeyboardView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
