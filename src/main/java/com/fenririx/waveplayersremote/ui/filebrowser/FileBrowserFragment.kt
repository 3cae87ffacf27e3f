/*
 * Shows browse results as a list and forwards item taps to the injected presenter. The presenter
 * is attached when the view is created and detached when it is destroyed. In between, onStart asks
 * the presenter to load a list, which comes back through displayFileInfoList. The retained
 * instance keeps the adapter across recreation, and isFragmentAdded lets the presenter skip
 * toolbar updates while the fragment is not added.
 */
package com.fenririx.waveplayersremote.ui.filebrowser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenririx.player_apis.FileInfo
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.ui.SimpleDividerItemDecoration

import javax.inject.Inject

/**
 * A fragment representing a list of Items.
 */
class FileBrowserFragment : Fragment(),
        FileBrowserRecyclerViewAdapter.OnBrowserItemClickedListener, FileBrowserContract.View {

    @Inject
    internal lateinit var mPresenter: FileBrowserContract.Presenter
    private var mColumnCount = 1
    private var mAdapter: FileBrowserRecyclerViewAdapter? = null
    internal var mRecyclerView: RecyclerView? = null

    override val isFragmentAdded: Boolean
        get() = isAdded

    /**
     * Injection must happen here, before onCreateView uses mPresenter. Without arguments the
     * column count stays 1; with arguments that lack the key, getInt gives 0, which also selects a
     * linear list. retainInstance keeps this object, and so mAdapter, across activity recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as WavePlayersRemoteApplication)
                .component.inject(this)
        arguments?.let {
            mColumnCount = it.getInt(ARG_COLUMN_COUNT)
        }

        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity != null) {
            if ((activity as AppCompatActivity).supportActionBar != null) {
                (activity as AppCompatActivity).supportActionBar!!.title =
                        getString(R.string.file_browser_title)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_filebrowser_list, container, false)
        mPresenter.attachView(this)

        // Set the adapter
        if (view is RecyclerView) {
            val context = view.getContext()
            mRecyclerView = view
            // A count of 0 or 1 gives a single-column list; for example, 3 gives a three-column
            // grid.
            if (mColumnCount <= 1) {
                mRecyclerView!!.layoutManager = LinearLayoutManager(context)
            } else {
                mRecyclerView!!.layoutManager = GridLayoutManager(context, mColumnCount)
            }
            mRecyclerView!!.addItemDecoration(SimpleDividerItemDecoration(this.context))
            // A retained fragment may already hold an adapter with loaded entries, and reusing it
            // keeps them visible in the new view.
            if (mAdapter == null) {
                mAdapter = FileBrowserRecyclerViewAdapter(ArrayList(), this)
            }
            mRecyclerView!!.adapter = mAdapter
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        mPresenter.initFileInfoList()
    }

    override fun onDestroyView() {
        // Detaching first stops the presenter from pushing lists or titles to a view that is going
        // away.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onBrowserItemClicked(info: FileInfo?) {
        mPresenter.openFileInfo(info)
    }

    /**
     * Each call replaces the adapter rather than updating it. If no RecyclerView exists yet, the
     * new adapter is kept and attached in the next onCreateView.
     */
    override fun displayFileInfoList(fileInfo: List<FileInfo>) {
        mAdapter = FileBrowserRecyclerViewAdapter(fileInfo, this)
        if (mRecyclerView != null) {
            mRecyclerView!!.adapter = mAdapter
            mRecyclerView!!.invalidate()
        }
    }

    companion object {

        private const val ARG_COLUMN_COUNT = "column-count"
    }
}
