package com.melmetix.engagementsdk.widget.view.components

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Progress towards the next badge, as laid out by atom_gamification_progression_meter.
 */
class ProgressionMeterView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
