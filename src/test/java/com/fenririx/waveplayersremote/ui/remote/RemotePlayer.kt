package com.fenririx.waveplayersremote.ui.remote

import android.os.Looper
import androidx.preference.PreferenceManager
import com.fenririx.player_apis.MediaPlayerApi
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.ui.main.MainActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** A player on 127.0.0.1 answering like MPC-HC or VLC, and the main screen started on it. */
class RemotePlayer(private val vlc: Boolean = false) {
    val paths = CopyOnWriteArrayList<String>()
    @Volatile var state = "2"
    @Volatile var seconds = 65
    val app = RuntimeEnvironment.getApplication()
    val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    val server = MockWebServer()
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java) }

    fun start(): MainActivity {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!.also { paths.add(it) }
                val vars = mapOf("filepath" to "C:\\Video\\movie.mkv", "state" to state, "position" to "${seconds}000",
                        "positionstring" to "00:%02d:%02d".format(seconds / 60, seconds % 60), "duration" to "180000",
                        "durationstring" to "00:03:00", "volumelevel" to "40")
                return MockResponse().setBody(when {
                    path.startsWith("/variables.html") -> MediaPlayerApi.VARIABLE_IDS
                            .joinToString("") { "<p id=\"$it\">${vars[it] ?: 0}</p>" }
                    path.startsWith("/requests/status.json") -> "{\"state\":\"playing\",\"time\":$seconds," +
                            "\"length\":180,\"volume\":128,\"information\":{\"category\":{\"meta\":{\"filename\":\"a\"}}}}"
                    else -> ""
                })
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        prefs.edit()
                .putBoolean(app.getString(R.string.pref_first_run_key), false)
                .putString(app.getString(R.string.pref_player_key), if (vlc) "vlc" else "mpc_hc")
                .putString(app.getString(R.string.pref_server_address_key), "127.0.0.1")
                .putString(app.getString(R.string.pref_server_port_key), server.port.toString())
                .commit()
        return controller.setup().get()
    }

    fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    fun count(prefix: String) = paths.count { it.startsWith(prefix) }

    fun stop() {
        controller.pause().stop().destroy()
        server.shutdown()
    }
}
