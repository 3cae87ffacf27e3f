/*
 * Declares the four roles of the server manager screen and the calls between them. The Presenter
 * sits in the middle: the View owns the add-server dialog and the empty-list layout, the Adapter
 * shows the list and has its own dialog and snackbar, and the Model owns the Realm connection,
 * stored preferences and network checks of servers. The View and the Adapter both expose the same
 * three error setters, so validation failures can reach whichever one holds the open dialog.
 */
package com.fenririx.waveplayersremote.ui.servermanager

import com.fenririx.waveplayersremote.data.Server

import io.realm.OrderedRealmCollection
import io.realm.RealmResults
import io.realm.internal.util.Pair

interface ServerManagerContract {

    interface Presenter {
        /**
         * The adapter is nullable because the fragment passes its mAdapter field, which stays null
         * if no context was available when the view was created.
         */
        fun attachView(view: View, adapter: Adapter?)
        fun detachView()
        fun invalidateOptionsMenu()
        fun prefillPort()
        fun onItemSwiped(position: Int)
        fun initServerList()
        fun checkServers()
        fun scanForServers()
        fun editServer(
            currentName: String,
            currentAddress: String,
            currentPort: String,
            currentPassword: String,
            newName: String,
            newAddress: String,
            newPort: String,
            newPassword: String
        ): Boolean

        /**
         * Parameters run address, port, name, password, which is not the dialog's field order. The
         * fragment closes the add dialog only when this returns true, so returning false keeps the
         * dialog open for the error setters.
         */
        fun createServer(newAddress: String,
                         newPort: String,
                         newName: String,
                         newPassword: String): Boolean
        fun isPreferredServer(position: Int): Boolean
        fun setPreferredServer(newAddress: String, newPort: String, newPassword: String)
        fun undoDeleteServer()
        fun goToRemote()

        /**
         * The fragment builds its RecyclerView adapter directly on this collection, so the list
         * shows whatever this Realm collection currently holds.
         */
        fun getData(): OrderedRealmCollection<Server>
        fun lockRightDrawer()
        fun setToolbarTitle()
    }

    interface View {
        fun prefillPortVlc()
        fun prefillPortMpc()
        fun setServerDuplicationError()
        fun setAddressInvalidError()
        fun setPortInvalidError()
        fun setServerListEmptyLayout()
        fun setServerListNotEmptyLayout()
        fun clearRefreshAnimation()
        fun setRefreshingMessage()
        fun setEmptyListMessage()
    }

    interface Model {
        fun getServers(): RealmResults<Server>
        /**
         * Pairs with closeDatabaseConnection; the Realm-backed calls below go through that
         * connection.
         */
        fun openDatabaseConnection()
        fun closeDatabaseConnection()
        fun scanServer(ipBytes: ByteArray?, ipFourthByte: Int, port: String, scanType: Int): Int
        /**
         * Returns the same server paired with a Boolean result, using Realm's internal Pair type
         * rather than Kotlin's.
         */
        fun checkServer(server: Server, url: String, scanType: Int): Pair<Server, Boolean>
        fun checkAndUpdatePreferences(
            currentAddress: String,
            currentPort: String,
            currentPassword: String,
            newAddress: String,
            newPort: String,
            newPassword: String
        )
        fun editServer(currentAddress: String, currentPort: String, newServer: Server)
        fun saveNewServer(newServer: Server)
        fun getDeleteServerSnackbarText(): String
        fun setServersNotResponding(servers: RealmResults<Server>)
        fun setResponding(server: Server, isResponding: Boolean)
        fun setPreferredServer(newAddress: String, newPort: String, newPassword: String)
        fun remove(server: Server)
        fun undoDeleteServer()
        fun getDefaultToolbarTitle(): String
        /**
         * Produces the server paired with the URL string that checkServer takes as input.
         */
        fun buildCheckServerUrlString(server: Server, address: String, port: String, scanType: Int): Pair<Server, String>
    }

    /**
     * dismissDialog and the error setters let the presenter drive a dialog owned by the adapter,
     * while notifyItemRemoved, setSnackbarText and showSnackbar support the swipe-delete and undo
     * flow.
     */
    interface Adapter {
        fun notifyDataSetChanged()
        fun dismissDialog()
        fun setServerDuplicationError()
        fun setAddressInvalidError()
        fun setPortInvalidError()
        fun showSnackbar()
        fun setSnackbarText(text: String)
        fun notifyItemRemoved(position: Int)
    }
}
