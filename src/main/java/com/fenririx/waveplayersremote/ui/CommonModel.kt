/*
 * Keeps the app's connection and behaviour settings in memory, reading them from SharedPreferences
 * at construction and then tracking every later change through the preference listener. From the
 * player type, address, port and password it builds the MediaPlayerApi client, and it rebuilds
 * that client whenever one of those settings changes. Settings that can make a file listing stale
 * also clear the in-memory list and the JSON directory cache kept in the same preferences.
 * Presenters are attached through the setters, and a null presenter is simply skipped when changes
 * are announced.
 */
package com.fenririx.waveplayersremote.ui

import android.content.SharedPreferences
import android.content.res.Resources
import com.google.gson.Gson
import com.fenririx.player_apis.FileInfo
import com.fenririx.player_apis.MediaPlayerApi
import com.fenririx.player_apis.mpc.hc.MediaPlayerClassicHomeCinema
import com.fenririx.player_apis.vlc.VlcHttpClient
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserContract
import com.fenririx.waveplayersremote.ui.main.MainContract
import com.fenririx.waveplayersremote.ui.remote.RemoteContract
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Class reponsible for obtaining common information shared among components
 * in application and disseminating all changes made by User to obtained information
 */
@Singleton
class CommonModel
/**
 * Injected as a singleton, so the preference listener is registered once and every component sees
 * the same settings and client.
 */
@Inject
constructor(
        private val mRes: Resources,
        private val mShPrefs: SharedPreferences) : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * @return default port depending on media player setting.
     */
    val defaultPort: String
        get() = if (isPrefPlayerVlc) mPortDefaultVlc else mPortDefaultMpc

    /**
     * Returns pause on ringing setting flag.
     */
    var isPauseOnRinging: Boolean
        get() = mShPrefs.getBoolean(mRes.getString(R.string.pref_pause_on_ringing_key),
                mRes.getBoolean(R.bool.pref_pause_on_ringing_default))
        /**
         * @param pauseOnRinging parameter which indicates whether playback should be
         * paused on ringing.
         */
        set(pauseOnRinging) = mShPrefs.edit().putBoolean(mRes.getString(R.string.pref_pause_on_ringing_key),
                pauseOnRinging).apply()

    /**
     * @return true if vlc-http client is selected as preferred media playback backend
     */
    val isPrefPlayerVlc: Boolean
        get() = prefPlayer == mPrefPlayerVlc

    /**
     * @return true if mpc-hc client is selected as preferred media playback backend
     */
    val isPrefPlayerMpc: Boolean
        get() = prefPlayer == mPrefPlayerMpc

    /**
     * Retrieves preference setting for starting or stopping WaveService. In
     * addition toggles the WaveService.
     */
    var isAutoServiceStartupFlag: Boolean
        get() = mAutoServiceStartupFlag
        set(autoServiceStartupFlag) {
            // The value is written with apply(), so the cached field is set straight away rather
            // than waiting for the preference listener.
            mShPrefs.edit().putBoolean(mRes.getString(R.string.pref_wave_service_auto_startup_key),
                    autoServiceStartupFlag).apply()
            mAutoServiceStartupFlag = autoServiceStartupFlag
            if (mMainPresenter != null) {
                if (autoServiceStartupFlag) {
                    mMainPresenter!!.startWaveService()
                } else {
                    mMainPresenter!!.stopWaveService()
                }
            }
        }

    // Cached auto-startup flag, loaded in initializeSharedPreferences and kept current by both the
    // setter and onSharedPreferenceChanged.
    private var mAutoServiceStartupFlag: Boolean = false
    // Resource values a stored player preference is compared against, for example in
    // isPrefPlayerVlc and defaultPort.
    private val mPrefPlayerVlc: String
    private val mPrefPlayerMpc: String
    private val mPortDefaultMpc: String
    private val mPortDefaultVlc: String
    /**
     * @return true if Keep Screen on switch in Settings is ON
     */
    var isKeepScreenOnFlag: Boolean = false
        private set

    // In-memory file listing, set to null by clearCache whenever the player or server settings
    // change.
    var fileInfoList: List<FileInfo>? = null
    /**
     * @return get preferred media player backend.
     */
    var prefPlayer: String? = null
        private set

    /**
     * Client interface to preferred media playback backend,
     * either VlcHttpClient or MediaPlayerClassicHomeCinema
     */
    var mediaPlayerApi: MediaPlayerApi? = null
        private set
    /**
     * @return Media Player backend hostname
     */
    var serverAddress = ""
        private set

    /**
     * @return Media Player backend port
     */
    var port: Int = 0
        private set

    /**
     * @return Media Player backend password
     */
    var password = ""
        private set

    // Decoded from JSON on every read. It gives null when nothing is stored or when clearCache has
    // stored Gson's "null".
    val directoryCache: FileInfo?
        get() = Gson().fromJson<FileInfo>(mShPrefs.getString(DIRECTORY_CACHE_KEY, null), FileInfo::class.java)

    // region references to another objects
    private var mMainPresenter: MainContract.Presenter? = null
    // Optional presenter references. Each notification below checks for null first, so any of them
    // may be detached.
    private var mFileBrowserPresenter: FileBrowserContract.Presenter? = null
    private var mRemotePresenter: RemoteContract.Presenter? = null
    // endregion

    init {
        // Runs after the property initializers above, so the values loaded here are not reset by
        // defaults such as false or "".
        initializeSharedPreferences()
        this.mPrefPlayerVlc = mRes.getString(R.string.pref_player_vlc)
        this.mPrefPlayerMpc = mRes.getString(R.string.pref_player_mpc_hc)
        this.mPortDefaultMpc = mRes.getString(R.string.port_default_mpc)
        this.mPortDefaultVlc = mRes.getString(R.string.port_default_vlc)
    }

    // Passing null detaches the presenter, and later preference changes then skip it.
    fun setRemotePresenter(remotePresenter: RemoteContract.Presenter?) {
        mRemotePresenter = remotePresenter
    }

    fun setMainPresenter(mainPresenter: MainContract.Presenter?) {
        mMainPresenter = mainPresenter
    }

    fun setFileBrowserPresenter(fileBrowserPresenter: FileBrowserContract.Presenter?) {
        mFileBrowserPresenter = fileBrowserPresenter
    }

    // region initialization
    private fun initializeSharedPreferences() {
        // Each setting falls back to its resource default when no value is stored.
        mAutoServiceStartupFlag = mShPrefs.getBoolean(mRes.getString(R.string.pref_wave_service_auto_startup_key),
                mRes.getBoolean(R.bool.pref_wave_service_auto_startup_default))
        prefPlayer = mShPrefs.getString(mRes.getString(R.string.pref_player_key),
                mRes.getString(R.string.pref_player_default))
        isKeepScreenOnFlag = mShPrefs.getBoolean(mRes.getString(R.string.pref_keep_screen_on_key),
                mRes.getBoolean(R.bool.pref_keep_screen_on_default))
        // During construction no presenter can be set yet, so this call only happens if the method
        // runs again later.
        if (mMainPresenter != null) {
            mMainPresenter!!.setKeepScreenOn(isKeepScreenOnFlag)
        }
        serverAddress = mShPrefs.getString(mRes.getString(R.string.pref_server_address_key),
                mRes.getString(R.string.pref_server_address_default))!!
        // The port is stored as a string. Integer.valueOf throws NumberFormatException if it is
        // not a decimal number, for example "80a".
        port = Integer.valueOf(mShPrefs.getString(mRes.getString(R.string.pref_server_port_key),
                mRes.getString(R.string.pref_server_port_default)))
        password = mShPrefs.getString(mRes.getString(R.string.pref_server_pass_key),
                mRes.getString(R.string.pref_server_pass_default))!!
        // A player value that is neither MPC-HC nor VLC falls back to the MPC-HC client, so
        // mediaPlayerApi is never left null after initialization.
        if (prefPlayer == mRes.getString(R.string.pref_player_mpc_hc)) {
            mediaPlayerApi = MediaPlayerClassicHomeCinema(serverAddress, port, password)
        } else if (prefPlayer == mRes.getString(R.string.pref_player_vlc)) {
            mediaPlayerApi = VlcHttpClient(serverAddress, port, password)
        } else {
            mediaPlayerApi = MediaPlayerClassicHomeCinema(serverAddress, port, password)
        }
        // Registered last, so the listener only sees changes made after all fields are loaded.
        mShPrefs.registerOnSharedPreferenceChangeListener(this)
    }

    // Each key is checked in its own independent if, and each branch updates its cached field
    // before any client is rebuilt, because recreateMediaPlayerApi reads those fields.
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if (key == mRes.getString(R.string.pref_wave_service_auto_startup_key)) {
            val autoServiceStartupEnabled = sharedPreferences.getBoolean(
                    mRes.getString(R.string.pref_wave_service_auto_startup_key),
                    mRes.getBoolean(R.bool.pref_wave_service_auto_startup_default))
            mAutoServiceStartupFlag = autoServiceStartupEnabled

            // notify presenters only if they are set
            if (mMainPresenter != null) {
                if (autoServiceStartupEnabled)
                    mMainPresenter!!.startWaveService()
                else
                    mMainPresenter!!.stopWaveService()
            }
            // The remote screen's icon follows the cached flag that was just updated.
            if (mRemotePresenter != null) {
                mRemotePresenter!!.setWaveHandIcon(mAutoServiceStartupFlag)
            }
        }

        if (key == mRes.getString(R.string.pref_player_key)) {
            // A listing from the old player does not apply to the new one, so the cache is cleared
            // before the file browser reopens its root.
            clearCache()

            prefPlayer = sharedPreferences.getString(key,
                    mRes.getString(R.string.pref_player_default))
            // recreateMediaPlayerApi reads the player type again from sharedPreferences rather
            // than from prefPlayer.
            recreateMediaPlayerApi(sharedPreferences)
            if (mFileBrowserPresenter != null) {
                mFileBrowserPresenter!!.openRoot()
            }
        }

        if (key == mRes.getString(R.string.pref_keep_screen_on_key)) {
            isKeepScreenOnFlag = sharedPreferences.getBoolean(key,
                    mRes.getBoolean(R.bool.pref_keep_screen_on_default))
            if (mMainPresenter != null) {
                mMainPresenter!!.setKeepScreenOn(isKeepScreenOnFlag)
            }
        }

        // The new address must be stored before the rebuild, because the client is built from
        // serverAddress, port and password.
        if (key == mRes.getString(R.string.pref_server_address_key)) {
            serverAddress = sharedPreferences.getString(mRes.getString(R.string.pref_server_address_key),
                    mRes.getString(R.string.pref_server_address_default))!!
            clearCache()
            recreateMediaPlayerApi(sharedPreferences)
        }

        if (key == mRes.getString(R.string.pref_server_port_key)) {
            // The same numeric parsing rule as at initialization applies here.
            port = Integer.valueOf(sharedPreferences.getString(mRes.getString(R.string.pref_server_port_key),
                    mRes.getString(R.string.pref_server_port_default)))
            clearCache()
            recreateMediaPlayerApi(sharedPreferences)
        }

        if (key == mRes.getString(R.string.pref_server_pass_key)) {
            password = sharedPreferences.getString(mRes.getString(R.string.pref_server_pass_key),
                    mRes.getString(R.string.pref_server_pass_default))!!
            clearCache()
            recreateMediaPlayerApi(sharedPreferences)
        }
    }
    // endregion

    /**
     * Process called whenever change happend, which may affect the contents of fileinfo list
     */
    fun clearCache() {
        // Clears both caches: the in-memory list and the persisted directory entry.
        fileInfoList = null
        setDirectoryCache(null)
    }

    fun setDirectoryCache(directory: FileInfo?) {
        // commit() writes synchronously, so a directoryCache read right after this sees the new
        // value. A null directory is stored as the JSON text "null".
        mShPrefs.edit().putString(DIRECTORY_CACHE_KEY, Gson().toJson(directory)).commit()
    }

    // region helper methods

    /**
     * Method usually called on <code>OnSharedPreferenceChangeListener.onSharedPreferenceChanged()</code>
     * to recreate mediaPlayerApi client depending on its type.
     * @param sharedPreferences the object from where the parameters will be obtained
     */
    private fun recreateMediaPlayerApi(sharedPreferences: SharedPreferences) {
        // Here an unset type falls back to MPC-HC, not to pref_player_default. A type that matches
        // neither value leaves the current client in place.
        val type = sharedPreferences.getString(mRes.getString(R.string.pref_player_key),
                mRes.getString(R.string.pref_player_mpc_hc))
        if (type == mRes.getString(R.string.pref_player_mpc_hc)) {

            mediaPlayerApi = MediaPlayerClassicHomeCinema(serverAddress, port, password)

        } else if (type == mRes.getString(R.string.pref_player_vlc)) {

            mediaPlayerApi = VlcHttpClient(serverAddress, port, password)
        }
    }
    // endregion

    companion object {

        /**
         * Preferences key for the JSON-encoded FileInfo read by directoryCache and written by
         * setDirectoryCache.
         */
        const val DIRECTORY_CACHE_KEY = "directory_cache"

        /**
         * Theme resource ids without action bar
         */
        val VLC_APP_THEME_NO_ACTION_BAR = R.style.VlcAppTheme_NoActionBar
        /**
         * Style resource ids for the VLC and default themes.
         */
        val APP_THEME_NO_ACTION_BAR = R.style.AppTheme_NoActionBar
    }
}
