/*
 * Sends phone-state broadcasts to the app and checks which of them reach the loopback MPC-HC page
 * as requests.
 */
package com.fenririx.waveplayersremote

import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class PhoneStateReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val mpc = mpcOnLoopback()

    private fun phone(pauseOnRinging: Boolean, state: String) {
        appPrefs.edit()
                .putBoolean(app.getString(R.string.pref_pause_on_ringing_key), pauseOnRinging).commit()
        app.sendBroadcast(Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, state))
        // Idling the main looper delivers the broadcast before the test reads requests.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = mpc.shutdown()

    @Test
    fun ringingPausesPlayer() {
        phone(true, EXTRA_STATE_RINGING)
        // takeRequest gives null after 5 s without a request, so a missing request fails on the
        // path comparison.
        assertEquals("/command.html?wm_command=888", mpc.takeRequest(5, SECONDS)?.path)
    }

    @Test
    fun settingOffOrNotRingingSendsNothing() {
        phone(false, EXTRA_STATE_RINGING)
        phone(true, EXTRA_STATE_OFFHOOK)
        phone(true, EXTRA_STATE_IDLE)
        // None of the three broadcasts may send a request within 2 s.
        assertNull(mpc.takeRequest(2, SECONDS))
    }
}
