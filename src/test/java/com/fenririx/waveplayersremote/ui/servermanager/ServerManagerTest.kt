package com.fenririx.waveplayersremote.ui.servermanager

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.fenririx.waveplayersremote.*
import com.fenririx.waveplayersremote.data.Server
import com.fenririx.waveplayersremote.ui.CommonModel
import com.fenririx.waveplayersremote.ui.main.MainActivity
import com.fenririx.waveplayersremote.ui.remote.RemoteFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import okhttp3.mockwebserver.RecordedRequest
import com.google.android.material.R as MR

/** J12; a loopback server is saved first: an empty list would scan the LAN. */
@RunWith(RobolectricTestRunner::class)
class ServerManagerTest {
    private var info = "<p id=\"mpchc_np\">&laquo; MPC-HC v1.7.13</p>"
    private val server = loopbackServer { if (it.path == "/info.html") info else "" }
    private val port = server.port.toString()
    private val dead = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort.toString() }
    private val app = RuntimeEnvironment.getApplication()
    init { pointAppAt(dead.toInt()) }
    private var controller: ActivityController<MainActivity>? = null
    private val act get() = controller!!.get()

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.shutdown()
        store { where(Server::class.java).findAll().forEach { it.deleteFromRealm() } }
    }

    // Saves loopback servers, then opens the server manager as "find server" does.
    private fun open(vararg ports: String, password: String = "") {
        store { ports.forEach { copyToRealm(Server("127.0.0.1", it, "x", password)) } }
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
                .setAction(MainActivity.ACTION_SERVER_MANAGER)).setup()
    }

    private fun list() = act.findViewById<RecyclerView>(R.id.server_list_recyclerView)
    private fun rows() = list().rows()
    private fun ports() = rows().map { it.findViewById<TextView>(R.id.server_port_textView).text.toString() }
    private fun row(port: String) = rows()[ports().indexOf(port)]
    private fun responding(port: String) = port in ports() && Shadows.shadowOf(row(port).findViewById<ImageView>(
            R.id.server_status_imageView).drawable).createdFromResId == R.drawable.ic_server_responding
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog
    private fun field(i: Int) = dialog().customView!!.findViewById<EditText>(
            listOf(R.id.dialog_server_address_editText, R.id.dialog_server_port_editText)[i])

    // Runs the looper: the click debounce ends there, or a later test's click is lost.
    private fun addDialog() {
        act.findViewById<View>(R.id.add_server_fab).performClick()
        expect(true, 100) { ShadowDialog.getLatestDialog()?.isShowing }
    }

    private fun submit(vararg texts: String) {
        texts.forEachIndexed { i, text -> field(i).setText(text) }
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
    }

    @Test
    fun addsEditsDeletesAndPicksServer() {
        open(port)
        expect(true) { responding(port) }
        addDialog()
        assertEquals("13579", field(1).text.toString()) // MPC-HC's port
        submit("127.0.0.1", "1")
        expect(listOf(port, "1")) { ports() }
        row("1").performLongClick()
        assertEquals("1", field(1).text.toString())
        submit("127.0.0.1", "2")
        expect(listOf(port, "2")) { ports() }

        val y = row("2").run { top + height / 2f }
        val t = SystemClock.uptimeMillis()
        listOf(0, 2, 2, 1).forEachIndexed { i, action -> // swipe right: down, move, move, up
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + 30L * i, action, 10f + i * 0.3f * list().width, y, 0))
        }
        val bar = act.window.decorView
        expect("Server 127.0.0.1:2 removed") { bar.findViewById<TextView>(MR.id.snackbar_text)?.text?.toString() }
        expect(listOf(port)) { ports() }
        bar.findViewById<View>(MR.id.snackbar_action).performClick()
        expect(listOf(port, "2")) { ports() }

        row(port).performClick()
        expect(port) { appPrefs.getString(app.getString(R.string.pref_server_port_key), "") }
        expect(true) { act.supportFragmentManager.findFragmentByTag(RemoteFragment::class.java.name)!!.isVisible }
    }

    @Test
    fun formRefusesDuplicateBadAddressAndBadPort() {
        open(port)
        addDialog()
        submit("127.0.0.1", port)
        val duplicate = app.getString(R.string.err_msg_server_duplication)
        assertEquals(listOf(duplicate, duplicate), listOf(field(0).error, field(1).error))
        submit("127.0.0.256", "1234")
        assertEquals(app.getString(R.string.err_msg_invalid_address), field(0).error)
        submit("127.0.0.1", "65536")
        assertEquals(app.getString(R.string.err_msg_invalid_port), field(1).error)
        assertTrue(dialog().isShowing) // nothing saved
    }

    @Test
    fun showsWhetherServersRespond() {
        open(port, dead)
        expect(true) { dead in ports() && responding(port) }
        assertFalse(responding(dead))
        server.shutdown()
        expect(false) { responding(port) } // checked again every second
    }

    @Test
    fun addDialogGoesWithItsScreen() {
        open(port)
        addDialog()
        val shown = dialog()
        controller!!.recreate()
        assertFalse(shown.isShowing)
    }

    @Test
    fun showsVlcWithTheDefaultOrItsOwnPasswordAsResponding() {
        val status = { r: RecordedRequest -> if (r.path == "/requests/status.json") "{\"apiversion\":3,\"fullscreen\":false}" else "" }
        val default = app.getString(R.string.pref_server_pass_default)
        vlcWithPassword(default, page = status).use { vlc -> vlcWithPassword("own", page = status).use { own ->
            pointAppAt(dead.toInt(), "vlc")
            store { copyToRealm(Server("127.0.0.1", own.port.toString(), "x", "own")) }
            open(vlc.port.toString(), password = default)
            expect(true) { responding(vlc.port.toString()) && responding(own.port.toString()) }
        } }
    }

    @Test
    fun reopenedDatabaseConnectionClosesAgain() {
        var closed = false
        thread { // a thread of its own: its Realm instance is the model's alone
            val model = ServerManagerModel(app.resources, CommonModel(app.resources, appPrefs), appPrefs)
            model.closeDatabaseConnection()
            model.openDatabaseConnection()
            model.closeDatabaseConnection()
            closed = Realm.getDefaultInstance().run { close(); isClosed }
        }.join()
        assertTrue(closed)
    }

    @Test
    fun scanSavesOnlyPlayersOfTheChosenKind() {
        val model = ServerManagerModel(app.resources, CommonModel(app.resources, appPrefs), appPrefs)
        val saved = listOf("<html><body>It works!</body></html>", info).map { page -> // another server, then MPC-HC
            info = page
            model.scanServer(byteArrayOf(127, 0, 0, 0), 1, port, ServerManagerPresenter.MPC_SCAN)
            Realm.getDefaultInstance().where(Server::class.java).findAll().map { it.getAddress() + ":" + it.getPort() }
        }
        assertEquals(listOf(listOf(), listOf("127.0.0.1:$port")), saved)
    }
}
