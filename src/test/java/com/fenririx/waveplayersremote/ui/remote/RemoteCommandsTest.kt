/*
 * Drives the remote screen's controls against a loopback MPC-HC built by RemotePlayer and checks
 * which command.html requests reach it. JUnit makes a new instance for each test, so each test
 * gets its own server and started activity, and stop() tears both down afterwards. Requests are
 * counted by path prefix, so a request may carry further parameters after the matched part.
 */
package com.fenririx.waveplayersremote.ui.remote

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import com.fenririx.waveplayersremote.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RemoteCommandsTest {
    private val player = RemotePlayer()
    private val activity = player.start()

    /**
     * Idles 300 ms after the click so the request can reach the server before anything is counted.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { player.idle(300) }

    private fun touch(id: Int, action: Int) =
            activity.findViewById<View>(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, 5f, 0))

    /**
     * The argument starts with WMCommand's MPC-HC value: -1 is seek and -2 is set-volume.
     */
    private fun sent(command: String) = player.count("/command.html?wm_command=$command")

    @After
    fun stop() = player.stop()

    @Test
    fun controlsSendTheirCommands() {
        player.idle(600)
        for (id in listOf(R.id.toggle_play_imageView, R.id.skip_next_imageView, R.id.skip_previous_imageView,
                        R.id.audio_track_imageView, R.id.subtitles_imageView, R.id.fullscreen_imageView)) click(id)
        // In button order these are play/pause 889, next file 920, previous file 919, next audio
        // 952, next subtitle 954 and fullscreen 830, each expected exactly once.
        for (command in listOf("889", "920", "919", "952&val=audio-track", "954", "830"))
            assertEquals(command, 1, sent(command))
        // Once the player setting reads vlc, the repeat button goes out as VLC's loop key request
        // to the same loopback server.
        player.prefs.edit().putString(player.app.getString(R.string.pref_player_key), "vlc").commit()
        click(R.id.repeat_imageView)
        assertEquals(1, player.count("/requests/status.json?command=key&val=loop"))
        assertTrue(activity.findViewById<View>(R.id.skip_next_imageView).performLongClick())
        assertEquals(activity.getString(R.string.remote_next_file), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun holdingJumpRepeatsUntilReleased() {
        player.idle(600)
        touch(R.id.jump_backward_imageView, MotionEvent.ACTION_DOWN)
        touch(R.id.jump_backward_imageView, MotionEvent.ACTION_UP)
        touch(R.id.jump_forward_imageView, MotionEvent.ACTION_DOWN)
        player.idle(1200)
        touch(R.id.jump_forward_imageView, MotionEvent.ACTION_UP)
        player.idle(300)
        // The player stays at 65 s, so each repeat of the forward jump asks for 70 s (00:01:10,
        // with colons encoded as %3A), and the single backward tap asks for 60 s.
        val forward = sent("-1&position=00%3A01%3A10")
        player.idle(600)
        assertEquals(1, sent("-1&position=00%3A01%3A00"))
        // Holding for 1.2 s must give at least four forward requests, and none may follow the
        // release.
        assertTrue(forward >= 4)
        assertEquals(forward, sent("-1&position=00%3A01%3A10"))
    }

    @Test
    fun barsSeekAndSetVolume() {
        player.seconds = 0
        player.idle(800)
        // The progress bar reads 361 at 65 of 180 s, which fits 1000 steps, so 250 steps from 0 is
        // 45 s. The volume bar shows 20 for level 40, so 5 more gives 25, sent as volume 50.
        for ((id, step) in listOf(R.id.progress_seekBar to 250, R.id.volume_seekBar to 5)) {
            val bar = activity.findViewById<SeekBar>(id)
            bar.keyProgressIncrement = step
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        }
        player.idle(500)
        assertEquals(1, sent("-1&position=00%3A00%3A45"))
        assertEquals(1, sent("-2&volume=50"))
    }
}
