/*
 * Pauses the configured remote media player when the phone starts ringing. On a phone-state
 * broadcast, or one with no action, the receiver gets its preferences injected from the
 * application component and reads the call state. If the pause-on-ringing preference is on, it
 * builds a player client from the stored address, port, password and player choice. It then hands
 * a PAUSE command to a PlayerAsyncTask.
 */
package com.fenririx.waveplayersremote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.telephony.TelephonyManager
import com.fenririx.player_apis.MediaPlayerApi
import com.fenririx.player_apis.WMCommand
import com.fenririx.player_apis.mpc.hc.MediaPlayerClassicHomeCinema
import com.fenririx.player_apis.vlc.VlcHttpClient
import com.fenririx.waveplayersremote.utils.PlayerAsyncTask
import javax.inject.Inject
import timber.log.Timber

/**
 * Receives phone changes state
 */
class PhoneStateReceiver : BroadcastReceiver() {

    @Inject
    internal lateinit var mShPrefs: SharedPreferences

    override fun onReceive(context: Context, intent: Intent) {

        // A null action is accepted too, so an explicit intent without an action takes the same
        // path as the system phone-state broadcast.
        if (intent.action == null || intent.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
            val appContext = context.applicationContext
            // Injection needs this application's component; any other Application type is logged
            // and ignored, since mShPrefs would stay uninitialized.
            if (appContext !is WavePlayersRemoteApplication) {
                Timber.e("appContext is not instance of WavePlayersRemoteApplication")
                return
            } else {
                appContext.component.inject(this)
            }

            val stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE)

            // Only the ringing state acts; idle, off-hook or a missing extra (null) end the method
            // with nothing done.
            if (stateStr == TelephonyManager.EXTRA_STATE_RINGING) {

                val enabled: Boolean = mShPrefs.getBoolean(context.getString(R.string.pref_pause_on_ringing_key), context.resources.getBoolean(R.bool.pref_pause_on_ringing_default))
                if (!enabled) {
                    return
                }
                val serverAddress = mShPrefs.getString(context.getString(R.string.pref_server_address_key), context.getString(R.string.pref_server_address_default))
                // The port is stored as text: "8080" becomes 8080, and non-numeric text makes
                // Integer.valueOf throw NumberFormatException.
                val serverPort = Integer.valueOf(mShPrefs.getString(context.getString(R.string.pref_server_port_key), context.getString(R.string.pref_server_port_default)))
                val password = mShPrefs.getString(context.getString(R.string.pref_server_pass_key), context.getString(R.string.pref_server_pass_default))
                val playerPreference:String? = mShPrefs.getString(context.getString(R.string.pref_player_key), context.getString(R.string.pref_player_default))

                // A null or unrecognized player value falls back to MediaPlayerClassicHomeCinema,
                // the same client as the explicit choice.
                val api:MediaPlayerApi = when (playerPreference) {
                    context.getString(R.string.pref_player_mpc_hc) -> MediaPlayerClassicHomeCinema(serverAddress, serverPort, password)
                    context.getString(R.string.pref_player_vlc) -> VlcHttpClient(serverAddress, serverPort, password)
                    else -> {
                        MediaPlayerClassicHomeCinema(serverAddress, serverPort, password)
                    }
                }

                val playerAsyncTask = PlayerAsyncTask(api)
                playerAsyncTask.execute(WMCommand.PAUSE)
            }
        }
    }
}
