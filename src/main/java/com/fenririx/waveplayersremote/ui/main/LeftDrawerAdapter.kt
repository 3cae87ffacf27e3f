/*
 * Fills a drawer list in which each row shows the label and the icon at its position; a row layout
 * is inflated only when no recycled view is offered.
 */
package com.fenririx.waveplayersremote.ui.main

import android.content.Context
import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.fenririx.waveplayersremote.R

/**
 * Rows of the left drawer: the icon and the label at the same position of the two arrays.
 */
class LeftDrawerAdapter(private val mContext: Context,
                        private val mLabels: Array<String>,
                        private val mIcons: TypedArray) : BaseAdapter() {

    /**
     * The row count comes from the labels alone, and mIcons is read at the same positions.
     */
    override fun getCount(): Int = mLabels.size

    override fun getItem(position: Int): Any = mLabels[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is used as it is, since both of its children are overwritten below.
        val view = convertView ?: LayoutInflater.from(mContext)
                .inflate(R.layout.left_drawer_list_item, parent, false)
        view.findViewById<ImageView>(R.id.left_drawer_item_icon)
                .setImageResource(mIcons.getResourceId(position, 0))
        view.findViewById<TextView>(R.id.left_drawer_item_label).text = mLabels[position]
        return view
    }
}
