package com.fenririx.waveplayersremote.ui.remote

import com.fenririx.player_apis.MediaPlayerApi
import com.fenririx.waveplayersremote.appPrefs
import com.fenririx.waveplayersremote.loopbackServer
import com.fenririx.waveplayersremote.pointAppAt
import com.fenririx.waveplayersremote.runFor
import com.fenririx.waveplayersremote.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/** A player on 127.0.0.1 answering like MPC-HC or VLC, and the main screen started on it. */
class RemotePlayer(private val vlc: Boolean = false) {
    /**
     * The server's thread writes this list while the test's thread reads it, hence a thread-safe
     * list.
     */
    val paths = CopyOnWriteArrayList<String>()
    /**
     * Tests change these while the server thread builds pages from them.
     */
    @Volatile var state = "2"
    @Volatile var seconds = 65
    val app = RuntimeEnvironment.getApplication()
    val prefs = appPrefs
    val server = loopbackServer { request -> page(request.path!!.also { paths.add(it) }) }
    /**
     * Lazy, so the activity is built only in start(), after pointAppAt has written the settings.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java) }

    private fun page(path: String): String {
        // With seconds at 65, position becomes "65000" in milliseconds and positionstring becomes
        // "00:01:05".
        val vars = mapOf("filepath" to "C:\\Video\\movie.mkv", "state" to state, "position" to "${seconds}000",
                "positionstring" to "00:%02d:%02d".format(seconds / 60, seconds % 60), "duration" to "180000",
                "durationstring" to "00:03:00", "volumelevel" to "40")
        return when {
            // Every id in VARIABLE_IDS gets an element, and ids without a value here read 0.
            path.startsWith("/variables.html") -> MediaPlayerApi.VARIABLE_IDS
                    .joinToString("") { "<p id=\"$it\">${vars[it] ?: 0}</p>" }
            path.startsWith("/requests/status.json") -> "{\"state\":\"playing\",\"time\":$seconds," +
                    "\"length\":180,\"volume\":128,\"information\":{\"category\":{\"meta\":{\"filename\":\"a\"}}}}"
            else -> ""
        }
    }

    fun start(): MainActivity {
        pointAppAt(server.port, if (vlc) "vlc" else "mpc_hc")
        return controller.setup().get()
    }

    fun idle(millis: Long) = runFor(millis)

    fun count(prefix: String) = paths.count { it.startsWith(prefix) }

    fun stop() {
        controller.pause().stop().destroy()
        server.shutdown()
    }
}
