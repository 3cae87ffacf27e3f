/*
 * Runs a wave tutorial screen that reacts to the proximity sensor. When a reading falls below the
 * sensor's maximum range, it shows the active hand image, optionally vibrates twice, and later
 * restores the idle image. onCreate injects dependencies, binds views, registers the activity as
 * sensor and preference listener, and sets up the static screen. onDestroy unregisters both
 * listeners. Vibration settings are read again on each near reading, while the filter delay is
 * cached in mWaitTime and refreshed by the preference listener.
 */
package com.fenririx.waveplayersremote.ui.tutorial

import android.content.Context
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import butterknife.BindView
import butterknife.ButterKnife

import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.utils.ThemeUtils

import javax.inject.Inject


/**
 * Acts as its own sensor and preference listener, so this same instance is registered in onCreate
 * and unregistered in onDestroy.
 */
class WaveTutorialActivity : AppCompatActivity(), SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private var mSensorManager: SensorManager? = null
    private var mProximity: Sensor? = null
    /**
     * Filter delay parsed from a string preference; null until initializeSharedPreferences runs,
     * then replaced whenever that key changes.
     */
    private var mWaitTime: Int? = null

    @BindView(R.id.tutorial_button) internal lateinit var mButton: Button
    @BindView(R.id.tutorial_description_textView) internal lateinit var mDescriptionTextView: TextView
    @BindView(R.id.tutorial_title_textView) internal lateinit var mTitleTextView: TextView
    @BindView(R.id.tutorial_RadioGroup) internal lateinit var mRadioGroup: RadioGroup
    @BindView(R.id.tutorial_screen_imageView) internal lateinit var mImageView: ImageView
    @BindView(R.id.tutorial_fragment_root_constraintLayout) internal lateinit var mConstraintLayout: ConstraintLayout
    @BindView(R.id.tutorial_toolbar) internal lateinit var mToolbar: Toolbar
    /**
     * Supplied by app.component.inject in onCreate; it is lateinit, so reading it before that call
     * throws.
     */
    @Inject internal lateinit var mShPrefs: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.onActivityCreateSetTheme(this)
        setContentView(R.layout.activity_wave_tutorial)
        val app = applicationContext as WavePlayersRemoteApplication
        // Injection must come before initializeSharedPreferences and before any sensor callback,
        // since both read mShPrefs.
        app.component.inject(this)
        // Must follow setContentView so the bound view ids exist in the inflated layout.
        ButterKnife.bind(this)

        mToolbar.title = getString(R.string.app_name) + " " + getString(R.string.wave_tutorial_activity_title_end)
        setSupportActionBar(mToolbar)

        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mProximity = mSensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)

        // SENSOR_DELAY_FASTEST requests readings as often as the hardware allows, and each near
        // reading starts its own set of timers below.
        mSensorManager!!.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_FASTEST)

        initializeSharedPreferences()

        val set = ConstraintSet()
        set.clone(mConstraintLayout)
        // ConstraintSet sizes are in pixels, so this 300 by 300 image varies in physical size with
        // screen density.
        set.constrainHeight(R.id.tutorial_screen_imageView, 300)
        set.constrainWidth(R.id.tutorial_screen_imageView, 300)
        set.applyTo(mConstraintLayout)

        mImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        mImageView.setImageResource(R.drawable.ic_wave_hand_off)

        mTitleTextView.setText(R.string.wave_tutorial_title)
        mTitleTextView.visibility = View.VISIBLE

        // Only the title, description and image are used on this screen; the radio group and
        // button stay hidden.
        mRadioGroup.visibility = View.GONE

        mDescriptionTextView.text = getString(R.string.wave_tutorial_description)
        mButton.visibility = View.GONE

    }

    override fun onDestroy() {
        // Pairs with the registrations in onCreate so the destroyed activity stops receiving
        // callbacks.
        mSensorManager!!.unregisterListener(this, mProximity)
        mShPrefs.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        // Distance in centimetres; many proximity sensors report only near or far, such as 0 or
        // the maximum range.
        val currentDistance = sensorEvent.values[0]

        // A reading below the maximum range means something is close to the sensor (a wave)
        if (currentDistance < mProximity!!.maximumRange) {
            val vibrationEnabled = mShPrefs
                    .getBoolean(getString(R.string.pref_vibrate_on_wave_key),
                            resources.getBoolean(R.bool.pref_vibrate_on_wave_default))
            // The stored strength is scaled by 25 ms: "4" gives a 100 ms first pulse and a
            // vibrationTime of 200 ms. A non-numeric value makes toInt throw.
            val vibrationStrength = mShPrefs
                    .getString(getString(R.string.pref_vibration_strength_key),
                            getString(R.string.pref_vibration_strength_default))!!.toInt() * 25
            val vibrationTime = 2 * vibrationStrength
            // as? yields null instead of throwing, and the vibrationEnabled checks below also test
            // for null.
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            mImageView.setImageResource(R.drawable.ic_wave_hand)
            if (vibrationEnabled && vibrator != null) {
                vibrator.vibrate(vibrationStrength.toLong())
            }
            // Pattern: short pulse, pause, longer pulse, pause. The pauses are delays posted to the
            // main thread, which stays free, and run whether or not vibration is enabled.
            val handler = Handler()
            // With strength 100, the first pulse runs 0–100 ms, the pause lasts until 200 ms, and
            // the second pulse runs 200–400 ms.
            handler.postDelayed({
                if (vibrationEnabled && vibrator != null) {
                    vibrator.vibrate(vibrationTime.toLong())
                }
            }, vibrationTime.toLong())
            // The image resets at 2 × vibrationTime + 500 ms, for example 900 ms when
            // vibrationTime is 200.
            handler.postDelayed({ mImageView.setImageResource(R.drawable.ic_wave_hand_off) }, 2L * vibrationTime + 500)

        }
    }

    /**
     * Only distance readings matter here, so accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    private fun initializeSharedPreferences() {

        // Parsed once at startup; a missing value falls back to the default string, and a
        // non-numeric one makes toInt throw.
        mWaitTime = (mShPrefs
                .getString(
                        getString(R.string.pref_filter_delay_key),
                getString(R.string.pref_filter_delay_default)
                ))!!.toInt()


        // Registered after the first read, so later edits to the delay key update mWaitTime
        // through onSharedPreferenceChanged.
        mShPrefs
                .registerOnSharedPreferenceChangeListener(this)

    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Other keys are ignored, because onSensorChanged rereads the vibration settings on each
        // near reading.
        if (key == getString(R.string.pref_filter_delay_key))
            mWaitTime = sharedPreferences
                    .getString(
                            getString(
                                    R.string.pref_filter_delay_key),
                            getString(
                                    R.string.pref_filter_delay_default))!!.toInt()

    }


}
