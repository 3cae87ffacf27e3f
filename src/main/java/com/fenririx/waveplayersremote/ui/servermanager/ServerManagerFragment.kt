/*
 * Hosts the server list screen and implements the contract's View, so the injected presenter
 * drives it. onCreate injects the presenter and retains the instance, and onCreateView builds the
 * RecyclerView, its adapter over the presenter's data and a swipe helper. onStart attaches this
 * view and the adapter to the presenter and starts loading and checking servers, and onStop
 * detaches them. The add-server dialog is kept in mMaterialDialog so that presenter callbacks such
 * as prefillPort and the error setters can write into its fields. A scan starts from either the
 * menu refresh button or pull-to-refresh, and clearRefreshAnimation stops both indicators.
 */
package com.fenririx.waveplayersremote.ui.servermanager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.ui.SimpleDividerItemDecoration

import github.nisrulz.recyclerviewhelper.RVHItemTouchHelperCallback

import javax.inject.Inject

import timber.log.Timber

class ServerManagerFragment : Fragment(), ServerManagerContract.View {

    /**
     * ButterKnife fills these lateinit fields in onCreateView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.server_swiperefresh) internal lateinit var mRefreshLayout: SwipeRefreshLayout
    @BindView(R.id.empty_server_list_message_textView) internal lateinit var mServerListMsgTextView: TextView
    /**
     * Set in onCreate through the application's component, before any view exists.
     */
    @Inject
    internal lateinit var mPresenter: ServerManagerContract.Presenter

    private var mRecyclerView: RecyclerView? = null
    /**
     * Rebuilt on every onCreateView and handed to the presenter in onStart.
     */
    internal var mAdapter: ServerManagerRecyclerViewAdapter? = null
    /**
     * This is the refresh menu item's action view, replaced each time the options menu is created.
     */
    internal var mRefreshButton: ImageView? = null

    private var mRotation: Animation? = null
    private var mMaterialDialog: MaterialDialog? = null
    internal var mHelper: ItemTouchHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate")
        // Inside apply, this is the application context, which is cast to
        // WavePlayersRemoteApplication and throws if it is any other class. retainInstance and
        // setHasOptionsMenu are not Context members, so they resolve to the fragment. Retaining
        // keeps this instance and its presenter across configuration changes while the views are
        // recreated.
        requireContext().applicationContext.apply {
            (this as WavePlayersRemoteApplication).component.inject(this@ServerManagerFragment)
            retainInstance = true
            setHasOptionsMenu(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_server_manager, menu)
        // The menu can be recreated, so any spin on the previous button is stopped before the
        // field points to the new one.
        mRefreshButton?.clearAnimation()
        menu.findItem(R.id.action_refresh_servers)
            .actionView.let { view ->
                mRefreshButton = view as ImageView
                mRefreshButton!!.setImageResource(R.drawable.ic_refresh_white_48px)
                // Each click loads a fresh rotation and starts the scan; the spin continues until
                // clearRefreshAnimation or onStop clears it.
                view.setOnClickListener { view ->
                    mRotation = AnimationUtils.loadAnimation(context, R.anim.clockwise_refresh)
                    // With fillAfter off, the icon returns to its unrotated position when the
                    // animation ends.
                    mRotation!!.fillAfter = false
                    mRotation!!.reset()
                    view.startAnimation(mRotation)
                    mPresenter.scanForServers()
                }
            }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Stops both refresh indicators, because a scan can be started from the menu button or by
     * pull-to-refresh.
     */
    override fun clearRefreshAnimation() {
        mRefreshButton?.let {
            it.clearAnimation()
            it.animation = null
        }
        mRefreshLayout.isRefreshing = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.d("onActivityCreated")
    }

    override fun setRefreshingMessage() = mServerListMsgTextView.setText(R.string.refreshing_server_list)
    override fun setEmptyListMessage() = mServerListMsgTextView.setText(R.string.empty_server_list)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_server_list, container, false)
        Timber.d("onCreateView")
        ButterKnife.bind(this, rootView)
        // Pull-to-refresh starts the same scan as the menu button.
        mRefreshLayout.setOnRefreshListener { mPresenter.scanForServers() }
        mRecyclerView = rootView.findViewById<RecyclerView>(R.id.server_list_recyclerView)
        mRecyclerView?.run {
            layoutManager = LinearLayoutManager(this@ServerManagerFragment.context)
            // The adapter is built only when the fragment has a context; otherwise mAdapter stays
            // null and the list gets no adapter.
            mAdapter = this@ServerManagerFragment.context?.let {
                mPresenter.getData().let { data -> ServerManagerRecyclerViewAdapter(data, true, it, mRecyclerView!!, mPresenter) }
            }
            adapter = mAdapter
            // Swipe gestures on rows are handled by the callback, which is given mAdapter as its
            // target.
            val callBack = RVHItemTouchHelperCallback(mAdapter, false, true, true)
            mHelper = ItemTouchHelper(callBack).also {
                // The divider is added here, once per view creation, alongside attaching the
                // helper to the same RecyclerView.
                mRecyclerView!!.addItemDecoration(SimpleDividerItemDecoration(this@ServerManagerFragment.context))
                it.attachToRecyclerView(mRecyclerView)
            }
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The add dialog belongs to the activity's window, which goes with the view; the retained
        // fragment keeps no reference to it.
        mMaterialDialog?.dismiss()
        // Clearing the field turns the prefill and error callbacks below into no-ops until another
        // dialog is built.
        mMaterialDialog = null
        Timber.d("onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")
    }

    override fun onStart() {
        super.onStart()
        // attachView must come first so the calls after it can reach this view and the adapter.
        // The final notifyDataSetChanged redraws the rows from the current data.
        mPresenter.run {
            attachView(this@ServerManagerFragment, mAdapter)
            initServerList()
            checkServers()
            invalidateOptionsMenu()
            lockRightDrawer()
            setToolbarTitle()
        }
        mAdapter?.notifyDataSetChanged()
        Timber.d("onStart")
    }

    override fun onStop() {
        // Detaching before super.onStop keeps the presenter from calling into a stopped view; the
        // button's spin is also dropped.
        mPresenter.detachView()
        mRefreshButton?.clearAnimation()
        Timber.d("onStop")
        super.onStop()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.d("onAttach")
    }

    @OnClick(R.id.add_server_fab)
    fun addServer() {
       // Throws if the fragment has no context, for example after it is detached.
       context!!.let { context ->
           mMaterialDialog = MaterialDialog.Builder(context)
               .title(context.getString(R.string.dialog_add_server_title))
               .customView(R.layout.server_edit_dialog, true)
               .positiveText(context.getString(R.string.dialog_add_server_save_label))
               .negativeText(context.getString(R.string.dialog_server_cancel_label))
               .autoDismiss(false)
               .onNegative { dialog, _ ->
                   dialog.dismiss()
               }
               .onPositive { dialog, _ ->
                   dialog.customView!!.run {
                       val serverName = findViewById<EditText>(R.id.dialog_server_name_editText)
                       val serverAddress = findViewById<EditText>(R.id.dialog_server_address_editText)
                       val serverPort = findViewById<EditText>(R.id.dialog_server_port_editText)
                       val serverPassword = findViewById<EditText>(R.id.dialog_server_password_editText)

                       // trim with it <= ' ' removes spaces and control characters (code 0 to 32)
                       // from both ends, e.g. " 8080\n" becomes "8080".
                       val newServerName = serverName.text.toString().trim { it <= ' ' }
                       val newServerAddress = serverAddress.text.toString().trim { it <= ' ' }
                       val newServerPort = serverPort.text.toString().trim { it <= ' ' }
                       val newServerPassword = serverPassword.text.toString().trim { it <= ' ' }

                       // Arguments follow createServer's order (address, port, name, password),
                       // not the order of the fields above.
                       if (mPresenter.createServer(newServerAddress, newServerPort, newServerName, newServerPassword))
                           dialog.dismiss()
                   }
               }
               .build()
           // The dialog must already be stored in mMaterialDialog here, because prefillPort calls
           // back into prefillPortVlc or prefillPortMpc, which read that field. The fields are
           // filled before show().
           mMaterialDialog!!.apply {
                   customView!!.run {
                       val nameEditText = findViewById<EditText>(R.id.dialog_server_name_editText)
                       val addressEditText = findViewById<EditText>(R.id.dialog_server_address_editText)
                       val passwordEditText = findViewById<EditText>(R.id.dialog_server_password_editText)
                       nameEditText.setText(R.string.prefill_add_server_name)
                       addressEditText.setText(R.string.prefill_add_server_address)
                       mPresenter.prefillPort()
                       passwordEditText.setText(getString(R.string.pref_server_pass_default))
                       // Places the cursor after the prefilled name so the user can continue
                       // typing.
                       nameEditText.setSelection(nameEditText.text.length)
                   }
                   show()
               }
       }
    }

    /**
     * Called back from prefillPort; does nothing when no dialog is open.
     */
    override fun prefillPortVlc() {
        mMaterialDialog?.also {
            it.view.findViewById<EditText>(R.id.dialog_server_port_editText).setText(R.string.port_default_vlc)
        }
    }

    override fun prefillPortMpc() {
        mMaterialDialog?.also {
            it.view.findViewById<EditText>(R.id.dialog_server_port_editText).setText(R.string.port_default_mpc)
        }
    }

    /**
     * Puts the same duplication message on both the address and the port fields.
     */
    override fun setServerDuplicationError() {
        mMaterialDialog?.also { dialog ->
            dialog.view.findViewById<EditText>(R.id.dialog_server_address_editText).apply {
                error = getString(R.string.err_msg_server_duplication)
            }
            dialog.view.findViewById<EditText>(R.id.dialog_server_port_editText).apply {
                error = getString(R.string.err_msg_server_duplication)
            }
        }
    }

    override fun setAddressInvalidError() {
        mMaterialDialog?.also { dialog ->
            dialog.view.findViewById<EditText>(R.id.dialog_server_address_editText).apply {
                error = getString(R.string.err_msg_invalid_address)
            }
        }
    }

    override fun setPortInvalidError() {
        mMaterialDialog?.also { dialog ->
            dialog.view.findViewById<EditText>(R.id.dialog_server_port_editText).apply {
                error = getString(R.string.err_msg_invalid_port)
            }
        }
    }

    /**
     * Hides the list and shows the message view, whose text comes from setRefreshingMessage or
     * setEmptyListMessage. Unlike the non-empty layout, this does not stop the swipe-refresh
     * spinner.
     */
    override fun setServerListEmptyLayout() {
        mRecyclerView!!.visibility = View.GONE
        mServerListMsgTextView.visibility = View.VISIBLE
    }

    override fun setServerListNotEmptyLayout() {
        // A non-empty list also ends the pull-to-refresh spinner.
        mRefreshLayout.isRefreshing = false
        mRecyclerView!!.visibility = View.VISIBLE
        mServerListMsgTextView.visibility = View.GONE
    }
}
