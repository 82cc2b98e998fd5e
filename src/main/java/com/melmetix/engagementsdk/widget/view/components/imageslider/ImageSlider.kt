package com.melmetix.engagementsdk.widget.view.components.imageslider

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The emoji slider of widget_emoji_slider.
 */
class ImageSlider(context: Context, attrs: AttributeSet?) : View(context, attrs)
