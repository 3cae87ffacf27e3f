/*
 * Keeps the server manager's list of saved servers in Realm, stores the preferred server in
 * SharedPreferences, and probes hosts over HTTP to detect MPC or VLC web interfaces. Database
 * methods go through activeRealm, which uses mRealm until it is closed and a fresh default
 * instance after that. Scanning goes from scanServer through the 3000 ms clients to checkResponse,
 * and a recognised host is then stored by saveServerIfNotDuplicate. Checking saved servers uses
 * the 500 ms clients in checkServer, and the presenter writes each result with setResponding.
 * remove keeps a detached copy, which getDeleteServerSnackbarText and undoDeleteServer later read,
 * so both must follow a remove.
 */
package com.fenririx.waveplayersremote.ui.servermanager

import android.content.SharedPreferences
import android.content.res.Resources
import com.fenririx.player_apis.vlc.VlcHttpClient
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.data.Server
import com.fenririx.waveplayersremote.data.ServerUtils
import com.fenririx.waveplayersremote.ui.CommonModel
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerPresenter.Companion.MPC_SCAN
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerPresenter.Companion.VLC_SCAN
import io.realm.Realm
import io.realm.RealmResults
import io.realm.internal.util.Pair
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

/**
 * The M part of MVP pattern for the server manager screen.
 */
class ServerManagerModel @Inject
/**
 * mShPrefs holds the preferred server's address, port and password under keys read from mRes.
 */
internal constructor(private val mRes: Resources,
                     private val mCommonModel: CommonModel,
                     private val mShPrefs: SharedPreferences) : ServerManagerContract.Model {

    override fun getDefaultToolbarTitle(): String = mRes.getString(R.string.server_manager_title)
    //Used in scanServer
    private val mOkHttpClient: OkHttpClient
    private val mVlcClient: OkHttpClient
    //Used in checkServer
    private val mQuickTimeoutClient: OkHttpClient
    private val mQuickTimeoutVlcClient: OkHttpClient
    // Reassigned by openDatabaseConnection once the held instance has been closed.
    private var mRealm: Realm
    // A live query over every Server, refreshed by getServers when it stops being valid or comes
    // back empty.
    private var mServers: RealmResults<Server>
    // Unmanaged copy of the last removed server; each remove overwrites it, so only the latest
    // deletion can be undone.
    private var mDeletedServerBackup: Server? = null

    init {
        mOkHttpClient = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                .build()

        mRealm = Realm.getDefaultInstance()
        val defaultPass = mRes.getString(R.string.pref_server_pass_default)
        // The default password from resources is handed to the VLC builder, so scanned VLC hosts
        // are tried with that password only.
        mVlcClient = VlcHttpClient.getVlcOkHttpClientBuilder(defaultPass).build()

        mQuickTimeoutClient = OkHttpClient.Builder()
                .connectTimeout(SHORT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(SHORT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                .build()

        // Built from the VLC builder so it keeps the VLC authentication setup while lowering both
        // timeouts to 500 ms.
        mQuickTimeoutVlcClient = VlcHttpClient.getVlcOkHttpClientBuilder(defaultPass)
                .connectTimeout(SHORT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(SHORT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
                .build()


        // mRealm was just obtained above, so this call finds it open and returns without
        // reopening.
        openDatabaseConnection()
        mServers = activeRealm.where(Server::class.java).findAll()
    }

    // Falls back to a fresh instance when the stored one has been closed
    private val activeRealm: Realm
        get() = if (mRealm.isClosed) Realm.getDefaultInstance() else mRealm

    //********************************************************************************************//
    //***************************************Here setters and getter******************************//
    //********************************************************************************************//

    override fun getDeleteServerSnackbarText(): String =
            mRes.getString(R.string.server_remove_snackbar_message_beginning) +
                " " + mDeletedServerBackup!!.getAddress() +
                ":" + mDeletedServerBackup!!.getPort() +
                " " + mRes.getString(R.string.server_remove_snackbar_message_ending)

    override fun getServers(): RealmResults<Server> {
        // An invalid result set (for example after its Realm closed) or an empty one is re-queried
        // before returning.
        if (!mServers.isValid || mServers.isEmpty()) {
            mServers = activeRealm.where(Server::class.java).findAll()
        }
        return mServers
    }

    //********************************************************************************************//
    //**************************************Here database operations******************************//
    //********************************************************************************************//
    override fun openDatabaseConnection() {
        // Keeps the current instance while it is open, so repeated calls do not stack extra
        // instances.
        if (!mRealm.isClosed) {
            return
        }
        mRealm = Realm.getDefaultInstance()
    }

    // Closes mRealm when it is open; if it is already closed, activeRealm yields a new instance
    // and that one is closed.
    override fun closeDatabaseConnection() {
        activeRealm.close()
    }

    override fun editServer(currentAddress: String, currentPort: String,
                            newServer: Server) {
        // Deleting the old record and inserting the new one share one transaction, so the list
        // never shows both or neither; with no match the new server is simply added.
        activeRealm.beginTransaction()
        val server = activeRealm.where(Server::class.java).equalTo(Server.ADDRESS,
                currentAddress)
                .equalTo(Server.PORT, currentPort)
                .findFirst()
        server?.deleteFromRealm()
        activeRealm.insert(newServer)
        activeRealm.commitTransaction()
    }

    override fun remove(server: Server) {
        // The copy is taken before deleteFromRealm, because a deleted managed object can no longer
        // be read.
        mDeletedServerBackup = Server(server.getAddress(), server.getPort(), server.getName(), server.getPassword())
        activeRealm.beginTransaction()
        server.deleteFromRealm()
        activeRealm.commitTransaction()
    }

    override fun setPreferredServer(newAddress: String, newPort: String,
                                    newPassword: String) {
        // Overwrites the preferred server unconditionally; apply() saves to disk asynchronously.
        mShPrefs.edit()
                .putString(mRes.getString(R.string.pref_server_address_key), newAddress)
                .putString(mRes.getString(R.string.pref_server_port_key), newPort)
                .putString(mRes.getString(R.string.pref_server_pass_key), newPassword)
                .apply()
    }

    override fun undoDeleteServer() {
        activeRealm.beginTransaction()
        // Throws if remove has not been called yet, because the backup is still null.
        activeRealm.insert(mDeletedServerBackup!!)
        activeRealm.commitTransaction()
    }

    override fun saveNewServer(newServer: Server) {
        activeRealm.beginTransaction()
        activeRealm.copyToRealm(newServer)
        activeRealm.commitTransaction()
    }

    /**
     * Updates the preferred server in [SharedPreferences] when the edited server
     * is the one currently stored there.
     */
    override fun checkAndUpdatePreferences(currentAddress: String, currentPort: String,
                                           currentPassword: String, newAddress: String,
                                           newPort: String, newPassword: String) {

        val prefAddressKey = mRes.getString(R.string.pref_server_address_key)
        val prefAddressDefault = mRes.getString(R.string.pref_server_address_default)

        val prefPortKey = mRes.getString(R.string.pref_server_port_key)
        val prefPortDefault = mRes.getString(R.string.pref_server_port_default)

        val prefPassKey = mRes.getString(R.string.pref_server_pass_key)
        val prefPassDefault = mRes.getString(R.string.pref_server_pass_default)

        val storedAddress = mShPrefs.getString(prefAddressKey, prefAddressDefault)
        val storedPort = mShPrefs.getString(prefPortKey, prefPortDefault)
        val storedPassword = mShPrefs.getString(prefPassKey, prefPassDefault)

        if (currentAddress == storedAddress && currentPort == storedPort && currentPassword == storedPassword) {
            mShPrefs.edit()
                    .putString(prefAddressKey, newAddress)
                    .putString(prefPortKey, newPort)
                    .putString(prefPassKey, newPassword)
                    .apply()
        }
    }

    //********************************************************************************************//
    //***********************************Here network operations**********************************//
    //********************************************************************************************//

    @Throws(IllegalArgumentException::class)
    override fun buildCheckServerUrlString(server: Server,
                                           address: String,
                                           port: String, scanType: Int):
            Pair<Server, String> {

        val builtUrl:String
        if (scanType == MPC_SCAN) {
            builtUrl = "http://$address:$port/info.html"
        } else if (scanType == VLC_SCAN) {
            builtUrl = "http://$address:$port/requests/status.json"
        } else {
            throw IllegalArgumentException("Unknown scan type in checkServer")
        }
        return Pair(server, builtUrl)
    }

    /**
     * "Pings" the server with the quick-timeout clients to see if it returns
     * a proper response under the provided url.
     */
    override fun checkServer(server: Server, url: String,
                             scanType: Int): Pair<Server, Boolean> {
        val request = Request.Builder().url(url).build()
        var response: Response?
        try {
            // VLC requests go through the VLC client with the checked server's own password. MPC
            // requests use the plain client.
            response = if (scanType == VLC_SCAN) {
                // Starts from the 500 ms VLC client and replaces only its authenticator with one
                // built from this server's password, so the short timeouts still apply.
                mQuickTimeoutVlcClient.newBuilder().authenticator(
                        VlcHttpClient.getVlcOkHttpClientBuilder(server.getPassword()).build().authenticator)
                        .build().newCall(request).execute()
            } else {
                mQuickTimeoutClient.newCall(request).execute()
            }
        } catch (e: IOException) {
            // Any connection, timeout or read failure means the server is not responding.
            Timber.d("checkServer returning ${url}false")
            return Pair(server, false)
        }

        val isResponseProper = checkResponse(scanType, response, request)

        Timber.d("checkServer returning $url$isResponseProper")
        return Pair(server, isResponseProper)
    }

    override fun setResponding(server: Server, isResponding: Boolean) {
        Timber.d("setResponding $isResponding")
        activeRealm.beginTransaction()
        // The transaction is opened and committed even when nothing changes; deleted (invalid)
        // servers are skipped, and an unchanged flag is not rewritten.
        if (server.isValid && server.isResponding() != isResponding) {
            server.setResponding(isResponding)
        }
        activeRealm.commitTransaction()
    }

    override fun setServersNotResponding(servers: RealmResults<Server>) {
        activeRealm.beginTransaction()
        // Every server is cleared in a single transaction, so one commit covers the whole list.
        for (server in servers) {
            server.setResponding(false)
        }
        activeRealm.commitTransaction()
    }

    override fun scanServer(ipBytes: ByteArray?, ipFourthByte: Int,
                            port: String, scanType: Int): Int {

        // Overwrites the caller's array in place, so after this call the caller's array holds the
        // scanned fourth byte.
        ipBytes?.set(3, ipFourthByte.toByte())
        val address = try {
            InetAddress.getByAddress(ipBytes)
        } catch (e: UnknownHostException) {
            Timber.d(e)
            null
        }
        // An unknown scan type leaves an empty URL, and Request.Builder rejects it.
        val url: String = when {
            scanType == MPC_SCAN -> "http://$address:$port/info.html"
            scanType == VLC_SCAN -> "http://$address:$port/requests/status.json"
            else -> ""
        }

        val request = Request.Builder().url(url).build()

        val response: Response? = try {
            if (scanType == MPC_SCAN) {
                getMpcResponse(request)
            } else if (scanType == VLC_SCAN) {
                getVlcResponse(request)
            } else {
                null
            }
        } catch (e: IOException) {
            // A host that cannot be reached ends the probe here without saving anything.
            return 0
        }

        // For an unknown type the response is null, so this yields false.
        val isResponseProper: Boolean = checkResponse(scanType, response, request)

        if (isResponseProper) {
            // The server is rebuilt from the request URL's host and port rather than from the scan
            // inputs.
            saveServerIfNotDuplicate(getServerFromUrl(request.url))
        }
        return 0
    }

    @Throws(IOException::class)
    private fun getMpcResponse(request: Request): Response {
        return mOkHttpClient.newCall(request).execute()
    }

    @Throws(IOException::class)
    private fun getVlcResponse(request: Request): Response {
        return mVlcClient.newCall(request).execute()
    }

    /**
     * Extracts [Server] data from [HttpUrl] of each found server.
     */
    private fun getServerFromUrl(url: HttpUrl): Server {
        val password = mRes.getString(R.string.pref_server_pass_default)

        return Server(url.host, url.port.toString(), url.host, password)
    }

    private fun saveServerIfNotDuplicate(server: Server) {
        // Uses its own Realm instance instead of mRealm, and the finally block closes it even when
        // the duplicate check or the copy throws.
        val realm = Realm.getDefaultInstance()
        try {
            if (!ServerUtils.isServerDuplicate(server)) {
                realm.beginTransaction()
                // Marked as responding before the copy, because a found server has just answered.
                server.setResponding(true)
                realm.copyToRealm(server)
                realm.commitTransaction()
            }
        } finally {
            realm.close()
        }
    }

    //detecting if there is server in response
    private fun checkResponse(scanType: Int, response: Response?, request:Request): Boolean {
        // A null or unsuccessful response is closed (null-safely) and counts as no server.
        return if (response != null && response.isSuccessful) {
            try {
                // string() reads the whole body and closes it; a read failure is caught below and
                // gives false.
                val responseBody = response.body!!.string()
                // MPC needs "MPC" in the body; VLC needs both "apiversion" and "fullscreen". A
                // matching body under the other scan type is rejected.
                when {
                    scanType == MPC_SCAN
                            && responseBody.contains("MPC") -> {
                        Timber.d("Response successful${request.url}")
                        true
                    }
                    scanType == VLC_SCAN
                            && responseBody.contains("apiversion")
                            && responseBody.contains("fullscreen") -> {
                        Timber.d("Response successful${request.url}")
                        true
                    }
                    else -> false
                }
            } catch (e: IOException) {
                Timber.d(e)
                false
            }
        } else {
            response?.close()
            false
        }

    }

    //////////////////////
    //       END        //
    //      Network     //
    //////////////////////
    companion object {
        /**
         * Timeouts in milliseconds: 3000 for scanning, 500 for checks of saved servers.
         */
        private const val READ_TIMEOUT = 3000
        private const val CONNECT_TIMEOUT = 3000
        private const val SHORT_TIMEOUT = 500
    }
}
