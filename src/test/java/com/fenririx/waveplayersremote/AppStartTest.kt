/*
 * Starts MainActivity under Robolectric against the loopback MPC-HC page and checks the startup
 * layout. Also checks that settings needing missing hardware are switched off when the application
 * is created.
 */
package com.fenririx.waveplayersremote

import android.content.pm.PackageManager.*
import android.os.Vibrator
import androidx.appcompat.widget.Toolbar
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserFragment
import com.fenririx.waveplayersremote.ui.main.MainActivity
import com.fenririx.waveplayersremote.ui.remote.RemoteFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startShowsRemoteFileBrowserAndNavigation() {
        val server = mpcOnLoopback()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Real time passes while the main looper is idled, so the client has time to poll the
        // page.
        runFor(1500)
        val a = controller.get()
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.drawer_middle_layout) is RemoteFragment)
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.right_drawer_frame_layout) is FileBrowserFragment)
        // The page has no file entry, only filepath C:\m\song.mp3, so the title comes from the
        // last part of that path.
        assertEquals("song.mp3", a.findViewById<Toolbar>(R.id.main_toolbar).title)
        controller.pause().stop().destroy()
        server.shutdown()
    }

    @Test
    fun settingsWhoseHardwareIsMissingAreForcedOff() {
        val app = RuntimeEnvironment.getApplication()
        val keys = listOf(R.string.pref_wave_service_auto_startup_key, R.string.pref_vibrate_on_wave_key,
                R.string.pref_pause_on_ringing_key).map(::prefKey)
        // proximity alone, then all but proximity
        for ((proximity, expected) in listOf(true to listOf(true, false, false), false to listOf(false, false, true))) {
            shadowOf(app.packageManager).setSystemFeature(FEATURE_SENSOR_PROXIMITY, proximity)
            shadowOf(app.packageManager).setSystemFeature(FEATURE_TELEPHONY, !proximity)
            shadowOf(app.getSystemService(Vibrator::class.java)).setHasVibrator(!proximity)
            keys.forEach { appPrefs.edit().putBoolean(it, true).commit() }
            // All three keys were set true just before, so any false here was written by onCreate:
            // with proximity only, auto-start alone survives, and without proximity only pause on
            // ringing does.
            app.onCreate()
            assertEquals(expected, keys.map { appPrefs.getBoolean(it, false) })
        }
    }
}
