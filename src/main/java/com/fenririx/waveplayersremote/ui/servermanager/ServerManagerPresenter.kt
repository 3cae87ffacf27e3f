/*
 * Presenter for the server list screen. It connects a view and adapter to a model that owns a
 * Realm collection of Server records, checks create and edit input, and posts toolbar, menu,
 * drawer and navigation events on the default EventBus. It also runs two Rx pipelines: a scan of
 * fourth bytes 1 to 254 on the local subnet, and a repeating check that marks each saved server as
 * responding or not. attachView must come first, because it registers the change listener, stores
 * the view and adapter, and opens the database. Many methods use mView or mAdapter with !!, so
 * they must be called while attached.
 */
package com.fenririx.waveplayersremote.ui.servermanager

import com.fenririx.waveplayersremote.data.Server
import com.fenririx.waveplayersremote.data.ServerUtils
import com.fenririx.waveplayersremote.eventbus.GoToRemoteEvent
import com.fenririx.waveplayersremote.eventbus.InvalidateOptionsMenuEvent
import com.fenririx.waveplayersremote.eventbus.LockRightDrawerEvent
import com.fenririx.waveplayersremote.eventbus.MainToolbarTitleChangeEvent
import com.fenririx.waveplayersremote.ui.CommonModel
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollection
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmResults
import io.realm.internal.util.Pair
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
class ServerManagerPresenter @Inject
constructor(private val mCommonModel: CommonModel, private val mServerManagerModel: ServerManagerContract.Model, @param:Named("mainThread") private val mMainScheduler: Scheduler) : ServerManagerContract.Presenter, OrderedRealmCollectionChangeListener<RealmResults<Server>> {
    private var mView: ServerManagerContract.View? = null
    private var mAdapter: ServerManagerContract.Adapter? = null

    // Handles for the running scan and the check loop. scanForServers disposes the old scan before
    // it starts a new one, and detachView disposes the check loop.
    private var mScanDisposable: DisposableObserver<*>? = null
    private var mCheckServersDisposable: DisposableObserver<Pair<Server, Boolean>>? = null

    override fun getData(): OrderedRealmCollection<Server> = mServerManagerModel.getServers()

    // VLC_SCAN when the VLC preference is set, otherwise MPC_SCAN. Both pipelines pass this value
    // on to the model.
    private val scanType: Int
        get() = if (mCommonModel.isPrefPlayerVlc) VLC_SCAN else MPC_SCAN

    // Returns the first non-loopback IPv4 address found
    private val localIpAddress: ByteArray?
        get() {
            try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {
                    val networkInterface = networkInterfaces.nextElement()
                    val inetAddresses = networkInterface.inetAddresses
                    while (inetAddresses.hasMoreElements()) {
                        val inetAddress = inetAddresses.nextElement()
                        if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                            // This gives the four raw bytes of the address. It is passed unchanged
                            // to scanServer for each candidate fourth byte.
                            return inetAddress.address
                        }
                    }
                }
            } catch (ex: SocketException) {
                Timber.d("Socket exception in GetIP Address of Utilities$ex")
            }

            // Also reached when there is no such interface or the lookup throws, so scanServer can
            // receive null.
            return null
        }

    override fun attachView(view: ServerManagerContract.View, adapter: ServerManagerContract.Adapter?) {
        // The presenter registers itself, so onChange switches the empty and non-empty layouts
        // whenever the server results change.
        mServerManagerModel.getServers().addChangeListener(this)
        mView = view
        mAdapter = adapter
        mServerManagerModel.openDatabaseConnection()
    }

    override fun detachView() {
        mView = null
        mAdapter = null
        // This mirrors attachView, so the listener does not call back into a view that is now
        // null.
        mServerManagerModel.getServers().removeChangeListener(this)

        if (mCheckServersDisposable != null) {
            mCheckServersDisposable!!.dispose()
        }
        mServerManagerModel.closeDatabaseConnection()
    }

    override fun lockRightDrawer() {
        EventBus.getDefault().post(LockRightDrawerEvent())
    }

    override fun invalidateOptionsMenu() {
        EventBus.getDefault().post(InvalidateOptionsMenuEvent())
    }

    override fun initServerList(){
        val servers: RealmResults<Server> = mServerManagerModel.getServers()
        if (servers.isEmpty()) {
            mView!!.setRefreshingMessage()
            scanForServers()
        }

            // This runs whether or not a scan was started, so every stored server starts out
            // marked as not responding until checkServers reports on it.
            mServerManagerModel.setServersNotResponding(servers)
    }

    override fun checkServers() {
        // The URL for each server is built on the main scheduler, where the Realm objects were
        // loaded, and the network check runs on io. When a full pass completes, repeatWhen
        // subscribes again after 1000 ms. After an error, retryWhen does the same. The list is
        // therefore checked again and again until the disposable is disposed.
        mCheckServersDisposable = Observable.fromIterable(mServerManagerModel.getServers())
                .subscribeOn(mMainScheduler)
                .map { server -> mServerManagerModel.buildCheckServerUrlString(server, server.getAddress(), server.getPort(), scanType) }
                .observeOn(Schedulers.io())
                .map { serverStringPair -> mServerManagerModel.checkServer(serverStringPair.first, serverStringPair.second, scanType) }
                .observeOn(mMainScheduler)
                .repeatWhen { completions -> completions.delay(CHECK_SERVERS_INTERVAL.toLong(), TimeUnit.MILLISECONDS) }
                .retryWhen { errors -> errors.delay(CHECK_SERVERS_INTERVAL.toLong(), TimeUnit.MILLISECONDS) }
                .subscribeWith(object : DisposableObserver<Pair<Server, Boolean>>() {
                    override fun onNext(serverBooleanPair: Pair<Server, Boolean>) {
                        // Runs on the main scheduler, so the model updates the Realm object on the
                        // same thread that reads it.
                        mServerManagerModel.setResponding(serverBooleanPair.first, serverBooleanPair.second)
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    override fun setToolbarTitle() {
        EventBus.getDefault().post(MainToolbarTitleChangeEvent(mServerManagerModel.getDefaultToolbarTitle(), javaClass))
    }

    // All three checks always run, so the view can show every error at once. For example, an
    // address that is not an IP address together with an invalid port shows two errors, returns
    // false and saves nothing.
    override fun createServer(newAddress: String, newPort: String, newName: String, newPassword: String): Boolean {
        val server = Server(newAddress, newPort, newName, newPassword)
        var valid = true

        // null means no existing server is excluded from the duplicate check.
        if (ServerUtils.isServerDuplicate(newAddress, newPort, null)) {
            mView!!.setServerDuplicationError()
            valid = false
        }

        if (!ServerUtils.isIpAddress(newAddress)) {
            mView!!.setAddressInvalidError()
            valid = false
        }

        if (!ServerUtils.isPortValid(newPort)) {
            mView!!.setPortInvalidError()
            valid = false
        }

        if (valid) {
            mServerManagerModel.saveNewServer(server)
        }

        return valid
    }

    override fun onItemSwiped(position: Int) {
        val server = getData()[position]
        // Removal happens before the adapter is told, so the row at position is already gone from
        // the live results when notifyItemRemoved runs.
        mServerManagerModel.remove(server)

        mAdapter!!.setSnackbarText(mServerManagerModel.getDeleteServerSnackbarText())
        mAdapter!!.notifyItemRemoved(position)
        mAdapter!!.showSnackbar()
    }

    override fun undoDeleteServer() {
        mServerManagerModel.undoDeleteServer()
        // A full refresh is used because the restored server's position is not tracked here.
        mAdapter!!.notifyDataSetChanged()
    }

    override fun isPreferredServer(position: Int): Boolean {
        var result = false
        val server = getData()[position]

        // The stored port is compared as text. For example, a preference port of 8080 becomes
        // "8080". Address, port and password must all match.
        if (server.getAddress() == mCommonModel.serverAddress && server.getPort() == mCommonModel.port.toString() && server.getPassword() == mCommonModel.password) {
            result = true
        }

        return result
    }

    override fun setPreferredServer(newAddress: String, newPort: String, newPassword: String) {
        mServerManagerModel.setPreferredServer(newAddress, newPort, newPassword)
    }

    override fun editServer(currentName: String, currentAddress: String, currentPort: String, currentPassword: String, newName: String, newAddress: String, newPort: String, newPassword: String): Boolean {
        val newServer = Server(newAddress, newPort, newName, newPassword)
        val currentServer = Server(currentAddress, currentPort, currentName, currentPassword)
        var valid = true

        // When the new values equal the current ones, no check runs and true is returned without
        // saving.
        if (newServer != currentServer) {
            // The current server is excluded, so keeping the same address and port does not count
            // as a duplicate of itself. Errors go to the adapter here, not the view.
            if (ServerUtils.isServerDuplicate(newAddress, newPort, currentServer)) {
                mAdapter!!.setServerDuplicationError()
                valid = false
            }

            if (!ServerUtils.isIpAddress(newAddress)) {
                mAdapter!!.setAddressInvalidError()
                valid = false
            }

            if (!ServerUtils.isPortValid(newPort)) {
                mAdapter!!.setPortInvalidError()
                valid = false
            }

            if (valid) {
                mServerManagerModel.editServer(currentAddress, currentPort, newServer)

                // Runs after the edit is saved. It receives both the old and new address, port and
                // password.
                mServerManagerModel.checkAndUpdatePreferences(currentAddress, currentPort,
                        currentPassword, newAddress, newPort, newPassword)

                mAdapter!!.notifyDataSetChanged()
            }
        }

        return valid
    }

    override fun prefillPort() {
        // If neither player preference is set, no port is filled in.
        if (mCommonModel.isPrefPlayerVlc) {
            mView!!.prefillPortVlc()
        } else if (mCommonModel.isPrefPlayerMpc) {
            mView!!.prefillPortMpc()
        }
    }

    override fun goToRemote() {
        EventBus.getDefault().post(GoToRemoteEvent())
    }

    override fun scanForServers() {
        val localIpAddressBytes = localIpAddress
        val port:String = mCommonModel.defaultPort

        val scanType = scanType

        // Disposing first keeps two scans from running at the same time and both calling
        // onComplete.
        if (mScanDisposable != null) {
            mScanDisposable!!.dispose()
        }

        // range(1, 254) emits 1 through 254, one value for each fourth byte. flatMap sends each
        // value to io on its own, so the probes run at the same time and their results arrive in
        // any order.
        mScanDisposable = Observable.range(FIRST_IP_FOURTH_BYTE, LAST_IP_FOURTH_BYTE)
                .flatMap { fourthByte ->
                    Observable.just<Int>(fourthByte)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(Schedulers.io())
                            .map { mServerManagerModel.scanServer(localIpAddressBytes, it, port, scanType) }
                }
                .observeOn(mMainScheduler)
                .subscribeWith(object : DisposableObserver<Int>() {
                    // Results are not used here. Anything the scan finds is left to the model.
                    override fun onNext(integer: Int) {

                    }

                    override fun onError(e: Throwable) {

                    }

                    // Runs only after every probe has finished. The null check covers a view that
                    // was detached while the scan was running.
                    override fun onComplete() {
                        if (mView != null) {
                            mView!!.setEmptyListMessage()
                            mView!!.clearRefreshAnimation()
                        }
                    }
                })
    }

    override fun onChange(servers: RealmResults<Server>, changeSet: OrderedCollectionChangeSet) {
        if (servers.isEmpty()) {
            mView!!.setServerListEmptyLayout()
        } else {
            mView!!.setServerListNotEmptyLayout()
        }
    }

    companion object {
        /**
         * Scan type codes returned by scanType and passed to the model.
         */
        internal val MPC_SCAN = 0
        internal val VLC_SCAN = 1
        /**
         * Bounds of the fourth byte, used as the start value and count for Observable.range.
         */
        private val FIRST_IP_FOURTH_BYTE = 1
        private val LAST_IP_FOURTH_BYTE = 254
        /**
         * Delay in milliseconds before each new pass or retry of checkServers.
         */
        private val CHECK_SERVERS_INTERVAL = 1000
    }
}
