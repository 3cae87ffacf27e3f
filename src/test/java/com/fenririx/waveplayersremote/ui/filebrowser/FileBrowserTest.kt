/*
 * Runs the file browser drawer against a loopback MPC-HC browser.html built from a small folder
 * tree. It checks listing, filtering, folder and parent navigation, opening a file, and keeping
 * the list. Each request's path is recorded in asked, so tests can check which folders were
 * fetched and that reopening the drawer fetches nothing.
 */
package com.fenririx.waveplayersremote.ui.filebrowser

import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenririx.waveplayersremote.*
import com.fenririx.waveplayersremote.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import java.net.URLEncoder

/** J11 against MPC-HC's browser.html on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class FileBrowserTest {
    /**
     * A Vector, because the server thread appends while the test thread reads.
     */
    private val asked = java.util.Vector<String>() // path= of each browser.html request
    // Folder -> rows (d: folder, f: file); browsing starts in "C:".
    private val tree = mapOf("C:" to "d:Music f:a.mp3 f:notes.txt f:cover.JPG f:setup f:Movie.MKV f:mix.xspf f:old.mp3.bak d:x.txt",
            "C:\\Music" to "d:Rock f:song.mp3 f:list.m3u")
    private val server = loopbackServer { if (it.path!!.startsWith("/browser.html")) page(it.requestUrl!!.queryParameter("path").orEmpty()) else "" }
    private val activity = pointAppAt(server.port).let { Robolectric.buildActivity(MainActivity::class.java).setup() }

    /**
     * The trailing backslash is dropped and an empty path means the root, so both C:\ and the root
     * request serve C:; unknown folders get an empty page.
     */
    private fun page(path: String) = path.also { asked += it }.removeSuffix("\\").ifEmpty { "C:" }.let { dir ->
        tree[dir]?.split(" ")?.joinToString("", "<table>", "</table>") {
            val c = if (it[0] == 'f') "file" else "dir"
            val name = it.substring(2)
            "<tr class=\"$c\"><td><a href=\"/browser.html?path=${URLEncoder.encode("$dir\\$name", "UTF-8")}\">$name</a></td><td>$c</td><td></td><td></td></tr>"
        } ?: ""
    }

    @After
    fun tearDown() {
        activity.pause().stop().destroy()
        server.shutdown()
    }

    // Robolectric draws no frames, so a sliding drawer never arrives: move it at once.
    private fun drawer(open: Boolean) = activity.get().findViewById<DrawerLayout>(R.id.main_drawer_layout)
            .run { if (open) openDrawer(Gravity.END, false) else closeDrawer(Gravity.END, false) }

    private fun rows() = (activity.get().supportFragmentManager
            .findFragmentByTag(FileBrowserFragment::class.java.name)!!.view as RecyclerView).rows()

    private fun names() = rows().map { it.findViewById<TextView>(R.id.filebrowser_item_name).text.toString() }
    private fun click(name: String) = rows()[names().indexOf(name)].performClick()
    private fun title() = activity.get().findViewById<Toolbar>(R.id.main_toolbar).title.toString()

    @Test
    fun listsRootEntersFolderOpensFileAndKeepsList() {
        drawer(true)
        expect(true) { "Music" in names() }
        assertEquals("", asked[0]) // the root
        click("Music")
        val music = listOf("..", "Rock", "song.mp3", "list.m3u")
        expect(music) { names() }
        // The title shows the folder path with a trailing backslash.
        expect("C:\\Music\\") { title() }
        click("song.mp3")
        expect("C:\\Music\\song.mp3") { asked.last() }
        // The list is kept: reopening the drawer asks the player nothing.
        val count = asked.size
        drawer(false)
        drawer(true)
        // Waits at least 1.5 s so that a late request would show in the count.
        expect(count, 1500) { asked.size }
        assertEquals(music, names())
    }

    @Test
    fun showsOnlyFoldersMediaAndPlaylistsAndGoesUp() {
        drawer(true)
        // notes.txt, cover.JPG, setup and old.mp3.bak are hidden; x.txt stays because it is a
        // folder, and Movie.MKV shows that an uppercase extension is accepted.
        expect(listOf("Music", "a.mp3", "Movie.MKV", "mix.xspf", "x.txt")) { names() }
        click("Music")
        expect(true) { ".." in names() }
        click("..")
        // Going up from C:\Music asks for C:\.
        expect("C:\\") { asked.last() }
        expect("C:\\") { title() }
        expect(true) { "a.mp3" in names() }
    }

    @Test
    fun failedBrowseKeepsTheList() {
        drawer(true)
        expect(true) { "Music" in names() }
        val root = names()
        server.shutdown()
        click("Music")
        // With the server gone the browse fails, and the root list must remain for at least 1.5 s.
        expect(root, 1500) { names() }
    }
}
