/*
 * Binds FileInfo items to inflated rows and passes each row's tap to a listener that may be
 * absent.
 */
package com.fenririx.waveplayersremote.ui.filebrowser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenririx.player_apis.FileInfo
import com.fenririx.waveplayersremote.R

/**
 * One row per FileInfo: a folder or file icon and the name. A tap hands the item to mListener.
 */
class FileBrowserRecyclerViewAdapter(private val mValues: List<FileInfo>,
                                     private val mListener: OnBrowserItemClickedListener?)
    : RecyclerView.Adapter<FileBrowserRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_filebrowser_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder keeps the item it is bound to, so a tap reports the entry the row shows now,
        // even after the holder is reused for another position.
        holder.mItem = mValues[position]
        holder.mIconView.setImageResource(
                if (holder.mItem!!.isDirectory) R.drawable.ic_folder_48px else R.drawable.ic_file_48px)
        holder.mNameView.text = holder.mItem!!.fileName
        // With no listener a tap does nothing; each bind replaces the click listener.
        holder.mView.setOnClickListener { mListener?.onBrowserItemClicked(holder.mItem) }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder internal constructor(internal val mView: View) : RecyclerView.ViewHolder(mView) {
        internal val mIconView: ImageView = mView.findViewById(R.id.filebrowser_item_icon)
        internal val mNameView: TextView = mView.findViewById(R.id.filebrowser_item_name)
        /**
         * Null only until the first bind.
         */
        internal var mItem: FileInfo? = null
    }

    interface OnBrowserItemClickedListener {
        /**
         * Receives the holder's item, which is always set during bind before the click listener is
         * attached.
         */
        fun onBrowserItemClicked(info: FileInfo?)
    }
}
