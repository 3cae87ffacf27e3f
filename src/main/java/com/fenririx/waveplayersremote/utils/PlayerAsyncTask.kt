/*
 * Runs one media player command off the main thread and reports the outcome as one of three result
 * strings. Each constructor stores the player API plus at most one argument (file info, volume or
 * time code), and the caller then executes the task with either a WMCommand or OPEN_FILE_COMMAND.
 * doInBackground maps that command to a single MediaPlayerApi call. The caller must pair the
 * constructor with the command that reads its argument, because the other argument fields stay
 * null.
 */
package com.fenririx.waveplayersremote.utils

import android.os.AsyncTask
import com.fenririx.player_apis.FileInfo
import com.fenririx.player_apis.MediaPlayerApi
import com.fenririx.player_apis.TimeCode
import com.fenririx.player_apis.TimeCodeException
import com.fenririx.player_apis.WMCommand
import java.io.IOException
import org.json.JSONException
import timber.log.Timber

class PlayerAsyncTask : AsyncTask<Any, Void, Any> {
    private var mMediaPlayerApi: MediaPlayerApi? = null
    /**
     * At most one of these three fields is set, by the constructor that takes it.
     */
    private var mInputVolume: Int? = null
    private var mFileInfo: FileInfo? = null
    private var mInputTimeCode: TimeCode? = null

    constructor(mediaPlayerApi: MediaPlayerApi, fileInfo: FileInfo?) : super() {
        this.mMediaPlayerApi = mediaPlayerApi
        this.mFileInfo = fileInfo
    }

    constructor(mediaPlayerApi: MediaPlayerApi, inputVolume: Int) : super() {
        this.mMediaPlayerApi = mediaPlayerApi
        this.mInputVolume = inputVolume
    }

    constructor(mediaPlayerApi: MediaPlayerApi, inputTimeCode: TimeCode) : super() {
        this.mMediaPlayerApi = mediaPlayerApi
        this.mInputTimeCode = inputTimeCode
    }

    constructor(mediaPlayerApi: MediaPlayerApi) : super() {
        this.mMediaPlayerApi = mediaPlayerApi
    }

    override fun doInBackground(vararg command: Any): Any {
        try {
            // Only the first argument is read and any extra ones are ignored. An empty call throws
            // an index error, which the final catch turns into RESULT_NOT_OK.
            val inputCommand = command[0]

            if (inputCommand is WMCommand) {
                when (inputCommand) {
                    WMCommand.PLAY_PAUSE -> {
                        mMediaPlayerApi!!.togglePlayPause()
                        return RESULT_OK
                    }
                    WMCommand.JUMP_FORWARD_MEDIUM -> {
                        mMediaPlayerApi!!.jump(JUMP_FORWARD_MEDIUM_SECONDS)
                        return RESULT_OK
                    }
                    WMCommand.JUMP_BACKWARD_MEDIUM -> {
                        mMediaPlayerApi!!.jump(JUMP_BACKWARD_MEDIUM_SECONDS)
                        return RESULT_OK
                    }
                    WMCommand.SEEK -> {
                        // The time code is set only by the TimeCode constructor.
                        mMediaPlayerApi!!.seek(mInputTimeCode)
                        return RESULT_OK
                    }
                    WMCommand.SET_VOLUME -> {
                        // Without the Int constructor the volume falls back to 0, so SET_VOLUME
                        // then sets the volume to 0 instead of failing.
                        mMediaPlayerApi!!.volume = mInputVolume ?: 0
                        return RESULT_OK
                    }
                    WMCommand.NEXT_AUDIO -> {
                        mMediaPlayerApi!!.nextAudioTrack()
                        return RESULT_OK
                    }
                    WMCommand.NEXT_SUBTITLE -> {
                        mMediaPlayerApi!!.nextSubtitles()
                        return RESULT_OK
                    }
                    WMCommand.NEXT_FILE -> {
                        mMediaPlayerApi!!.nextFile()
                        return RESULT_OK
                    }
                    WMCommand.PREVIOUS_FILE -> {
                        mMediaPlayerApi!!.previousFile()
                        return RESULT_OK
                    }
                    WMCommand.PAUSE -> {
                        mMediaPlayerApi!!.pause()
                        return RESULT_OK
                    }
                    WMCommand.PLAY -> {
                        mMediaPlayerApi!!.play()
                        return RESULT_OK
                    }
                    WMCommand.FULLSCREEN -> {
                        mMediaPlayerApi!!.toggleFullscreen()
                        return RESULT_OK
                    }
                    WMCommand.TOGGLE_REPEAT -> {
                        mMediaPlayerApi!!.toggleRepeatMode()
                        return RESULT_OK
                    }
                    else -> return RESULT_UNKNOWN_COMMAND
                }
            }

            // A String command matches only OPEN_FILE_COMMAND. Any other string, or any other
            // type, falls through to RESULT_UNKNOWN_COMMAND.
            if (inputCommand is String) {
                if (inputCommand == OPEN_FILE_COMMAND) {
                    mMediaPlayerApi!!.openFile(mFileInfo)
                    return RESULT_OK
                }
            }

            return RESULT_UNKNOWN_COMMAND

        } catch (e: IOException) {
            // Every failure is logged at debug level and returned as RESULT_NOT_OK rather than
            // rethrown. The catch for Exception comes last, so the more specific handlers run
            // first.
            Timber.d(e)
            return RESULT_NOT_OK
        } catch (e: TimeCodeException) {
            Timber.d(e)
            return RESULT_NOT_OK
        } catch (e: JSONException) {
            Timber.d(e)
            return RESULT_NOT_OK
        } catch (e: Exception) {
            Timber.d(e)
            return RESULT_NOT_OK
        }
    }

    companion object {

        const val OPEN_FILE_COMMAND = "OPEN_FILE_COMMAND"

        /**
         * doInBackground returns only these three values.
         */
        const val RESULT_OK = "RESULT_OK"
        const val RESULT_NOT_OK = "RESULT_NOT_OK"
        const val RESULT_UNKNOWN_COMMAND = "RESULT_UNKNOWN_COMMAND"

        /**
         * The sign gives the direction: jump(5) moves forward five seconds and jump(-5) moves back
         * five.
         */
        private const val JUMP_FORWARD_MEDIUM_SECONDS = 5
        private const val JUMP_BACKWARD_MEDIUM_SECONDS = -5
    }
}
