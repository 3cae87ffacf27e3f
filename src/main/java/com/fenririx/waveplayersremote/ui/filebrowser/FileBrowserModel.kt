/*
 * Supplies the browser title from resources and opens a non-directory entry on the player.
 * openFile does nothing when the common model has no player API. Otherwise it runs a
 * PlayerAsyncTask on the thread-pool executor, so the request need not wait behind other
 * AsyncTasks on the serial default executor.
 */
package com.fenririx.waveplayersremote.ui.filebrowser

import android.content.SharedPreferences
import android.content.res.Resources
import android.os.AsyncTask

import com.fenririx.player_apis.FileInfo
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.ui.CommonModel
import com.fenririx.waveplayersremote.utils.PlayerAsyncTask

import javax.inject.Inject

class FileBrowserModel @Inject constructor(private val mRes: Resources, private val mPrefs: SharedPreferences) : FileBrowserContract.Model {

    override val browserTitle: String
        get() = mRes.getString(R.string.file_browser_title)

    override fun openFile(commonModel: CommonModel, fileInfo: FileInfo?) {
        val api = commonModel.mediaPlayerApi
        if (api != null) {
            PlayerAsyncTask(api, fileInfo)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PlayerAsyncTask.OPEN_FILE_COMMAND)
        }
    }
}
