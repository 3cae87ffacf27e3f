/*
 * Backs the main presenter with application-level state. It starts and stops WaveControlService
 * through a single explicit intent bound to the application context. It also reads the first-run
 * flag from SharedPreferences, falling back to the boolean resource default when the key is
 * absent.
 */
package com.fenririx.waveplayersremote.ui.main

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.WaveControlService
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import javax.inject.Inject

class MainModel @Inject constructor(private val mApplication: WavePlayersRemoteApplication,
                                    internal var mRes: Resources,
                                    internal var mShPrefs: SharedPreferences) : MainContract.Model {

    /**
     * Built once and used by both start and stop, so stopService always targets the component that
     * startService launched.
     */
    private val mWaveServiceIntent = Intent(mApplication, WaveControlService::class.java)

    override fun isFirstRun(): Boolean =
            mShPrefs.getBoolean(mRes.getString(R.string.pref_first_run_key),
                    mRes.getBoolean(R.bool.pref_first_run_default))

    override fun stopWaveService() {
        mApplication.stopService(mWaveServiceIntent)
    }

    override fun startWaveService() {
        mApplication.startService(mWaveServiceIntent)
    }
}
