/*
 * Drives MainActivity's left drawer items, toolbar menu, home button and back key, and checks
 * which fragment, activity or dialog each one shows. A Server row is stored in Realm first and
 * deleted at the end, so the server manager has an entry to list.
 */
package com.fenririx.waveplayersremote.ui.main

import android.content.Intent
import android.view.Gravity.END
import android.view.Gravity.START
import android.widget.ListView
import androidx.drawerlayout.widget.DrawerLayout
import com.fenririx.waveplayersremote.*
import com.fenririx.waveplayersremote.data.Server
import com.fenririx.waveplayersremote.ui.remote.RemoteFragment
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @Test
    fun drawerItemsMenuHomeAndBackNavigate() {
        val server = mpcOnLoopback()
        // store returns the managed copy, which is deleted again at the end.
        val saved = store { copyToRealm(Server("127.0.0.1", "${server.port}", "x", "")) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        val drawers = a.findViewById<DrawerLayout>(R.id.main_drawer_layout)
        // Robolectric draws no frames: one frame's computeScroll ends a drawer's slide.
        fun settle(action: () -> Any) = action().also { runFor(900); drawers.computeScroll(); runFor(100) }
        // Items by position: 0 remote, 1 server manager, 2 settings, 3 tutorial, 4 a dialog, as
        // the checks below show.
        fun pick(i: Int) = settle { a.findViewById<ListView>(R.id.left_drawer).performItemClick(null, i, 0) }
        fun tap(id: Int) = settle { shadowOf(a).clickMenuItem(id) }
        fun middle() = a.supportFragmentManager.findFragmentById(R.id.drawer_middle_layout)
        // shortClassName is relative to the package, hence the leading dot.
        fun started() = shadowOf(a).nextStartedActivity.component!!.shortClassName
        pick(1)
        assertTrue(middle() is ServerManagerFragment)
        // Back from the server manager returns to the remote rather than leaving the activity.
        settle { a.onBackPressed() }
        assertTrue(middle() is RemoteFragment)
        pick(1)
        pick(0)
        assertTrue(middle() is RemoteFragment)
        pick(2)
        assertEquals(".ui.settings.SettingsActivity", started())
        pick(3)
        assertEquals(".ui.tutorial.TutorialActivity", started())
        pick(4)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The same menu item opens the right drawer and then closes it.
        tap(R.id.action_right_nav)
        assertTrue(drawers.isDrawerOpen(END))
        tap(R.id.action_right_nav)
        assertFalse(drawers.isDrawerOpen(END))
        // Home opens the left drawer, and back then closes it.
        tap(android.R.id.home)
        assertTrue(drawers.isDrawerOpen(START))
        settle { a.onBackPressed() }
        assertFalse(drawers.isDrawerOpen(START))
        controller.pause().stop().destroy()

        // Opened straight into the server manager, back to the remote, then turned: the remote stays
        val opened = Robolectric.buildActivity(MainActivity::class.java, Intent(a, MainActivity::class.java)
                .setAction(MainActivity.ACTION_SERVER_MANAGER)).setup()
        fun shown() = opened.get().supportFragmentManager.findFragmentById(R.id.drawer_middle_layout)
        assertTrue(shown() is ServerManagerFragment)
        opened.get().onBackPressed()
        runFor(100)
        opened.recreate()
        runFor(100)
        assertTrue(shown() is RemoteFragment)
        opened.pause().stop().destroy()
        store { saved.deleteFromRealm() }
        server.shutdown()
    }
}
