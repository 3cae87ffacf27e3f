/*
 * Checks the remote screen's background for each player. For MPC-HC the app fetches /snapshot.jpg
 * from the loopback server once, then again about five seconds later. For VLC it shows a fixed
 * drawable and never asks for a snapshot.
 */
package com.fenririx.waveplayersremote.ui.remote

import android.widget.ImageView
import com.fenririx.waveplayersremote.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteBackgroundTest {
    @Test
    fun mpcSnapshotIsReloadedEveryFiveSeconds() {
        val player = RemotePlayer().apply { start() }
        // Waits in 50 ms steps, up to 150 of them (7.5 s), until the first snapshot request
        // arrives.
        repeat(150) { if (player.count("/snapshot.jpg") == 0) player.idle(50) }
        assertEquals(1, player.count("/snapshot.jpg"))
        // 5.5 s is past one five-second period but short of two, so exactly one more request is
        // expected.
        player.idle(5500)
        assertEquals(2, player.count("/snapshot.jpg"))
        player.stop()
    }

    @Test
    fun vlcShowsAFixedPicture() {
        val player = RemotePlayer(vlc = true)
        val activity = player.start()
        player.idle(1000)
        val background = activity.findViewById<ImageView>(R.id.remote_background_image_view)
        assertEquals(R.drawable.cone_soppera10_large, shadowOf(background.drawable).createdFromResId)
        assertEquals(0, player.count("/snapshot.jpg"))
        player.stop()
    }
}
