package com.fenririx.waveplayersremote

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.fenririx.waveplayersremote.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app under Robolectric against a player on 127.0.0.1 and prints what the remote shows.
 * Not part of the test run; see the README:
 * mvn -B -q test -Dtest=StartApp -Dplayer=vlc|mpc -Dport=PORT -Dpassword=PW [-Dseconds=6]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Any value starting with vlc selects VLC; everything else, a missing property included,
        // selects MPC-HC.
        val player = if (System.getProperty("player", "mpc").startsWith("vlc")) "vlc" else "mpc_hc"
        // What the settings screen stores when the user picks the player and its address.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_first_run_key), false)
                .putString(app.getString(R.string.pref_player_key), player)
                .putString(app.getString(R.string.pref_server_address_key), "127.0.0.1")
                .putString(app.getString(R.string.pref_server_port_key),
                        System.getProperty("port", if (player == "vlc") "8080" else "13579"))
                .putString(app.getString(R.string.pref_server_pass_key), System.getProperty("password", ""))
                .commit()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Seconds of real time, 6 by default, during which the app may connect to and poll the
        // player.
        runFor(1000L * System.getProperty("seconds", "6").toLong())

        val toolbar = activity.findViewById<Toolbar>(R.id.main_toolbar)
        val position = activity.findViewById<TextView>(R.id.current_position_textView).text
        val duration = activity.findViewById<TextView>(R.id.end_position_textView).text
        val progress = activity.findViewById<SeekBar>(R.id.progress_seekBar)
        val volume = activity.findViewById<SeekBar>(R.id.volume_seekBar)
        val playIcon = shadowOf(activity.findViewById<ImageView>(R.id.toggle_play_imageView).drawable)
                .createdFromResId
        println("title:    " + toolbar.title)
        println("position: $position$duration")
        println("progress: ${progress.progress} / ${progress.max}")
        println("volume:   ${volume.progress} / ${volume.max}")
        // The pause icon shows while playing; any other resource prints unknown.
        println("button:   " + when (playIcon) {
            android.R.drawable.ic_media_pause -> "pause (playing)"
            android.R.drawable.ic_media_play -> "play (paused or stopped)"
            else -> "unknown"
        })

        val root = activity.window.decorView
        // The NATIVE graphics mode set on the class is what lets drawing into this bitmap produce
        // actual pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, so the file lands in target when the test
        // is run from the project root.
        val file = File("target/remote-screen.png")
        // use closes the stream; PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen:   " + file.absolutePath)
    }
}
