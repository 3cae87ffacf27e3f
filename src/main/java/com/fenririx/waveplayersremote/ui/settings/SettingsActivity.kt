/*
 * Shows the settings screen: it injects its fields, applies the theme through ThemeUtils, shows an
 * up arrow and adds the fragment only on first creation.
 */
package com.fenririx.waveplayersremote.ui.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.utils.ThemeUtils

import javax.inject.Inject

/**
 * Hosts SettingsFragment in android.R.id.content. Started with ACTION_CLOSE it finishes at once.
 */
class SettingsActivity : AppCompatActivity() {

    @Inject
    internal lateinit var mShPrefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The close check runs before injection and theming, so an activity started only to close
        // sets nothing up.
        if (intent?.action == ACTION_CLOSE) {
            finish()
            return
        }

        (application as WavePlayersRemoteApplication).component.inject(this)

        // Must run before the fragment's views are inflated.
        ThemeUtils.onActivityCreateSetTheme(this)

        // Does nothing when the theme provides no action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, SettingsFragment())
                    .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes this activity instead of starting a parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * A plain val, not const, so Java code reaches it through the companion's getter.
         */
        val ACTION_CLOSE = "action_close"
    }
}
