package com.melmetix.engagementsdk.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds one widget in a timeline item (melmetix_timeline_item).
 */
class WidgetView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
