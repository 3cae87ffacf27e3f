package com.fenririx.waveplayersremote.ui.settings

import android.os.Looper
import androidx.preference.*
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.mpcOnLoopback
import com.fenririx.waveplayersremote.ui.main.MainActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = mpcOnLoopback()
    private val settings by lazy { Robolectric.buildActivity(SettingsActivity::class.java).setup() }

    private fun <T> pref(key: Int) = (settings.get().supportFragmentManager
            .findFragmentById(android.R.id.content) as SettingsFragment).findPreference(app.getString(key)) as T

    @After
    fun tearDown() {
        settings.pause().stop().destroy()
        server.shutdown()
    }

    @Test
    fun showsValuesDisablesMissingFeaturesAndSwitchesPlayer() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        val wave = pref<Preference>(R.string.pref_wave_service_auto_startup_key)
        assertFalse(wave.isEnabled)
        assertEquals(app.getString(R.string.pref_no_poximity_summary), wave.summary)
        assertEquals("${server.port}", pref<Preference>(R.string.pref_server_port_key).summary)
        val player = pref<ListPreference>(R.string.pref_player_key)
        if (player.callChangeListener("vlc")) player.value = "vlc"
        assertEquals("VLC", player.summary)
        settings.pause().stop()
        main.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.style.VlcAppTheme_NoActionBar, shadowOf(main.get()).callGetThemeResId())
        assertTrue(generateSequence { server.takeRequest(5, SECONDS)?.path }.any { it == "/requests/status.json" })
        main.pause().stop().destroy()
    }

    @Test
    fun badValuesRefusedWithToast() {
        // key to (refused to accepted)
        mapOf(R.string.pref_server_port_key to ("0,x" to "65535"), R.string.pref_server_address_key to ("1.2.3" to "127.0.0.2"),
                R.string.pref_vibration_strength_key to ("0,6" to "1,5"),
                R.string.pref_filter_delay_key to ("-1,5001" to "5000")).forEach { (key, values) ->
            for ((accept, list) in listOf(false to values.first, true to values.second)) for (v in list.split(",")) {
                ShadowToast.reset()
                assertEquals(v, accept, pref<EditTextPreference>(key).callChangeListener(v))
                assertEquals(v, accept, ShadowToast.shownToastCount() == 0)
            }
        }
    }
}
