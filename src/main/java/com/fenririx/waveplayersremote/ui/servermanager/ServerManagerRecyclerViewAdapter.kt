/*
 * Shows the saved servers from a Realm collection as a list, styling each row by whether its
 * server responds, and passes taps, long presses and swipes to the presenter. A tap on a
 * responding row moves the highlight, stores that server as preferred and opens the remote screen.
 * A long press builds an edit dialog; Save hands the old and new values to the presenter, which
 * can mark fields through the three error setters. A swipe builds an undo snackbar, then asks the
 * presenter to remove the row. The dialog and snackbar fields link these paths: the error setters
 * act only once a dialog exists, and setSnackbarText and showSnackbar expect a swipe to have come
 * first.
 */
package com.fenririx.waveplayersremote.ui.servermanager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.snackbar.Snackbar
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.data.Server

import github.nisrulz.recyclerviewhelper.RVHAdapter
import github.nisrulz.recyclerviewhelper.RVHViewHolder

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

/**
 * The collection may be null. autoUpdate is passed to the Realm adapter unchanged.
 */
class ServerManagerRecyclerViewAdapter(data: OrderedRealmCollection<Server>?,
                                       autoUpdate: Boolean,
                                       private val mContext: Context,
                                       private val mRecyclerView: RecyclerView,
                                       private val mPresenter: ServerManagerContract.Presenter)
    : RealmRecyclerViewAdapter<Server, ServerManagerRecyclerViewAdapter.ServerViewHolder>(data, autoUpdate), RVHAdapter, ServerManagerContract.Adapter {
    /**
     * Position of the row last tapped. It starts at 0, so the first tap also redraws row 0.
     */
    private var mFocusedItem: Int = 0

    /**
     * The last dialog built by a long press. It stays set after dismissal, so onItemRemove also
     * checks isShowing.
     */
    private var mMaterialDialog: MaterialDialog? = null
    /**
     * Null until the first swipe. setSnackbarText and showSnackbar use it with !!, so they throw
     * if called earlier.
     */
    private var mSnackbar: Snackbar? = null

    /**
     * The application context is cast to WavePlayersRemoteApplication; any other application class
     * throws ClassCastException here.
     */
    init {
        (mContext.applicationContext as WavePlayersRemoteApplication)
            .component.inject(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.server_list_item, parent, false)
        return ServerViewHolder(view)
    }

    /**
     * Puts the same duplication message on both the address and port fields. The search starts
     * from the whole dialog view, which also holds the custom view's fields.
     */
    override fun setServerDuplicationError() {
        if (mMaterialDialog != null) {
            val addressEditText: EditText = mMaterialDialog!!.view.findViewById(R.id.dialog_server_address_editText)
            val portEditText: EditText = mMaterialDialog!!.view.findViewById(R.id.dialog_server_port_editText)
            addressEditText.error = mContext.getString(R.string.err_msg_server_duplication)
            portEditText.error = mContext.getString(R.string.err_msg_server_duplication)
        }
    }

    override fun setAddressInvalidError() {
        if (mMaterialDialog != null) {
            val addressEditText: EditText = mMaterialDialog!!.view.findViewById(R.id.dialog_server_address_editText)
            addressEditText.error = mContext.getString(R.string.err_msg_invalid_address)
        }
    }

    override fun setPortInvalidError() {
        if (mMaterialDialog != null) {
            val portEditText: EditText = mMaterialDialog!!.view.findViewById(R.id.dialog_server_port_editText)
            portEditText.error = mContext.getString(R.string.err_msg_invalid_port)
        }
    }

    /**
     * Fills one row and sets its listeners again on each bind, so they match the item now at that
     * position.
     */
    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val server: Server? = getItem(position)

        holder.mItem = server
        holder.mNameTextView.setText(server!!.getName())
        holder.mAddressView.setText(server.getAddress())
        holder.mPortView.setText(server.getPort())

        // A responding server gets the primary text colour and normal icons; otherwise the text
        // and icons are greyed out.
        if (server.isResponding()) {
            holder.mNameTextView.setTextColor(mContext.resources.getColor(R.color.textColorPrimary))
            holder.mAddressView.setTextColor(mContext.resources.getColor(R.color.textColorPrimary))
            holder.mPortView.setTextColor(mContext.resources.getColor(R.color.textColorPrimary))
            holder.mIcon.setImageResource(R.drawable.ic_computer_white_48px)
            holder.mStatus.setImageResource(R.drawable.ic_server_responding)
        } else {
            holder.mNameTextView.setTextColor(mContext.resources.getColor((R.color.textColorGreyedOut)))
            holder.mAddressView.setTextColor(mContext.resources.getColor((R.color.textColorGreyedOut)))
            holder.mPortView.setTextColor(mContext.resources.getColor((R.color.textColorGreyedOut)))
            holder.mIcon.setImageResource(R.drawable.ic_computer_greyed_out_48px)
            holder.mStatus.setImageResource(R.drawable.ic_server_not_responding)
        }

        // The listener keeps the holder rather than the position, so it reads the holder's current
        // adapterPosition when pressed.
        holder.mView.setOnLongClickListener(OnServerLongClickListener(holder))
        // The highlight comes from the presenter for each position, not from mFocusedItem.
        holder.itemView.isSelected = mPresenter.isPreferredServer(position)
        holder.itemView.setOnClickListener {
            // The handler uses the server captured at bind time; taps on servers that do not
            // respond do nothing.
            if (server.isResponding()) {
                // Both the old and new rows are redrawn: with focus on 2 and a tap on 5, rows 2
                // and 5 rebind.
                notifyItemChanged(mFocusedItem)
                mFocusedItem = holder.layoutPosition
                notifyItemChanged(mFocusedItem)
                // Address and port come from the row's displayed text and the password from mItem.
                // Each trim strips leading and trailing characters with codes up to a space.
                mPresenter.setPreferredServer(holder.mAddressView.text.toString().trim { it <= ' ' },
                    holder.mPortView.text.toString().trim { it <= ' '},
                    holder.mItem!!.getPassword()!!.trim { it <= ' '})
                // A full refresh recomputes every row's isSelected after the preferred server
                // changes.
                notifyDataSetChanged()
                mPresenter.goToRemote()
            }
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 for a null or invalidated collection, so the collection is not read in those
        // states.
        return if (data != null && data!!.isValid) data!!.size else 0
    }

    /**
     * Returning false refuses every drag move, so the list order never changes.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        return false
    }

    override fun onItemDismiss(position: Int, direction: Int) {
        // A swipe in any direction removes the row.
        onItemRemove(position)
    }

    private fun onItemRemove(position: Int) {
        // While an edit dialog is showing the swipe is not acted on, and notifyDataSetChanged
        // rebinds so the swiped row is drawn again.
        if (mMaterialDialog == null || !mMaterialDialog!!.isShowing) {
            // The snackbar starts with empty text; setSnackbarText supplies it later. Undo asks
            // the presenter to restore and scrolls back to the removed position.
            mSnackbar = Snackbar
                .make(mRecyclerView, "", Snackbar.LENGTH_LONG)
                .setAction(R.string.server_remove_snackbar_action_undo) {
                    mPresenter.undoDeleteServer()
                    mRecyclerView.scrollToPosition(position)
                }
            // The presenter is called only after mSnackbar is assigned, so snackbar calls made
            // during onItemSwiped find it.
            mPresenter.onItemSwiped(position)
        } else {
            notifyDataSetChanged()
        }
    }

    override fun setSnackbarText(text: String) {
        mSnackbar!!.setText(text)
    }

    override fun showSnackbar() {
        mSnackbar!!.show()
    }

    override fun dismissDialog() {
        if (mMaterialDialog != null) {
            mMaterialDialog!!.dismiss()
        }
    }

    inner class OnServerLongClickListener internal constructor(private val mHolder: ServerViewHolder) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            // These values are read when the long press happens and only fill the fields before
            // the dialog opens.
            val addressTemp = getItem(mHolder.adapterPosition)!!.getAddress()
            val nameTemp = getItem(mHolder.adapterPosition)!!.getName()
            val portTemp = getItem(mHolder.adapterPosition)!!.getPort()
            val passwordTemp = getItem(mHolder.adapterPosition)!!.getPassword()

            mMaterialDialog = MaterialDialog.Builder(mContext)
                .title(mContext.getString(R.string.dialog_edit_server_title))
                .customView(R.layout.server_edit_dialog, true)
                .positiveText(mContext.getString(R.string.dialog_server_save_label))
                .negativeText(mContext.getString(R.string.dialog_server_cancel_label))
                .autoDismiss(false)
                .onPositive { dialog, _ ->
                    val nameEditText: EditText = dialog.customView!!.findViewById(R.id.dialog_server_name_editText)
                    val addressEditText: EditText = dialog.customView!!.findViewById(R.id.dialog_server_address_editText)
                    val portEditText: EditText = dialog.customView!!.findViewById(R.id.dialog_server_port_editText)
                    val passwordEditText: EditText = dialog.customView!!.findViewById(R.id.dialog_server_password_editText)

                    val name = nameEditText.text.toString().trim { it <= ' ' }
                    val address = addressEditText.text.toString().trim { it <= ' ' }
                    val port = portEditText.text.toString().trim { it <= ' ' }
                    val password = passwordEditText.text.toString().trim { it <= ' ' }

                    // Values stay empty if the read below throws partway.
                    var oldName = ""
                    var oldAddress = ""
                    var oldPort = ""
                    var oldPassword = ""
                    try {
                        // The item is read again at save time, because its position may have
                        // changed while the dialog was open. A null item becomes the text "null",
                        // not an empty string.
                        oldAddress = getItem(mHolder.adapterPosition)?.getAddress().toString()
                        oldName = getItem(mHolder.adapterPosition)?.getName().toString()
                        oldPort = getItem(mHolder.adapterPosition)?.getPort().toString()
                        oldPassword = getItem(mHolder.adapterPosition)?.getPassword().toString()
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        // The item position is no longer valid; values not read stay empty
                    }

                    // The old values go with the new ones, so the presenter can tell which entry
                    // is being replaced.
                    if (mPresenter.editServer(oldName, oldAddress, oldPort, oldPassword, name, address, port, password)) {
                        dialog.dismiss()
                    }
                }
                .onNegative { dialog, _ -> dialog.dismiss() }
                .build()
            // The fields are filled after build and before show; the name cursor is moved to the
            // end of its text.
            val nameEditText: EditText = mMaterialDialog!!.customView!!.findViewById(R.id.dialog_server_name_editText)
            val addressEditText: EditText = mMaterialDialog!!.customView!!.findViewById(R.id.dialog_server_address_editText)
            val portEditText: EditText = mMaterialDialog!!.customView!!.findViewById(R.id.dialog_server_port_editText)
            val passwordEditText: EditText = mMaterialDialog!!.customView!!.findViewById(R.id.dialog_server_password_editText)

            nameEditText.setText(nameTemp)
            nameEditText.setSelection(nameEditText.text.length)
            addressEditText.setText(addressTemp)
            portEditText.setText(portTemp)
            passwordEditText.setText(passwordTemp)
            mMaterialDialog!!.show()
            // Returning true consumes the long press, so no click follows it.
            return true
        }

    }

    /**
     * Caches the row's views once per holder. The RVHViewHolder hooks do nothing.
     */
    inner class ServerViewHolder internal constructor(internal val mView: View) : RecyclerView.ViewHolder(mView), RVHViewHolder {

        internal val mNameTextView: TextView = mView.findViewById(R.id.server_name_textView)
        internal val mAddressView: TextView = mView.findViewById(R.id.server_address_textView)
        internal val mPortView: TextView = mView.findViewById(R.id.server_port_textView)
        internal val mStatus: ImageView = mView.findViewById(R.id.server_status_imageView)
        internal val mIcon: ImageView = mView.findViewById(R.id.server_icon_imageView)
        /**
         * Set on each bind; the click handler reads the password from it.
         */
        internal var mItem: Server? = null

        override fun toString(): String {
            // Adds the displayed address to the default text, which tells holders apart in logs.
            return super.toString() + " '" + mAddressView.text + "'"
        }

        override fun onItemSelected(actionState: Int) {

        }

        override fun onItemClear() {
        }
    }
}
