package com.melmetix.engagementsdk.widget.view.components

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A widget's title, as laid out by atom_widget_title.
 */
class TitleView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
