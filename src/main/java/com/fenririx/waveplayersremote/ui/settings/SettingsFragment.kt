/*
 * Shows the app's settings screen and keeps it consistent with the stored SharedPreferences.
 * Creation injects the preference store, loads the preference XML and routes edits of the server
 * address, port, pause-on-ringing, vibration strength and filter delay through onPreferenceChange,
 * which can reject a value before it is saved. Each time a stored value changes,
 * onSharedPreferenceChanged re-syncs the pause-on-ringing checkbox and rebuilds every summary.
 * initSummaries ends by calling checkPreferenceAvailability, so hardware-based disabling is
 * applied after the value-based summaries and overrides them. A listener is registered on the
 * store at creation and removed in onDestroy.
 */
package com.fenririx.waveplayersremote.ui.settings

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceGroup

import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.data.ServerUtils
import com.fenririx.waveplayersremote.utils.DialogUtils
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompatDividers

import javax.inject.Inject

class SettingsFragment : PreferenceFragmentCompatDividers(),
        Preference.OnPreferenceChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Filled by the application component at the start of onCreatePreferencesFix; any use before
     * that injection throws because the property is lateinit.
     */
    @Inject
    internal lateinit var mShPrefs: SharedPreferences

    /**
     * Assigned in onCreatePreferencesFix and then read by checkPreferenceAvailability and
     * onSharedPreferenceChanged, so both rely on creation having already run.
     */
    internal lateinit var mPauseOnRingingPref: CheckBoxPreference

    /**
     * The injection must come first, because mShPrefs is used a few lines below to register this
     * fragment as a listener.
     */
    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?) {
        (activity!!.application as WavePlayersRemoteApplication).component.inject(this)

        // The XML has to be inflated before any findPreference call, or those lookups find nothing
        // to return.
        addPreferencesFromResource(R.xml.preferences)
        // Handle Bindings (register preference changes)
        mShPrefs.registerOnSharedPreferenceChangeListener(this)    // onSharedPreferenceChanged()

        // Server Address
        findPreference(getString(R.string.pref_server_address_key)).onPreferenceChangeListener = this
        findPreference(getString(R.string.pref_server_port_key)).onPreferenceChangeListener = this

        // The cast throws if the XML declares this key with another preference type.
        mPauseOnRingingPref = findPreference(getString(R.string.pref_pause_on_ringing_key)) as CheckBoxPreference
        mPauseOnRingingPref.onPreferenceChangeListener = this

        // apply returns the preference itself, so the listener is set on that preference; the cast
        // inside lets dialogMessage be assigned without a second lookup.
        findPreference(getString(R.string.pref_vibration_strength_key))
                .apply {
                    this as EditTextPreference
                    dialogMessage = getString(R.string.pref_vibration_strength_dialog_message)
                }
                .onPreferenceChangeListener = this

        findPreference(getString(R.string.pref_filter_delay_key))
                .apply {
                    this as EditTextPreference
                    dialogMessage = getString(R.string.pref_filter_delay_dialog_message)
                }
                .onPreferenceChangeListener = this
    }

    /**
     * Enables or disables preferences according to device hardware, and replaces summaries with an
     * explanation when something is missing. It also sets the dialog messages and listeners for
     * filter delay and vibration strength again.
     */
    private fun checkPreferenceAvailability() {
        val proximityPref =
                (findPreference(getString(R.string.pref_wave_service_auto_startup_key)) as CheckBoxPreference)
        val vibrateOnWavePref =
                (findPreference(getString(R.string.pref_vibrate_on_wave_key)) as CheckBoxPreference)
        val filterDelayPref =
                (findPreference(getString(R.string.pref_filter_delay_key)) as EditTextPreference)
                        .apply { setDialogMessage(getString(R.string.pref_filter_delay_dialog_message)) }
                        .apply { onPreferenceChangeListener = this@SettingsFragment }
        val vibrationStrengthPref =
                (findPreference(getString(R.string.pref_vibration_strength_key)) as EditTextPreference)
                        .apply { setDialogMessage(getString(R.string.pref_vibration_strength_dialog_message)) }
                        .apply { onPreferenceChangeListener = this@SettingsFragment }
        val hasTelephony = context!!.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
        val hasProximity = context!!.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY)
        // The safe cast and the elvis operator make a missing vibrator service count as no
        // vibrator.
        val hasVibrator = (context!!.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.hasVibrator() ?: false

        // When the feature exists only isEnabled is set, so the summary written by initSummaries
        // stays in place.
        if (!hasProximity) {
            proximityPref.apply {
                setSummary(getString(R.string.pref_no_poximity_summary))
                isEnabled = false
            }
        } else
            proximityPref.isEnabled = true

        if (!hasTelephony) {
            mPauseOnRingingPref.apply {
                setSummary(getString(R.string.pref_no_telephony_summary))
                isEnabled = false
            }
        } else
            mPauseOnRingingPref.isEnabled = true

        // Filter delay, vibrate-on-wave and vibration strength need both a proximity sensor and a
        // vibrator. For example, proximity with no vibrator gives only the vibration message, and
        // neither gives both messages joined by a newline.
        if (hasProximity && hasVibrator) {
            filterDelayPref.isEnabled = true
            vibrateOnWavePref.isEnabled = true
            vibrationStrengthPref.isEnabled = true
        } else {
            val msg = if (hasProximity && !hasVibrator)
                getString(R.string.preferences_vibrate_not_supported)
            else if (!hasProximity && hasVibrator)
                getString(R.string.pref_no_poximity_summary)
            else
                getString(R.string.preferences_vibrate_not_supported) +
                        "\n" +
                        getString(R.string.pref_no_poximity_summary)

            filterDelayPref.summary = msg
            vibrateOnWavePref.summary = msg
            vibrationStrengthPref.summary = msg

            filterDelayPref.isEnabled = false
            vibrateOnWavePref.isEnabled = false
            vibrationStrengthPref.isEnabled = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        setDividerPreferences(65539)
        // The accent colour is wrapped in a drawable and used as the divider between preferences.
        val dividerColor = context!!.resources.getColor(R.color.colorAccent)
        setDivider(ColorDrawable(dividerColor))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Summaries are filled once the view exists, so they reflect the values currently stored.
        initSummaries(this.preferenceScreen)
    }

    /**
     * Walks the preference tree recursively, and a null group does nothing. EditText summaries
     * show the stored text, and the three known checkboxes get on/off texts. Checkboxes with other
     * keys keep their summary. The availability check runs at the end of every call, including
     * nested ones.
     */
    private fun initSummaries(prefGroup: PreferenceGroup?) {
        prefGroup?.let {
            for (i in 0 until it.preferenceCount) {
                val preference = it.getPreference(i)
                when (preference) {
                    is PreferenceGroup -> initSummaries(preference)
                    is EditTextPreference -> preference.summary = preference.text
                    is CheckBoxPreference -> preference.key.let { key ->
                        when (key) {
                            getString(R.string.pref_wave_service_auto_startup_key) -> preference.summary =
                                if (preference.isChecked)
                                    getString(R.string.pref_wave_service_auto_startup_summary_on)
                                else
                                    getString(R.string.pref_wave_service_auto_startup_summary_off)
                            getString(R.string.pref_vibrate_on_wave_key) -> preference.summary =
                                if (preference.isChecked)
                                    getString(R.string.pref_vibrate_on_wave_summary_on)
                                else
                                    getString(R.string.pref_vibrate_on_wave_summary_off)
                            getString(R.string.pref_pause_on_ringing_key) -> preference.summary =
                                if (preference.isChecked)
                                    getString(R.string.pref_pause_on_ringing_summary_on)
                                else
                                    getString(R.string.pref_pause_on_ringing_summary_off)
                        }
                    }
                }
            }
            checkPreferenceAvailability()
        }
    }

    /**
     * Runs before a new value is stored: returning false rejects it and leaves the stored value
     * unchanged, while returning true lets it be saved.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        preference.key.let {
            if (it == getString(R.string.pref_pause_on_ringing_key))
                if (newValue as Boolean)
                    // Turning pause-on-ringing on without READ_PHONE_STATE only shows the
                    // permission dialog; the change is still accepted through the final return
                    // true.
                    if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                        // Inside this block, it refers to the activity, not the preference key.
                        activity?.let {
                            DialogUtils.getRingingPermissionDialog(it).show()
                        }


            // Only the keys listed here are validated; any other key falls through and is
            // accepted.
            when (it) {
                getString(R.string.pref_server_address_key) -> {
                    if (!ServerUtils.isIpAddress(newValue as String)) {
                        Toast.makeText(context, getString(R.string.err_msg_invalid_address), Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
                getString(R.string.pref_server_port_key) -> {
                    if (!ServerUtils.isPortValid(newValue as String)) {
                        Toast.makeText(context, getString(R.string.err_msg_invalid_port), Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
                // Accepts integers from 0 to 5000 inclusive. For example, "5000" is accepted,
                // "5001" and "-1" are rejected, and "abc" fails parsing and is rejected.
                getString(R.string.pref_filter_delay_key) -> {
                    return try {
                        val i = Integer.parseInt(newValue as String)
                        if (i < 0) {
                            Toast.makeText(context, "Value can't be < 0", Toast.LENGTH_SHORT).show()
                            false
                        } else if (i > 5000) {
                            Toast.makeText(context, "Value can't be > 5000", Toast.LENGTH_SHORT).show()
                            false
                        } else
                            true
                    } catch (e: NumberFormatException) {
                        Toast.makeText(context, "Value is not a valid integer", Toast.LENGTH_SHORT).show()
                        false
                    }
                }
                // Accepts integers from 1 to 5 inclusive. For example, "0" and "6" are rejected
                // with a toast, and non-numeric text is caught as a NumberFormatException.
                getString(R.string.pref_vibration_strength_key) -> {
                    return try {
                        val i = Integer.parseInt(newValue as String)
                        if (i < 1) {
                            Toast.makeText(context, "Value can't be < 1", Toast.LENGTH_SHORT).show()
                            false
                        } else if (i > 5) {
                            Toast.makeText(context, "Value can't be > 5", Toast.LENGTH_SHORT).show()
                            false
                        } else
                            true
                    } catch (e: NumberFormatException) {
                        Toast.makeText(context, "Value is not a valid integer", Toast.LENGTH_SHORT).show()
                        false
                    }
                }
            }
        }
        return true
    }

    /**
     * Removes the listener registered in onCreatePreferencesFix, so the store no longer calls into
     * this fragment after it is destroyed.
     */
    override fun onDestroy() {
        mShPrefs.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    /**
     * Called after a value has been stored. For pause-on-ringing, the checkbox is set from the
     * stored value, with the resource default used if the key is absent. Every change then
     * rebuilds all summaries, which also re-runs the availability checks.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if (key == getString(R.string.pref_pause_on_ringing_key))
            mPauseOnRingingPref.isChecked = sharedPreferences.getBoolean(key, context!!.resources.getBoolean(R.bool.pref_pause_on_ringing_default))
        initSummaries(this.preferenceScreen)
    }

}
