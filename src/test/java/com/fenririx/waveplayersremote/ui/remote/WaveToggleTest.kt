package com.fenririx.waveplayersremote.ui.remote

import android.widget.ImageView
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.WaveControlService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WaveToggleTest {
    @Test
    fun handIconTogglesTheWaveService() {
        val player = RemotePlayer()
        val activity = player.start()
        val app = shadowOf(player.app)
        val key = player.app.getString(R.string.pref_wave_service_auto_startup_key)
        val hand = activity.findViewById<ImageView>(R.id.wave_hand_imageView)
        app.clearStartedServices()
        while (app.nextStoppedService != null) Unit
        for (on in listOf(true, false)) {
            hand.performClick()
            player.idle(300)
            assertEquals(on, player.prefs.getBoolean(key, !on))
            val service = if (on) app.nextStartedService else app.nextStoppedService
            assertEquals(WaveControlService::class.java.name, service.component!!.className)
            assertEquals(if (on) R.drawable.ic_wave_hand else R.drawable.ic_wave_hand_off,
                    shadowOf(hand.drawable).createdFromResId)
        }
        player.stop()
    }
}
