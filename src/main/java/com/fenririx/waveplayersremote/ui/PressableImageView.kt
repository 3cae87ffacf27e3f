/*
 * Dims the image to half opacity while it is pressed and brings back full opacity on release; the
 * alpha is recomputed whenever the view's drawable state changes.
 */
package com.fenririx.waveplayersremote.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that dims itself while pressed.
 */
class PressableImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = if (isPressed) 0.5f else 1.0f
    }
}
