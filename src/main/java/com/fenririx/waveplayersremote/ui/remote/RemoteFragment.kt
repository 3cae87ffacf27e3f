/*
 * A fragment that acts as the screen of a media-player remote and keeps no playback logic itself:
 * clicks, press-and-hold jumps and seek bar moves go to an injected presenter, and the presenter
 * calls back through the setters here to redraw the position texts, seek bars, play/pause and
 * wave-hand icons and the background. onCreate injects the presenter. onCreateView attaches it and
 * binds the views. onStart starts the periodic info and snapshot updates, and onStop stops them
 * and drops the snackbar. showSnackBar, dismissSnackBar and isSnackBarShown dereference mSnackbar
 * with !!, so initSnackBar must have run on a created view first; isSnackBarNull lets callers
 * check.
 */
package com.fenririx.waveplayersremote.ui.remote

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnLongClick

import com.google.android.material.snackbar.Snackbar
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.ui.PressableImageView
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerFragment
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import javax.inject.Inject

import timber.log.Timber

class RemoteFragment : Fragment(), RemoteContract.View {

    /**
     * Injected in onCreate, so it is set before onCreateView, onStart or any listener uses it.
     */
    @Inject internal lateinit var mPresenter: RemoteContract.Presenter

    @BindView(R.id.remote_background_image_view)
    internal lateinit var mRemoteBackgroundImageView: ImageView
    @BindView(R.id.jump_backward_imageView)
    internal lateinit var mJumpBackwardImageView: PressableImageView
    @BindView(R.id.jump_forward_imageView)
    internal lateinit var mJumpForwardImageView: PressableImageView
    @BindView(R.id.current_position_textView)
    internal lateinit var mCurrentPositionTextView: TextView
    @BindView(R.id.progress_seekBar)
    internal lateinit var mProgressSeekBar: SeekBar
    @BindView(R.id.end_position_textView)
    internal lateinit var mEndPositionTextView: TextView
    @BindView(R.id.toggle_play_imageView)
    internal lateinit var mTogglePlayImageView: ImageView
    @BindView(R.id.volume_seekBar)
    internal lateinit var mVolumeSeekBar: SeekBar
    @BindView(R.id.wave_hand_imageView)
    internal lateinit var mWaveHandImageView: ImageView

    /**
     * Stays null until initSnackBar finds a view, and is reset in onStop so that every start
     * builds a new snackbar.
     */
    internal var mSnackbar: Snackbar? = null

    override fun isSnackBarNull(): Boolean {
        return mSnackbar == null
    }

    override fun isSnackBarShown(): Boolean {
        // Throws if the snackbar was never built or was cleared by onStop.
        return mSnackbar!!.isShown
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the instance retained, the fragment and its presenter survive configuration changes
        // while the views are recreated, and onCreate runs only once, so injection is not
        // repeated.
        retainInstance = true
        (context!!.applicationContext as WavePlayersRemoteApplication).component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_remote, container, false)
        // The lateinit views are still unbound at this point, because binding happens on the next
        // line.
        mPresenter.attachView(this)
        ButterKnife.bind(this, rootView)

        // The listeners read the bound fields, so they must be installed after ButterKnife.bind.
        setOnTouchListeners()
        setOnSeekBarChangeListeners()

        return rootView
    }

    override fun initSnackBar() {
        val view = view
        // view is null before onCreateView returns and after the view is destroyed; in that case
        // mSnackbar is left as it was.
        if (view != null) {
            mSnackbar = Snackbar.make(view, R.string.no_connection_snackbar_message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.no_connection_snackbar_action_server_manager) {
                        // The action asks the presenter to open the server manager in the drawer's
                        // middle container.
                        mPresenter.snackBarChangeServerAction(
                                ServerManagerFragment::class.java,
                                R.id.drawer_middle_layout)
                    }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mPresenter.setDefaultToolbarTitle()
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    private fun setOnTouchListeners() {

        // A raw touch listener is used so that holding the button keeps jumping: DOWN starts and
        // UP or CANCEL stops. Returning true on DOWN is what delivers the later UP, and CANCEL
        // also stops the jump when a parent takes over the gesture.
        mJumpForwardImageView.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.isPressed = true
                    mPresenter.startJumpingForward()
                    view.performClick()
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.isPressed = false
                    mPresenter.stopJumpingForward()
                    true
                }
                else -> false
            }
        }

        // Same press-and-hold handling as the forward button, but driving the backward jump.
        mJumpBackwardImageView.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.isPressed = true
                    mPresenter.startJumpingBackward()
                    view.performClick()
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.isPressed = false
                    mPresenter.stopJumpingBackward()
                    true
                }
                else -> false
            }
        }
    }

    private fun setOnSeekBarChangeListeners() {
        mProgressSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser lets the presenter tell a drag apart from its own
            // setProgressSeekBarProgress calls, which also land here.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mPresenter.onProgressSeekBarChange(progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Pausing the periodic updates keeps them from moving the thumb while the user
                // drags it.
                mPresenter.stopUpdatingInfo()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The Handler is bound to the calling thread's looper, here the main thread. 500
                // ms after release, updates are stopped and then restarted, so the restart does
                // not stack on an updater that is already running.
                val handler = Handler()
                handler.postDelayed({
                    mPresenter.stopUpdatingInfo()
                    mPresenter.startInfoUpdate()
                }, 500)
                // Runs at once, before the delayed restart, so the background frame follows the
                // new position without waiting.
                mPresenter.updateSnapshot()
            }
        })

        mVolumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mPresenter.onVolumeSeekBarChange(progress, fromUser)
            }

            // The volume bar needs no pause or resume of updates around a drag, so both tracking
            // callbacks are left empty.
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
    }

    override fun onStart() {
        Timber.d("onStart")
        super.onStart()
        // onStart runs after onCreateView, so a view exists when the snackbar is built through the
        // presenter.
        mPresenter.invalidateOptionsMenu()
        mPresenter.startInfoUpdate()
        mPresenter.initSnackBar()
        mPresenter.initWaveHandIcon()
        mPresenter.startSnapshotUpdate()
        mPresenter.unlockRightDrawer()
    }

    override fun onStop() {
        Timber.d("onStop")
        // The snapshot and info updates are stopped here so nothing redraws a stopped fragment.
        mPresenter.stopSnapshotUpdate()
        mPresenter.dismissSnackBar()
        // Cleared after the dismiss call, so the presenter can still reach the snackbar while
        // dismissing it.
        mSnackbar = null
        mPresenter.stopUpdatingInfo()
        super.onStop()
    }

    @OnClick(R.id.toggle_play_imageView)
    fun togglePlay() {
        mPresenter.togglePlay()
    }

    @OnClick(R.id.audio_track_imageView)
    fun nextAudioTrack() {
        mPresenter.nextAudioTrack()
    }

    @OnClick(R.id.subtitles_imageView)
    fun nextSubtitles() {
        mPresenter.nextSubtitles()

    }

    @OnClick(R.id.fullscreen_imageView)
    fun toggleFullscreen() {
        mPresenter.toggleFullscreen()
    }

    @OnClick(R.id.repeat_imageView)
    fun toggleRepeatMode() {
        mPresenter.toggleRepeatMode()

    }

    @OnClick(R.id.skip_next_imageView)
    fun nextFile() {
        mPresenter.nextFile()
    }

    @OnClick(R.id.skip_previous_imageView)
    fun previousFile() {
        mPresenter.previousFile()
    }

    @OnClick(R.id.wave_hand_imageView)
    fun onWaveHandSwitchClick() {
        mPresenter.waveHandToggle()
    }

    override fun setVlcBackground() {
        // The fixed local image is used as the background instead of a live frame.
        mRemoteBackgroundImageView.setImageResource(R.drawable.cone_soppera10_large)
    }

    override fun loadMpcBackground(address: String, port: String) {
        // Fetches snapshot.jpg over HTTP from the given server. NO_CACHE forces a fresh frame on
        // each call. Keeping the current drawable as placeholder and skipping the fade keep the
        // old frame visible until the new one arrives.
        Picasso.with(context)
                .load("http://$address:$port/snapshot.jpg")
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .noFade()
                .centerCrop()
                .placeholder(mRemoteBackgroundImageView.drawable)
                .resize(mRemoteBackgroundImageView.measuredWidth, mRemoteBackgroundImageView.measuredHeight)
                .into(mRemoteBackgroundImageView)
    }

    /**
     * A long press on any listed control shows its content description as a toast. Returning true
     * consumes the press, so no click follows.
     */
    @OnLongClick(R.id.skip_previous_imageView, R.id.subtitles_imageView, R.id.toggle_play_imageView, R.id.audio_track_imageView, R.id.skip_next_imageView, R.id.fullscreen_imageView, R.id.wave_hand_imageView, R.id.repeat_imageView)
    fun onControlLongClick(view: View): Boolean {
        Toast.makeText(context, view.contentDescription, Toast.LENGTH_SHORT).show()
        return true
    }

    override fun setCurrentPositionText(text: String) {
        mCurrentPositionTextView.text = text
    }

    override fun setEndPositionText(text: String) {
        mEndPositionTextView.text = text
    }

    override fun setProgressSeekBarProgress(progress: Int) {
        // Setting progress fires onProgressChanged with fromUser false.
        mProgressSeekBar.progress = progress
    }

    override fun setVolumeSeekBarProgress(progress: Int) {
        mVolumeSeekBar.progress = progress
    }

    override fun displayPauseIcon() {
        mTogglePlayImageView.setImageResource(android.R.drawable.ic_media_pause)
    }

    override fun displayPlayIcon() {
        mTogglePlayImageView.setImageResource(android.R.drawable.ic_media_play)
    }

    override fun setWaveHandIconOff() {
        mWaveHandImageView.setImageResource(R.drawable.ic_wave_hand_off)
    }

    override fun setWaveHandIconOn() {
        mWaveHandImageView.setImageResource(R.drawable.ic_wave_hand)
    }

    override fun showSnackBar() {
        // Throws unless initSnackBar has built a snackbar since the last onStop.
        mSnackbar!!.show()
    }

    override fun dismissSnackBar() {
        // Same precondition as showSnackBar.
        mSnackbar!!.dismiss()
    }

    override fun getBackgroundImageViewWidth(): Int {
        // Returns 0 until the view has been laid out.
        return mRemoteBackgroundImageView.width
    }
}
