/*
 * Picks the activity theme from the player stored in the default shared preferences, using a
 * separate preference-fix style when the activity is a SettingsActivity. Because setTheme affects
 * only views inflated afterwards, this must be called before the activity sets its content.
 */
package com.fenririx.waveplayersremote.utils

import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.ui.settings.SettingsActivity

object ThemeUtils {
    fun onActivityCreateSetTheme(activity: AppCompatActivity) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val resources = activity.resources

        // If the key is unset, the value falls back to pref_player_default.
        val playerValue = prefs.getString(resources.getString(R.string.pref_player_key),
                resources.getString(R.string.pref_player_default))

        // A value that matches neither the MPC-HC string nor the VLC string leaves the activity's
        // current theme unchanged.
        if (playerValue == resources.getString(R.string.pref_player_mpc_hc)) {
            if (activity is SettingsActivity) {
                activity.setTheme(R.style.MpcPreferenceFixTheme)
            } else {
                activity.setTheme(R.style.AppTheme_NoActionBar)
            }
        } else if (playerValue == resources.getString(R.string.pref_player_vlc)) {
            if (activity is SettingsActivity) {
                activity.setTheme(R.style.VlcPreferenceFixTheme)
            } else {
                activity.setTheme(R.style.VlcAppTheme_NoActionBar)
            }
        }
    }
}
