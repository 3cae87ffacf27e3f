/*
 * Checks what the remote screen shows from a loopback MPC-HC and how it reacts when the player
 * goes away. The first test reads the title, times, bars and play icon after the app has polled
 * variables.html, then changes the server's state and waits for the icon to follow. The second
 * stops the server and follows the snackbar into the server manager.
 */
package com.fenririx.waveplayersremote.ui.remote

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.store
import com.fenririx.waveplayersremote.data.Server
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerFragment
import com.google.android.material.R as MR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteStatusTest {
    @Test
    fun showsWhatThePlayerPlays() {
        val player = RemotePlayer()
        val activity = player.start()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        val play = activity.findViewById<ImageView>(R.id.toggle_play_imageView)
        player.idle(2000)
        // Two seconds of running must give at least three status polls.
        assertTrue(player.count("/variables.html") >= 3)
        assertEquals("movie.mkv", activity.findViewById<Toolbar>(R.id.main_toolbar).title)
        // Position 65000 ms and duration 180000 ms appear as 00:01:05 and 00:03:00, and one of the
        // two views holds the " / " separator.
        assertEquals("00:01:05 / 00:03:00", text(R.id.current_position_textView) + text(R.id.end_position_textView))
        // 65 of 180 s on a 1000-step bar gives 65 × 1000 / 180 = 361.1, shown as 361.
        assertEquals(361, activity.findViewById<SeekBar>(R.id.progress_seekBar).progress)
        // Volume level 40 shows as 20 on the bar.
        assertEquals(20, activity.findViewById<SeekBar>(R.id.volume_seekBar).progress)
        // State 2 (playing) shows the pause icon, and state 1 (paused) switches it to the play
        // icon.
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(play.drawable).createdFromResId)
        player.state = "1"
        player.idle(1000)
        assertEquals(android.R.drawable.ic_media_play, shadowOf(play.drawable).createdFromResId)
        player.stop()
    }

    @Test
    fun unreachablePlayerOffersTheServerManager() {
        val player = RemotePlayer()
        val activity = player.start()
        // Stores a Server entry at the player's port before the server goes down, and deletes it
        // again at the end.
        val saved = store { copyToRealm(Server("127.0.0.1", player.server.port.toString(), "x", "")) }
        player.server.shutdown()
        // Within 1.5 s of the server going down, the no-connection snackbar must appear.
        player.idle(1500)
        val snackbar = activity.findViewById<TextView>(MR.id.snackbar_text)
        assertEquals(activity.getString(R.string.no_connection_snackbar_message), snackbar.text)
        activity.findViewById<View>(MR.id.snackbar_action).performClick()
        player.idle(300)
        // The snackbar's action opens ServerManagerFragment, which is found using its class name
        // as the tag.
        assertTrue(activity.supportFragmentManager.findFragmentByTag(ServerManagerFragment::class.java.name)!!.isVisible)
        player.stop()
        store { saved.deleteFromRealm() }
    }
}
