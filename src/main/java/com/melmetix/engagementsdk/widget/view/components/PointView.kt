package com.melmetix.engagementsdk.widget.view.components

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The user's points, as laid out by atom_widget_point.
 */
class PointView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
