/*
 * Turns remote-control actions into player commands that run off the calling thread. Each command
 * method reads the shared media player API from CommonModel at the moment of the call. When an API
 * is present, it wraps it in a new PlayerAsyncTask, adding an argument where the command needs
 * one, and runs that task with the WMCommand for the action. When no API is set, the call does
 * nothing and gives no signal.
 */
package com.fenririx.waveplayersremote.ui.remote

import android.content.res.Resources
import android.os.AsyncTask
import com.fenririx.player_apis.TimeCode
import com.fenririx.player_apis.WMCommand
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.ui.CommonModel
import com.fenririx.waveplayersremote.utils.PlayerAsyncTask
import javax.inject.Inject

class RemoteModel @Inject constructor(private val mRes: Resources,
                                      private val mCommonModel: CommonModel) : RemoteContract.Model {

    /**
     * Read once at construction, so these limits stay fixed for the life of this instance.
     */
    override val progressSeekBarMaxProgress: Int = mRes.getInteger(R.integer.progress_seekbar_max_value)
    override val volumeSeekBarMaxProgress: Int = mRes.getInteger(R.integer.volume_seekbar_max_value)
    /**
     * Starts at 0 until a caller assigns it; nothing in this class reads or changes it.
     */
    override var totalSeconds: Int = 0


    /**
     * A getter, so the string is looked up from resources on every access.
     */
    override val remoteFragmentTitle: String get() {
        return mRes.getString(R.string.remote_title)
    }

    override fun seek(timeCode: TimeCode) {
        // A new task is built for each call because an AsyncTask instance can run only once; the
        // thread pool runs tasks in parallel, so two quick commands may reach the player in either
        // order.
        mCommonModel.mediaPlayerApi?.let {api ->
             PlayerAsyncTask(api,timeCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.SEEK)
        }
    }

    /**
     * desiredVolume is passed on unchanged and is not clamped to volumeSeekBarMaxProgress here.
     */
    override fun setVolume(desiredVolume: Int) {
        mCommonModel.mediaPlayerApi?.let {api ->
            PlayerAsyncTask(api, desiredVolume).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.SET_VOLUME)

        }

    }

    /**
     * Takes no argument; the WMCommand alone selects the action, as in the methods below.
     */
    override fun togglePlay() {
        mCommonModel.mediaPlayerApi?.let {api ->
            PlayerAsyncTask(api).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.PLAY_PAUSE)
        }
    }

    override fun nextAudioTrack() {
        mCommonModel.mediaPlayerApi?.let {api ->
            PlayerAsyncTask(api).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.NEXT_AUDIO)
        }
    }

    override fun nextSubtitles() {
        mCommonModel.mediaPlayerApi?.let {api ->
            PlayerAsyncTask(api).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.NEXT_SUBTITLE)
        }
    }

    override fun toggleFullscreen() {
        mCommonModel.mediaPlayerApi?.let {api ->
            PlayerAsyncTask(api).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.FULLSCREEN)
        }
    }

    override fun toggleRepeatMode() {
        mCommonModel.mediaPlayerApi?.let {api ->
            PlayerAsyncTask(api).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.TOGGLE_REPEAT)
        }
    }

    override fun nextFile() {
        mCommonModel.mediaPlayerApi?.let {api ->
            PlayerAsyncTask(api).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.NEXT_FILE)
        }
    }

    override fun previousFile() {
        mCommonModel.mediaPlayerApi?.let {api ->
            PlayerAsyncTask(api).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.PREVIOUS_FILE)
        }
    }

    override fun jumpBackwardMedium() {
        mCommonModel.mediaPlayerApi?.let {api ->
            PlayerAsyncTask(api).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.JUMP_BACKWARD_MEDIUM)
        }
    }

    override fun jumpForwardMedium() {
        mCommonModel.mediaPlayerApi?.let {api ->
            PlayerAsyncTask(api).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WMCommand.JUMP_FORWARD_MEDIUM)
        }
    }

}
