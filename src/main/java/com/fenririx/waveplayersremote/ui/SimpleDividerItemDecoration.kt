/*
 * Paints over the rows after they are drawn, one divider per gap, spanning the list's padded
 * width.
 */
package com.fenririx.waveplayersremote.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenririx.waveplayersremote.R

/**
 * Draws R.drawable.line_divider below every visible row except the last one.
 */
class SimpleDividerItemDecoration(context: Context?) : RecyclerView.ItemDecoration() {
    /**
     * Throws NullPointerException at construction when context is null or the drawable can't be
     * loaded.
     */
    private val mDivider: Drawable = ContextCompat.getDrawable(context!!, R.drawable.line_divider)!!

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // Stops before the last child, so zero or one visible row draws nothing.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // E.g. child bottom 120 and margin 4 with intrinsic height 2 give bounds 124 to 126.
            val top = child.bottom + params.bottomMargin
            val bottom = top + mDivider.intrinsicHeight
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
    }
}
