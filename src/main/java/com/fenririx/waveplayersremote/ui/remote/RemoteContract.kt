/*
 * Declares the view, presenter and model sides of the remote-control screen. The presenter takes
 * user actions such as play, jump, seek and volume, and passes them to the model. It pushes
 * position text, seek-bar progress, icons, background and snackbar state back to the view. The
 * model also exposes the seek-bar maximums and the media length in seconds.
 */
package com.fenririx.waveplayersremote.ui.remote

import com.fenririx.player_apis.TimeCode

interface RemoteContract {

    interface View {
        //UI
        fun setCurrentPositionText(text: String)

        fun setEndPositionText(text: String)

        fun setProgressSeekBarProgress(progress: Int)

        fun setVolumeSeekBarProgress(progress: Int)

        //BACKGROUND IMAGE
        fun setVlcBackground()

        /**
         * Only the MPC background takes the server address and port; the VLC one takes no
         * arguments.
         */
        fun loadMpcBackground(address: String, port: String)

        fun getBackgroundImageViewWidth(): Int

        //WAVE HAND
        fun setWaveHandIconOn()

        fun setWaveHandIconOff()

        //PLAY BUTTON
        fun displayPlayIcon()

        fun displayPauseIcon()

        //SNACKBAR
        fun initSnackBar()

        fun dismissSnackBar()

        fun showSnackBar()

        /**
         * Two separate queries: one asks whether the snackbar is shown, the other whether it
         * exists.
         */
        fun isSnackBarShown(): Boolean

        fun isSnackBarNull(): Boolean

    }

    interface Presenter {

        fun attachView(view: RemoteContract.View)

        fun detachView()

        //ACTION
        fun togglePlay()

        fun nextFile()

        fun previousFile()

        fun nextAudioTrack()

        fun nextSubtitles()

        fun toggleRepeatMode()

        /**
         * Each direction has separate start and stop calls, unlike the single-shot medium jumps on
         * the Model.
         */
        fun startJumpingForward()

        fun startJumpingBackward()

        fun stopJumpingForward()

        fun stopJumpingBackward()

        /**
         * fromUser tells a user drag apart from progress set through the View setters.
         */
        fun onVolumeSeekBarChange(progress: Int, fromUser: Boolean)

        fun onProgressSeekBarChange(progress: Int, fromUser: Boolean)

        fun toggleFullscreen()

        //INFO UPDATE
        fun startInfoUpdate()

        fun stopUpdatingInfo()

        fun startSnapshotUpdate()

        fun stopSnapshotUpdate()

        //SNAPSHOT
        fun updateSnapshot()

        //OPTIONS MENU
        fun invalidateOptionsMenu()

        fun unlockRightDrawer()

        //WAVE HAND
        fun initWaveHandIcon()

        fun setWaveHandIcon(waveHandOn: Boolean)

        fun waveHandToggle()

        //SNACKBAR
        fun initSnackBar()

        fun dismissSnackBar()

        fun snackBarChangeServerAction(fragmentClass: Class<*>, layoutId: Int)

        //TOOLBAR
        fun setDefaultToolbarTitle()
    }

    interface Model {
        //SEEK BAR MAX PROGRESS
        val progressSeekBarMaxProgress: Int

        val volumeSeekBarMaxProgress: Int

        //ACTION
        fun togglePlay()

        fun nextFile()

        fun previousFile()

        fun nextAudioTrack()

        fun nextSubtitles()

        fun toggleRepeatMode()

        fun jumpBackwardMedium()

        fun jumpForwardMedium()

        /**
         * Seeking takes a TimeCode from the player API library, while volume takes a plain
         * integer.
         */
        fun seek(timeCode: TimeCode)

        fun setVolume(desiredVolume: Int)

        fun toggleFullscreen()

        //INFO
        var totalSeconds: Int

        val remoteFragmentTitle: String

    }
}
