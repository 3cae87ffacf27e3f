/*
 * Builds two MaterialDialog instances for a given Activity: a plain legal notice with an OK
 * button, and an explanation shown before the READ_PHONE_STATE permission request. Callers must
 * show the returned dialogs themselves, and the request's answer reaches the activity under
 * MainActivity.PERMISSIONS_REQUEST_READ_PHONE_STATE.
 */
package com.fenririx.waveplayersremote.utils

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.ui.main.MainActivity

object DialogUtils {

    fun getLegalNoticeDialog(activity: Activity): MaterialDialog {
        return MaterialDialog.Builder(activity)
                .title(R.string.legal_notice_title)
                .content(R.string.legal_notice_content)
                .positiveText("OK")
                .build()
    }

    /**
     * Both the cancel listener (back press or outside tap) and onAny (any button) start the
     * request, so the system prompt follows however this dialog is closed.
     */
    fun getRingingPermissionDialog(activity: Activity): MaterialDialog {
        return MaterialDialog.Builder(activity)
                .title(R.string.permission_ringing_dialog_title)
                .content(R.string.permission_ringing_dialog_content)
                .positiveText(R.string.permission_ringing_dialog_positive_text)
                .cancelListener { requestPermission(activity) }
                .onAny { _, _ -> requestPermission(activity) }
                .build()
    }

    private fun requestPermission(activity: Activity) {
        val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
        ActivityCompat.requestPermissions(activity, permissions,
                MainActivity.PERMISSIONS_REQUEST_READ_PHONE_STATE)
    }
}
