package com.melmetix.engagementsdk.widget.view.components

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The message shown once a widget's answer is confirmed, as laid out by atom_widget_confirmation_message.
 */
class ConfirmMessageView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
