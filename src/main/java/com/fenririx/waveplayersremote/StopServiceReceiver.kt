/*
 * Stops the wave service on a broadcast and clears its auto-startup preference so it is not
 * started again automatically. It acts through the MainActivity passed in, whose application must
 * be WavePlayersRemoteApplication for the constructor's injection to succeed.
 */
package com.fenririx.waveplayersremote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.fenririx.waveplayersremote.ui.main.MainActivity
import javax.inject.Inject

class StopServiceReceiver(private val mMainActivity: MainActivity) : BroadcastReceiver() {

    @Inject
    internal lateinit var mShPref: SharedPreferences

    init {
        val appContext = mMainActivity.applicationContext
        (appContext as WavePlayersRemoteApplication).component.inject(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // this closes open notification panel
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

        mMainActivity.presenter.stopWaveService()
        mShPref.edit()
                .putBoolean(mMainActivity.getString(R.string.pref_wave_service_auto_startup_key), false)
                .apply()
    }
}
