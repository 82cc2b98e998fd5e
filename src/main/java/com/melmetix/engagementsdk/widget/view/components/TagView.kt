package com.melmetix.engagementsdk.widget.view.components

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A widget's tag, as laid out by atom_widget_tag_view.
 */
class TagView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
