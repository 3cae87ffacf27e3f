/*
 * Toggles play/pause on the remote player after a delay, with a vibration before and after so the
 * user can feel when it fired. params[0] is a Boolean vibrate flag, params[1] an Int scaled into
 * pulse lengths, and the delay comes from the constructor.
 */
package com.fenririx.waveplayersremote

import android.content.Context
import android.os.AsyncTask
import android.os.Vibrator
import com.fenririx.player_apis.MediaPlayerApi
import java.io.IOException
import timber.log.Timber

internal class ProximityTogglePlayAsyncTask(var mContext: Context?, private val mMediaPlayerApi: MediaPlayerApi, private val mWaitTime: Int?) : AsyncTask<Any, Void, String>() {

    override fun doInBackground(vararg params: Any?): String {
        try {

            val vibrate = params[0] as Boolean
            // The short pulse is 25 ms per unit: params[1] = 2 gives 50 ms, and the long pulse and
            // pauses are double that, 100 ms.
            val vibrationsShortTime = (params[1] as Int) * 25
            val vibrationsLongTime = vibrationsShortTime * 2

            //step 1: wait for user
            Thread.sleep(mWaitTime!!.toLong())
            //step 2: (1st vibration) toggle media player
            try {
                // With as?, a non-Vibrator service gives null and both vibrations are skipped.
                val vibrator = mContext!!.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                if (vibrate && vibrator != null) {
                    //vibrate with short time
                    vibrator.vibrate(vibrationsShortTime.toLong())
                }
                // An IOException here skips the second vibration.
                mMediaPlayerApi.togglePlayPause()
                //step 3: (2nd vibration)
                Thread.sleep(vibrationsLongTime.toLong())
                if (vibrate && vibrator != null) {
                    vibrator.vibrate(vibrationsLongTime.toLong())
                }
                Thread.sleep(vibrationsLongTime.toLong())
                return "some message"
            } catch (e: IOException) {
                Timber.d(e)
                return "some message"
            }

        } catch (e: InterruptedException) {
            Timber.d(e)
            return "some message"
        } finally {
            // The context is dropped on every exit so the finished task holds no reference to it.
            mContext = null
        }
    }
}
