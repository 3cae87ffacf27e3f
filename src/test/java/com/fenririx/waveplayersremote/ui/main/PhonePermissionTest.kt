/*
 * Robolectric test of the pause-on-ringing setting against a loopback MPC-HC. With the setting on,
 * starting MainActivity must show a dialog whose positive button requests only READ_PHONE_STATE.
 * The test then answers the request itself: a grant must keep the setting on, and a denial must
 * switch it off. After a pause and resume, the dialog must no longer be showing.
 */
package com.fenririx.waveplayersremote.ui.main

import android.Manifest.permission.READ_PHONE_STATE
import android.content.pm.PackageManager.*
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.fenririx.waveplayersremote.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PhonePermissionTest {
    @Test
    fun pauseOnRingingAsksForPhoneStateAndOnlyADenialTurnsItOff() {
        val server = mpcOnLoopback()
        val key = prefKey(R.string.pref_pause_on_ringing_key)
        appPrefs.edit().putBoolean(key, true).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(READ_PHONE_STATE, request.requestedPermissions.single())
        // Feeds a result back through the activity with the request code it used, as the system
        // would after the user answers the permission prompt.
        fun answer(result: Int) = a.onRequestPermissionsResult(request.requestCode, arrayOf(READ_PHONE_STATE), intArrayOf(result))
        answer(PERMISSION_GRANTED)
        assertTrue(appPrefs.getBoolean(key, false))
        answer(PERMISSION_DENIED)
        assertFalse(appPrefs.getBoolean(key, true))
        controller.pause().resume()
        assertFalse(dialog.isShowing)
        controller.pause().stop().destroy()
        server.shutdown()
    }
}
