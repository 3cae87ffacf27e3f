package com.fenririx.waveplayersremote

import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import io.realm.Realm
import okhttp3.Credentials
import okhttp3.mockwebserver.*
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.time.Duration

val appPrefs get() = PreferenceManager.getDefaultSharedPreferences(getApplication())!!
fun prefKey(id: Int) = getApplication().getString(id)!!

private fun serve(host: String, respond: (RecordedRequest) -> MockResponse) = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = respond(request)
    }
    start(InetAddress.getByName(host), 0)
}

/** A player's web interface on 127.0.0.1 answering each request with page(request). */
fun loopbackServer(page: (RecordedRequest) -> String) = serve("127.0.0.1") { MockResponse().setBody(page(it)) }

/** VLC's web interface on host: page(request) only to its password, as VLC never to an empty one. */
fun vlcWithPassword(password: String, host: String = "127.0.0.1", page: (RecordedRequest) -> String = { "" }) =
    serve(host) { request ->
        if (password.isNotEmpty() && request.getHeader("Authorization") == Credentials.basic("", password))
            MockResponse().setBody(page(request))
        else MockResponse().setResponseCode(401).addHeader("WWW-Authenticate", "Basic realm=\"VLC\"")
    }

/** The user's settings: the player on 127.0.0.1 at port. */
fun pointAppAt(port: Int, player: String = "mpc_hc", firstRun: Boolean = false) {
    appPrefs.edit().putBoolean(prefKey(R.string.pref_first_run_key), firstRun)
            .putString(prefKey(R.string.pref_player_key), player)
            .putString(prefKey(R.string.pref_server_address_key), "127.0.0.1")
            .putString(prefKey(R.string.pref_server_port_key), port.toString()).commit()
}

/** MPC-HC's web interface on 127.0.0.1 playing song.mp3; the app's settings point at it. */
fun mpcOnLoopback(firstRun: Boolean = false) = loopbackServer { request ->
    if (!request.path!!.startsWith("/variables.html")) "" else ("filepath=C:\\m\\song.mp3 state=2 " +
            "statestring= position=5000 positionstring= duration=60000 durationstring= volumelevel=70 " +
            "muted=0 playbackrate=1 ").replace(Regex("(\\w+)=(\\S*) "), "<p id=\"$1\">$2</p>")
}.also { pointAppAt(it.port, firstRun = firstRun) }

fun runFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}

/** Runs change in one write transaction on the app's Realm and gives back its result. */
fun <T> store(change: Realm.() -> T): T = Realm.getDefaultInstance().run {
    beginTransaction(); val result = change(); commitTransaction(); close(); result
}

fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

/** Runs the app until what() gives want (at least ms, at most 5 s), then checks it. */
fun <T> expect(want: T, ms: Long = 0, what: () -> T) {
    val start = System.currentTimeMillis()
    while ((what() != want || System.currentTimeMillis() < start + ms) && System.currentTimeMillis() < start + 5000) runFor(50)
    assertEquals(want, what())
}
