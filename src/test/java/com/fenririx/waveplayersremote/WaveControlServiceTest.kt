/*
 * Drives the wave control service with fake proximity readings and checks the player commands,
 * vibration, settings changes, wake lock and filtering that follow. The service is built lazily,
 * so setUp can write the preferences and register the sensor before it is created.
 */
package com.fenririx.waveplayersremote

import android.hardware.*
import android.os.Vibrator
import android.widget.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class WaveControlServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sensors = app.getSystemService(SensorManager::class.java)
    /**
     * wave sends a reading of 0, well below this maximum range of 5.
     */
    private val sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY).also { shadowOf(it).setMaximumRange(5f) }
    private val mpc = mpcOnLoopback()
    private val service by lazy { Robolectric.buildService(WaveControlService::class.java).create().startCommand(0, 1) }

    private fun set(vararg kv: Pair<Int, Any>) = appPrefs.edit().apply {
        // Booleans are stored as booleans and everything else, ports and numbers included, as
        // strings.
        kv.forEach { (k, v) -> if (v is Boolean) putBoolean(app.getString(k), v) else putString(app.getString(k), "$v") }
    }.commit()

    private fun wave() = shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(0f)).build())

    @Before
    fun setUp() {
        set(R.string.pref_filter_delay_key to 100, R.string.pref_vibration_strength_key to 2,
                R.string.pref_vibrate_on_wave_key to true)
        shadowOf(sensors).addSensor(sensor)
        service.get()
    }

    @After
    fun tearDown() {
        service.destroy()
        mpc.shutdown()
    }

    @Test
    fun waveTogglesPlayer() {
        val view = shadowOf(service.get()).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        assertEquals(app.getString(R.string.app_name) + " wave control is on",
                view.findViewById<TextView>(R.id.main_notification_text_view).text.toString())
        wave()
        assertEquals("/command.html?wm_command=889", mpc.takeRequest(5, SECONDS)?.path)
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        // Waits up to about 5 s for the vibrator to report 100 ms.
        for (i in 0..50) if (vibrator.milliseconds != 100L) Thread.sleep(100)
        assertEquals(100L, vibrator.milliseconds)

        val vlc = vlcWithPassword("pw", "127.0.0.2")
        set(R.string.pref_player_key to "vlc", R.string.pref_server_address_key to "127.0.0.2",
                R.string.pref_server_port_key to vlc.port, R.string.pref_server_pass_key to "pw")
        wave()
        // The first request is skipped; the second must carry Basic credentials and the pause
        // command.
        vlc.takeRequest(5, SECONDS)
        val request = vlc.takeRequest(5, SECONDS)!!
        assertEquals("Basic OnB3" to "/requests/status.json?command=pl_pause", request.getHeader("Authorization") to request.path)
        vlc.shutdown()
    }

    @Test
    fun newServerIsUsedAlsoWhenNoPlayerWasChosen() {
        appPrefs.edit().remove(prefKey(R.string.pref_player_key)).commit()
        val other = loopbackServer { "" }
        set(R.string.pref_server_port_key to other.port)
        wave()
        assertEquals("/command.html?wm_command=889", other.takeRequest(5, SECONDS)?.path)
        other.shutdown()
    }

    @Test
    fun stoppingReleasesTheWakeLock() {
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        // The service holds the latest wake lock while running and lets it go once destroyed.
        assertTrue(wakeLock.isHeld)
        service.destroy()
        assertFalse(wakeLock.isHeld)
    }

    @Test
    fun readingsWithinFilterDelayToggleOnce() {
        set(R.string.pref_filter_delay_key to 700)
        wave()
        // The two readings are 300 ms apart, inside the 700 ms filter delay, so only one toggle
        // may reach the player.
        Thread.sleep(300)
        wave()
        assertEquals("/command.html?wm_command=889", mpc.takeRequest(5, SECONDS)?.path)
        assertNull(mpc.takeRequest(2, SECONDS))
    }
}
