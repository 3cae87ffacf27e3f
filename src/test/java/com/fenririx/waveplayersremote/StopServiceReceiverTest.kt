/*
 * Presses the stop button in the wave service's foreground notification and checks that the
 * service is stopped and auto-start is turned off.
 */
package com.fenririx.waveplayersremote

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.fenririx.waveplayersremote.ui.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StopServiceReceiverTest {
    @Test
    fun notificationStopButtonStopsServiceAndAutoStart() {
        val app = RuntimeEnvironment.getApplication()
        val mpc = mpcOnLoopback()
        val autoStart = app.getString(R.string.pref_wave_service_auto_startup_key)
        appPrefs.edit().putBoolean(autoStart, true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val service = Robolectric.buildService(WaveControlService::class.java).create().startCommand(0, 1)
        // No service is stopped before the click.
        assertNull(shadowOf(app).nextStoppedService)

        // The notification's RemoteViews are inflated into a throwaway FrameLayout so that the
        // button can be clicked.
        shadowOf(service.get()).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
                .findViewById<View>(R.id.main_notification_button).performClick()
        // Idling the main looper lets the click's broadcast be handled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WaveControlService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The default is true, so only a stored false passes.
        assertFalse(appPrefs.getBoolean(autoStart, true))
        service.destroy()
        main.pause().stop().destroy()
        mpc.shutdown()
    }
}
