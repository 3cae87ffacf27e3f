/*
 * Defines the three roles of the file browser screen: the view shows a list of FileInfo entries,
 * the presenter loads and opens them, and the model supplies the title and opens files.
 */
package com.fenririx.waveplayersremote.ui.filebrowser

import com.fenririx.player_apis.FileInfo
import com.fenririx.waveplayersremote.ui.CommonModel

interface FileBrowserContract {

    interface Presenter {

        fun attachView(view: View)
        fun detachView()
        fun initFileInfoList()
        fun openRoot()
        fun openFileInfo(fileInfo: FileInfo?)
    }

    interface View {

        fun displayFileInfoList(fileInfo: List<FileInfo>)
        val isFragmentAdded: Boolean
    }

    interface Model {

        val browserTitle: String
        fun openFile(commonModel: CommonModel, fileInfo: FileInfo?)
    }
}
