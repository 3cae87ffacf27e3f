/*
 * Runs the remote-control screen: it forwards playback commands to the remote model, polls the
 * player for its state and pushes that state into the attached view. Player variables come from a
 * fresh callable on each subscription; `startInfoUpdate` turns it into a loop repeating every 500
 * ms, while each command triggers a one-shot read through `manualProgressUpdate`. Held jump
 * buttons and MPC snapshot refreshes run as fixed-rate tasks on a shared executor, each hopping to
 * the main scheduler before touching the model or view. `attachView` must come before any method
 * that dereferences `mView`, and `detachView` unregisters from EventBus and stops the polling
 * loop.
 */
package com.fenririx.waveplayersremote.ui.remote

import com.fenririx.player_apis.MediaPlayerApi
import com.fenririx.player_apis.TimeCode
import com.fenririx.player_apis.TimeCodeException
import com.fenririx.waveplayersremote.eventbus.InvalidateOptionsMenuEvent
import com.fenririx.waveplayersremote.eventbus.LoadFragmentEvent
import com.fenririx.waveplayersremote.eventbus.MainToolbarTitleChangeEvent
import com.fenririx.waveplayersremote.eventbus.ProgressUpdateEvent
import com.fenririx.waveplayersremote.eventbus.UnlockRightDrawerEvent
import com.fenririx.waveplayersremote.ui.CommonModel
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import kotlin.KotlinNullPointerException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import timber.log.Timber

/**
 * Presenter class for base remote communication functionality and UI logic.
 */

class RemotePresenter @Inject
constructor(private val mCommonModel: CommonModel,  remoteModel: RemoteContract.Model,
            @Named("mainThread") private val mMainScheduler: Scheduler)
    : RemoteContract.Presenter {
    // Kept as a separate field so the model can also be reassigned to `totalSeconds`, which the
    // seek-bar math reads back.
    private val mRemoteModel: RemoteContract.Model = remoteModel
    private var mView: RemoteContract.View? = null
    private val mDisposables = CompositeDisposable()
    // Pool shared by the rewind, fast-forward and snapshot tasks; these threads only hand work to
    // the main scheduler.
    private val mExecutor = ScheduledThreadPoolExecutor(10)
    // Handles of the repeating tasks, kept so the matching stop method can cancel them.
    private var mScheduledRewind: ScheduledFuture<*>? = null
    private var mScheduledFastForward: ScheduledFuture<*>? = null
    private var mScheduledUpdateSnapshot: ScheduledFuture<*>? = null
    // A getter, so each access builds a new cold Observable that emits one map and completes.
    // Every exception is caught, but only JSON, null-pointer and IO failures are logged; in all
    // failure cases an empty map is emitted, and `updateProgress` reads that as a lost connection.
    private val infoObservable: Observable<Map<String, String>>
        get() = Observable
                .fromCallable {
                    var variables: MutableMap<String, String> =
                            HashMap()
                    try {
                        variables = mCommonModel.mediaPlayerApi!!.variables
                    } catch (e: Exception) {
                        if (e is JSONException
                                || e is NullPointerException
                                || e is KotlinNullPointerException
                                || e is IOException) {
                            Timber.d(e)
                        }
                    }
                    variables
                }

    override fun attachView(view: RemoteContract.View) {
        // Unregistering first means a second attach without a detach doesn't register this
        // subscriber twice.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
        mView = view
        // Lets the common model reach this presenter while a view is attached; cleared again in
        // `detachView`.
        mCommonModel.setRemotePresenter(this)
    }

    override fun detachView() {
        EventBus.getDefault().unregister(this)
        mView = null
        mCommonModel.setRemotePresenter(null)
        // Only the looping info subscription is disposed here; the repeating executor tasks have
        // their own stop methods.
        stopUpdatingInfo()
    }

    // Posted by other components to force an immediate refresh; ignored while no view is attached.
    @Subscribe
    fun onEvent(event: ProgressUpdateEvent) {
        if (mView != null) {
            manualProgressUpdate()
        }
    }

    override fun startJumpingForward() {
        // Jumps once right away, then repeats after 300 ms every 200 ms until `stopJumpingForward`
        // cancels it. Holding for one second gives the first jump plus jumps at 300, 500, 700 and
        // 900 ms.
        jumpForwardMedium()
        mScheduledFastForward = mExecutor
                .scheduleAtFixedRate(
                        { mMainScheduler.scheduleDirect { jumpForwardMedium() } },
                        JUMP_REPEAT_START_DELAY_MS.toLong(),
                        JUMP_REPEAT_INTERVAL_MS.toLong(),
                        TimeUnit.MILLISECONDS)
    }

    override fun stopJumpingForward() {
        if (mScheduledFastForward != null) {
            if (!mScheduledFastForward!!.isCancelled) {
                // Interrupting is allowed, but the task body only posts to the main scheduler, so
                // a jump already posted still runs.
                mScheduledFastForward!!.cancel(true)
            }
        }
    }

    override fun startJumpingBackward() {
        jumpBackwardMedium()
        mScheduledRewind = mExecutor
                .scheduleAtFixedRate(
                        { mMainScheduler.scheduleDirect { jumpBackwardMedium() } },
                        JUMP_REPEAT_START_DELAY_MS.toLong(),
                        JUMP_REPEAT_INTERVAL_MS.toLong(),
                        TimeUnit.MILLISECONDS)
    }

    override fun stopJumpingBackward() {
        if (mScheduledRewind != null) {
            if (!mScheduledRewind!!.isCancelled) {
                mScheduledRewind!!.cancel(true)
            }
        }
    }

    override fun stopUpdatingInfo() {
        // `clear` disposes the looping info subscription but leaves the container usable, so a
        // later `startInfoUpdate` can add a new one.
        mDisposables.clear()
    }

    override fun stopSnapshotUpdate() {
        if (mScheduledUpdateSnapshot != null) {
            if (!mScheduledUpdateSnapshot!!.isCancelled) {
                mScheduledUpdateSnapshot!!.cancel(true)
            }
        }
    }

    override fun dismissSnackBar() {
        // Dismisses only a snack bar that exists and is currently shown.
        if (!mView!!.isSnackBarNull() && mView!!.isSnackBarShown()) {
            mView!!.dismissSnackBar()
        }
    }

    override fun startSnapshotUpdate() {
        // VLC gets a fixed background once; for other players the MPC snapshot is reloaded 100 ms
        // after start and then every 5 s.
        if (mCommonModel.isPrefPlayerVlc) {
            mView!!.setVlcBackground()
        } else {
            mScheduledUpdateSnapshot = mExecutor
                    .scheduleAtFixedRate(
                            { mMainScheduler.scheduleDirect { updateSnapshot() } },
                            UPDATE_SNAPSHOT_START_DELAY_MS.toLong(),
                            SNAPSHOT_UPDATE_INTERVAL_MS.toLong(),
                            TimeUnit.MILLISECONDS)
        }
    }

    override fun setWaveHandIcon(waveHandOn: Boolean) {
        if (waveHandOn) {
            mView!!.setWaveHandIconOn()
        } else {
            mView!!.setWaveHandIconOff()
        }
    }

    override fun initWaveHandIcon() {
        setWaveHandIcon(mCommonModel.isAutoServiceStartupFlag)
    }

    override fun startInfoUpdate() {
        if (mView != null) {
            // Repeats the fetch 500 ms after each completion and retries 500 ms after each error,
            // so the loop runs until `stopUpdatingInfo`.
            mDisposables.add(subscribeInfoObservable(infoObservable.compose(applyInfoLooping<Map<String, String>>())))
        }
    }

    override fun togglePlay() {
        mRemoteModel.togglePlay()
        // simulating MPC progress update
        manualProgressUpdate()
    }

    override fun nextAudioTrack() {
        mRemoteModel.nextAudioTrack()
    }

    override fun nextSubtitles() {
        mRemoteModel.nextSubtitles()
    }

    override fun toggleFullscreen() {
        mRemoteModel.toggleFullscreen()
    }

    override fun toggleRepeatMode() {
        mRemoteModel.toggleRepeatMode()
    }

    override fun nextFile() {
        mRemoteModel.nextFile()
        // simulating MPC progress update
        manualProgressUpdate()
    }

    override fun previousFile() {
        mRemoteModel.previousFile()
        // simulating MPC progress update
        manualProgressUpdate()
    }

    override fun waveHandToggle() {
        // Flips the stored auto-start flag and then mirrors the new value in the icon.
        mCommonModel.isAutoServiceStartupFlag = !mCommonModel.isAutoServiceStartupFlag
        setWaveHandIcon(mCommonModel.isAutoServiceStartupFlag)
    }

    override fun snackBarChangeServerAction(fragmentClass: Class<*>, layoutId: Int) {
        EventBus.getDefault().post(LoadFragmentEvent(fragmentClass, layoutId))
    }

    override fun initSnackBar() {
        // Leaves a snack bar that is already shown untouched instead of rebuilding it.
        if (!mView!!.isSnackBarNull() && mView!!.isSnackBarShown()) {
            return
        }
        mView!!.initSnackBar()
    }

    override fun unlockRightDrawer() {
        EventBus.getDefault().post(UnlockRightDrawerEvent())
    }

    override fun invalidateOptionsMenu() {
        EventBus.getDefault().post(InvalidateOptionsMenuEvent())
    }

    private fun jumpBackwardMedium() {
        mRemoteModel.jumpBackwardMedium()
        // simulating MPC progress update
        manualProgressUpdate()
    }

    private fun jumpForwardMedium() {
        mRemoteModel.jumpForwardMedium()
        // simulating MPC progress update
        manualProgressUpdate()
    }

    override fun onVolumeSeekBarChange(progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Converts the slider position to a percentage: progress 50 on a slider with max 200
            // gives 25.0, so volume 25 is sent.
            val volumePercent = progress * 100.0 / mRemoteModel.volumeSeekBarMaxProgress
            mRemoteModel.setVolume(volumePercent.toInt())
        }
    }

    override fun onProgressSeekBarChange(progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Maps the slider onto the media length: progress 500 of 1000 with `totalSeconds` 3600
            // gives 1800.0, so the seek goes to TimeCode(1800).
            val targetSeconds = progress.toDouble() / mRemoteModel.progressSeekBarMaxProgress * mRemoteModel.totalSeconds
            var timeCode: TimeCode? = null
            try {
                // If the time code can't be built, no seek is sent and `timeCode` stays null, so
                // the position text falls back to zeros.
                timeCode = TimeCode(targetSeconds.toInt())
                mRemoteModel.seek(timeCode)
            } catch (e: TimeCodeException) {
                e.printStackTrace()
            }
            mView!!.setCurrentPositionText(formatTimeCode(timeCode))
        }
    }

    // Zero-pads each part to two digits: 1800 seconds shows as "00:30:00"; a null code gives
    // "00:00:00".
    private fun formatTimeCode(timeCode: TimeCode?): String {
        if (timeCode != null) {
            val hours = timeCode.hours
            val minutes = timeCode.minutes
            val seconds = timeCode.seconds
            return String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
        return "00:00:00"
    }

    override fun updateSnapshot() {
        Timber.d("Snapshot update started")
        if (mCommonModel.isPrefPlayerVlc) {
            if (mView != null) {
                mView!!.setVlcBackground()
            }
        } else {
            if (mView != null) {
                // A width of 0 means the image view has not been laid out yet, so the load waits
                // for the next scheduled run.
                if (mView!!.getBackgroundImageViewWidth() > 0) {
                    mView!!.loadMpcBackground(mCommonModel.serverAddress,
                            mCommonModel.port.toString())
                }
            }
        }
    }

    private fun manualProgressUpdate() {
        // One-shot read outside `mDisposables`; it ends on its own after a single map and
        // `stopUpdatingInfo` doesn't cancel it.
        subscribeInfoObservable(infoObservable)
    }

    private fun subscribeInfoObservable(observable: Observable<Map<String, String>>): DisposableObserver<Map<String, String>> {
        // The player is queried on the IO scheduler, and the result is delivered on the main
        // scheduler, where view updates happen.
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(mMainScheduler)
                .subscribeWith(object : DisposableObserver<Map<String, String>>() {
                    override fun onNext(variables: Map<String, String>) {
                        Timber.d("Update info onNext called")
                        try {
                            // A null-pointer failure here, including Kotlin's `!!` failure after
                            // the view is detached, is logged so one bad update doesn't end the
                            // stream with an error.
                            updateProgress(variables)
                        } catch (e: NullPointerException) {
                            Timber.d(e)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Timber.d(e)
                    }

                    override fun onComplete() {
                        Timber.d("Update info onComplete called")
                    }
                })
    }

    // `repeatWhen` resubscribes 500 ms after each completion; `retryWhen` resubscribes 500 ms
    // after each error, so the source keeps restarting.
    private fun <T> applyInfoLooping(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable: Observable<T> ->
            observable
                    .repeatWhen { completions: Observable<Any> ->
                        completions
                                .delay(INFO_UPDATE_INTERVAL_MS.toLong(), TimeUnit.MILLISECONDS)
                    }
                    .retryWhen { errors: Observable<Throwable> ->
                        errors
                                .delay(INFO_UPDATE_INTERVAL_MS.toLong(), TimeUnit.MILLISECONDS)
                    }
        }
    }

    private fun setToolbarTitle(title: String) {
        // The sender's class goes with the title so receivers can tell which screen asked for it.
        EventBus.getDefault().post(MainToolbarTitleChangeEvent(title, javaClass))
    }

    override fun setDefaultToolbarTitle() {
        EventBus.getDefault().post(MainToolbarTitleChangeEvent(mRemoteModel.remoteFragmentTitle, javaClass))
    }

    private fun updateProgress(variables: Map<String, String>) {
        // An empty map means the read failed: the title is reset and a snack bar is shown, created
        // first if none exists, and the method returns before touching the playback widgets.
        if (variables.isEmpty()) {
            setDefaultToolbarTitle()
            try {
                if (!mView!!.isSnackBarNull()) {
                    if (!mView!!.isSnackBarShown()) {
                        mView!!.showSnackBar()
                    }
                } else {
                    mView!!.initSnackBar()
                    if (!mView!!.isSnackBarNull()) {
                        mView!!.showSnackBar()
                    }
                }
                return
            } catch (e: NullPointerException) {
                Timber.d(e)
            }
        }
        // Any non-empty map hides a snack bar left over from an earlier failed read.
        if (!mView!!.isSnackBarNull() && mView!!.isSnackBarShown()) {
            mView!!.dismissSnackBar()
        }

        // Player's state toggle button set
        if (variables[MediaPlayerApi.VARIABLES_STATE] == "2") {
            mView!!.displayPauseIcon()
        } else {
            mView!!.displayPlayIcon()
        }

        // Progress in seconds
        val actualSeconds = variables[MediaPlayerApi.VARIABLES_POSITION]?.toIntOrNull() ?: 0

        // Progress in formatted text
        val progressStringText = variables[MediaPlayerApi.VARIABLES_POSITION_STRING]
        if (progressStringText != null) {
            mView?.setCurrentPositionText(progressStringText)
        }

        // Total media duration in seconds
        mRemoteModel.totalSeconds = variables[MediaPlayerApi.VARIABLES_DURATION]?.toIntOrNull() ?: 0

        // Total media duration in formatted text
        val durationStringText = " / " + variables[MediaPlayerApi.VARIABLES_DURATION_STRING]
        mView!!.setEndPositionText(durationStringText)

        // computing and setting progress seek bar's current progress
        val progressSeekBarProgress = (actualSeconds.toDouble()) / mRemoteModel.totalSeconds * mRemoteModel.progressSeekBarMaxProgress
        mView!!.setProgressSeekBarProgress(progressSeekBarProgress.toInt())

        // volume progress
        val actualVolume = variables[MediaPlayerApi.VARIABLES_VOLUME_LEVEL]?.toIntOrNull() ?: 0
        // Scales the player's percentage to the slider: volume 80 with max 200 gives 160.
        val volumeSeekBarProgress: Double = actualVolume.toDouble() * mRemoteModel.volumeSeekBarMaxProgress / 100
        mView!!.setVolumeSeekBarProgress(volumeSeekBarProgress.toInt())

        // Title
        val title = variables[MediaPlayerApi.VARIABLES_FILE_NAME]
        // The toolbar title is changed only when the player reports a file name.
        if (title != null) {
            setToolbarTitle(title)
        }
    }

    // All intervals and delays are in milliseconds.
    companion object {
        private val INFO_UPDATE_INTERVAL_MS = 500
        private val SNAPSHOT_UPDATE_INTERVAL_MS = 5000
        private val JUMP_REPEAT_INTERVAL_MS = 200
        private val JUMP_REPEAT_START_DELAY_MS = 300
        private val UPDATE_SNAPSHOT_START_DELAY_MS = 100
    }

}
