package com.melmetix.engagementsdk.widget.view.components

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A widget's countdown and its close button, as laid out by atom_widget_egg_timer_and_close_button.
 */
class EggTimerCloseButtonView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
