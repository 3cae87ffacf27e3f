/*
 * Loads directory listings from the player API off the main thread, filters them, caches them in
 * CommonModel and pushes them to the attached view, posting toolbar titles on the EventBus. A
 * request goes from initFileInfoList or openFileInfo through subscribeBrowseObservable, which
 * fetches on the IO scheduler and delivers to onBrowseResult on the main scheduler. attachView
 * registers for InitFileBrowserEvent and must run before results can reach a view; detachView
 * undoes both. CommonModel holds the shared state: the last list, the last opened directory and a
 * reference to this presenter.
 */
package com.fenririx.waveplayersremote.ui.filebrowser

import com.fenririx.player_apis.FileInfo
import com.fenririx.waveplayersremote.eventbus.InitFileBrowserEvent
import com.fenririx.waveplayersremote.eventbus.MainToolbarTitleChangeEvent
import com.fenririx.waveplayersremote.ui.CommonModel

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import javax.inject.Inject
import javax.inject.Named

import kotlin.KotlinNullPointerException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException

import timber.log.Timber

class FileBrowserPresenter @Inject
constructor(
        private val mCommonModel: CommonModel, fileBrowserModel: FileBrowserModel,
        @param:Named("mainThread") private val mMainScheduler: Scheduler
) : FileBrowserContract.Presenter {

    private var mView: FileBrowserContract.View? = null
    private val mBrowserModel: FileBrowserContract.Model = fileBrowserModel

    override fun attachView(view: FileBrowserContract.View) {
        // Unregistering first means a second attachView without detachView does not register this
        // subscriber twice, which EventBus rejects.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
        mView = view
        mCommonModel.setFileBrowserPresenter(this)
    }

    override fun detachView() {
        EventBus.getDefault().unregister(this)
        mCommonModel.setFileBrowserPresenter(null)
        mView = null
    }

    @Subscribe
    fun onEvent(event: InitFileBrowserEvent) {
        initFileInfoList()
    }

    // Tries the cheapest source first: a non-empty cached list is shown directly, otherwise the
    // last opened directory is fetched again, otherwise the root. An empty cached list counts as
    // no cache.
    override fun initFileInfoList() {
        val cachedList = mCommonModel.fileInfoList
        if (cachedList != null && !cachedList.isEmpty()) {
            setFileInfoData(cachedList)
            setToolbarTitle()
        } else {
            val dirCache = mCommonModel.directoryCache
            if (dirCache != null) {
                openFileInfo(dirCache)
            } else {
                openRoot()
            }
        }
    }

    override fun openRoot() {
        // Null pointer failures raised while setting up the subscription are only logged; any
        // other exception propagates to the caller.
        try {
            subscribeBrowseObservable(null)
        } catch (e: Exception) {
            if (e is NullPointerException || e is KotlinNullPointerException) {
                Timber.d(e)
            } else {
                throw e
            }
        }

    }

    // A directory starts an asynchronous fetch and posts its decoded path as the toolbar title
    // straight away; null and non-directory entries go to the model to be opened on the player.
    override fun openFileInfo(fileInfo: FileInfo?) {
        if (fileInfo != null && fileInfo.isDirectory) {
            subscribeBrowseObservable(fileInfo)
            // Example: an href of /browser.html?path=C%3A%2FMusic becomes
            // \browser.html?path=C%3A%2FMusic, the prefix is stripped, and decoding gives
            // C:/Music. An href without that prefix is posted with only its slashes turned into
            // backslashes.
            var href = fileInfo.href.replace('/', '\\')
            if (href.startsWith("\\browser.html?path=")) {
                href = href.replace("\\browser.html?path=", "")
                try {
                    href = URLDecoder.decode(href, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    Timber.d(e)
                }

            }
            EventBus.getDefault().post(MainToolbarTitleChangeEvent(href, javaClass))
        } else {
            mBrowserModel.openFile(mCommonModel, fileInfo)
        }
    }

    // The blocking browse call runs on the IO scheduler and the callbacks on the named main
    // scheduler, so onBrowseResult may touch the view. A failed fetch is only logged and leaves
    // the list and directory cache unchanged. A root fetch never updates the directory cache, so
    // the cache keeps the last directory opened.
    private fun subscribeBrowseObservable(fileInfo: FileInfo?) {
        getBrowseObservable(fileInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(mMainScheduler)
                .subscribeWith(object : DisposableObserver<List<FileInfo>>() {
                    override fun onNext(fileInfos: List<FileInfo>) {
                        Timber.d("Browse observable onNext called")
                        onBrowseResult(fileInfos)
                        if (fileInfo != null) {
                            mCommonModel.setDirectoryCache(fileInfo)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Timber.d(e)
                    }

                    override fun onComplete() {
                        Timber.d("Browse observable onComplete called")
                    }
                })
    }

    private fun onBrowseResult(fileInfos: List<FileInfo>) {
        mCommonModel.fileInfoList = fileInfos
        // Keep only directories, media files and playlists
        for (i in fileInfos.indices.reversed()) {
            val fileInfo = fileInfos[i]
            if (!(fileInfo.isDirectory || fileInfo.isMediaOrPlaylist)) {
                (mCommonModel.fileInfoList as MutableList).removeAt(i)
            }
        }
        setFileInfoData(fileInfos)
        mCommonModel.fileInfoList = fileInfos
        setToolbarTitle()
    }

    private fun getBrowseObservable(info: FileInfo?): Observable<List<FileInfo>> {
        // JSON and IO failures from fetchFileInfos reach onError, like any other exception.
        return Observable.fromCallable { fetchFileInfos(info, this@FileBrowserPresenter) }

    }

    // Caches the list even when no view is attached, so initFileInfoList can show it once a view
    // attaches.
    private fun setFileInfoData(fileInfoList: List<FileInfo>) {
        mCommonModel.fileInfoList = fileInfoList
        if (mView != null) {
            mView!!.displayFileInfoList(fileInfoList)
        }
    }

    // Does nothing unless a view is attached and its fragment is added. A cached list with a
    // single entry posts no title at all.
    private fun setToolbarTitle() {
        if (mView?.isFragmentAdded != true) {
            return
        }
        val cachedList = mCommonModel.fileInfoList

        if (cachedList != null && !cachedList.isEmpty()) {
            if (cachedList.size > 1) {
                // The directory path is taken from the second entry's href
                var href = ""
                val secondItem = cachedList[1]
                try {
                    href = URLDecoder.decode(secondItem.href, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    Timber.d(e)
                }

                // If decoding fails, href stays empty; any href of three characters or fewer gets
                // the default browser title.
                if (href.length <= 3) {
                    EventBus.getDefault()
                            .post(MainToolbarTitleChangeEvent(mBrowserModel.browserTitle, javaClass))
                } else {
                    // Example: browser.html?path=C:/Music/song.mp3 with fileName song.mp3 becomes
                    // browser.html?path=C:/Music/, then C:/Music/ after the first '=', then
                    // C:\Music\ with doubled backslashes collapsed.
                    href = href.replace(secondItem.fileName, "")
                    href = href.substring(href.indexOf('=') + 1)
                    href = href.replace('/', '\\').replace("\\\\", "\\")
                    EventBus.getDefault().post(MainToolbarTitleChangeEvent(href, javaClass))
                    Timber.d(secondItem.fileName + "\n" + secondItem.href)
                }
            }
        } else {
            EventBus.getDefault()
                    .post(MainToolbarTitleChangeEvent(mBrowserModel.browserTitle, javaClass))
        }
    }

    companion object {

        /**
         * A null info browses the root. A missing player API yields an empty list; a JSON or IO
         * error is logged and rethrown.
         */
        private fun fetchFileInfos(info: FileInfo?, presenter: FileBrowserPresenter): List<FileInfo> {
            var fileInfos: List<FileInfo> = ArrayList()
            try {
                if (info == null) {
                    fileInfos = presenter.mCommonModel.mediaPlayerApi?.browse() ?: ArrayList()
                } else {
                    fileInfos = presenter.mCommonModel.mediaPlayerApi?.browse(info) ?: ArrayList()
                }

            } catch (e: JSONException) {
                Timber.d(e.message)
                throw e
            } catch (e: IOException) {
                Timber.d(e.message)
                throw e
            }

            return fileInfos
        }
    }
}
