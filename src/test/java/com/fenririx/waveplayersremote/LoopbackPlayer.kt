package com.fenririx.waveplayersremote

import android.os.Looper
import androidx.preference.PreferenceManager
import okhttp3.mockwebserver.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.time.Duration

val appPrefs get() = PreferenceManager.getDefaultSharedPreferences(getApplication())!!
fun prefKey(id: Int) = getApplication().getString(id)!!

/** MPC-HC's web interface on 127.0.0.1 playing song.mp3; the app's settings point at it. */
fun mpcOnLoopback(firstRun: Boolean = false) = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (!request.path!!.startsWith("/variables.html")) "" else ("filepath=C:\\m\\song.mp3 state=2 " +
                        "statestring= position=5000 positionstring= duration=60000 durationstring= volumelevel=70 " +
                        "muted=0 playbackrate=1 ").replace(Regex("(\\w+)=(\\S*) "), "<p id=\"$1\">$2</p>"))
    }
    start(InetAddress.getByName("127.0.0.1"), 0)
    appPrefs.edit().putBoolean(prefKey(R.string.pref_first_run_key), firstRun)
            .putString(prefKey(R.string.pref_player_key), "mpc_hc")
            .putString(prefKey(R.string.pref_server_address_key), "127.0.0.1")
            .putString(prefKey(R.string.pref_server_port_key), port.toString()).commit()
}

fun runFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
