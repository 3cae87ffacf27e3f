package com.fenririx.waveplayersremote.ui.tutorial

import android.hardware.*
import android.os.Vibrator
import android.widget.*
import androidx.viewpager.widget.ViewPager
import com.fenririx.waveplayersremote.*
import com.fenririx.waveplayersremote.ui.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** J2, the tutorial, and J3, its wave exercise. */
@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    private fun firstRun() = appPrefs.getBoolean(prefKey(R.string.pref_first_run_key), true)
    private fun pages(a: TutorialActivity) = a.findViewById<ViewPager>(R.id.tutorial_viewPager).adapter!!.count
    private fun page(a: TutorialActivity, n: Int) =
            a.fragmentManager.findFragmentByTag("android:switcher:${R.id.tutorial_viewPager}:$n").view!!

    @Test
    fun firstRunTutorialEndsInTheServerManager() {
        val server = mpcOnLoopback(firstRun = true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val intent = shadowOf(main.get()).nextStartedActivity
        main.pause().stop().destroy()
        server.shutdown()
        val a = Robolectric.buildActivity(TutorialActivity::class.java, intent).setup().get()
        repeat(5) { a.findViewById<ImageView>(R.id.pager_right_arrow_imageView).performClick() }
        page(a, 4).findViewById<Button>(R.id.tutorial_button).performClick()
        assertEquals(MainActivity.ACTION_SERVER_MANAGER, shadowOf(a).nextStartedActivity.action)
        assertFalse(firstRun())
    }

    @Test
    fun pageCountFollowsThePlayerChosen() {
        mpcOnLoopback().shutdown()
        val controller = Robolectric.buildActivity(TutorialActivity::class.java).setup()
        assertEquals(5, pages(controller.get()))
        page(controller.get(), 0).findViewById<RadioButton>(R.id.radio_vlc).performClick()
        assertEquals("vlc", appPrefs.getString(prefKey(R.string.pref_player_key), null))
        assertEquals(6, pages(controller.get()))
    }

    @Test
    fun backClearsFirstRunFlag() {
        mpcOnLoopback(firstRun = true).shutdown()
        Robolectric.buildActivity(TutorialActivity::class.java).setup().get().onBackPressed()
        assertFalse(firstRun())
    }

    @Test
    fun waveExerciseLightsTheHandAndVibratesOnANearReading() {
        mpcOnLoopback().shutdown()
        appPrefs.edit().putBoolean(prefKey(R.string.pref_vibrate_on_wave_key), true).commit()
        val sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        val proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
        shadowOf(proximity).setMaximumRange(5f)
        shadowOf(sensors).addSensor(proximity)
        val wave = Robolectric.buildActivity(WaveTutorialActivity::class.java).setup()
        val image = wave.get().findViewById<ImageView>(R.id.tutorial_screen_imageView)
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(proximity).setValues(floatArrayOf(0f)).build())
        assertEquals(R.drawable.ic_wave_hand, shadowOf(image.drawable).createdFromResId)
        val vibrator = shadowOf(wave.get().getSystemService(Vibrator::class.java))
        assertEquals(50L, vibrator.milliseconds) // 2 x 25 ms; the main thread is not held for the rest
        runFor(150)
        assertEquals(100L, vibrator.milliseconds) // 2 x 2 x 25 ms
        runFor(600)
        assertEquals(R.drawable.ic_wave_hand_off, shadowOf(image.drawable).createdFromResId)
        wave.pause().stop().destroy()
    }
}
