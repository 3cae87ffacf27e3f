/*
 * Connects the main screen view to two models and to the app-wide EventBus. It passes service,
 * keep-screen-on, theme and first-run decisions to the view or to the main model, and turns events
 * posted elsewhere into view calls. attachView registers with the default EventBus, stores the
 * view and hands this presenter to CommonModel. detachView undoes all three steps, so attach must
 * come before detach.
 */
package com.fenririx.waveplayersremote.ui.main

import com.fenririx.waveplayersremote.eventbus.GoToRemoteEvent
import com.fenririx.waveplayersremote.eventbus.InitFileBrowserEvent
import com.fenririx.waveplayersremote.eventbus.InvalidateOptionsMenuEvent
import com.fenririx.waveplayersremote.eventbus.LoadFragmentEvent
import com.fenririx.waveplayersremote.eventbus.LockRightDrawerEvent
import com.fenririx.waveplayersremote.eventbus.MainToolbarTitleChangeEvent
import com.fenririx.waveplayersremote.eventbus.ProgressUpdateEvent
import com.fenririx.waveplayersremote.eventbus.UnlockRightDrawerEvent
import com.fenririx.waveplayersremote.ui.CommonModel
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserContract
import com.fenririx.waveplayersremote.ui.remote.RemoteContract

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainPresenter @Inject constructor(private val mCommonModel: CommonModel,
                                        private val mMainModel: MainContract.Model)
    : MainContract.Presenter {

    /**
     * Null between detachView and the next attachView; the handlers using ?. skip the view call
     * then.
     */
    private var mView: MainContract.View? = null

    override fun isPauseOnRingingPref(): Boolean = mCommonModel.isPauseOnRinging

    override fun attachView(view: MainContract.View) {
        EventBus.getDefault().register(this)
        mView = view
        mCommonModel.setMainPresenter(this)
    }

    override fun detachView() {
        EventBus.getDefault().unregister(this)
        mView = null
        mCommonModel.setMainPresenter(null)
    }

    /**
     * Only posts the event; this presenter has no subscriber for ProgressUpdateEvent, so other
     * subscribers do the update.
     */
    override fun updateProgress() {
        EventBus.getDefault().post(ProgressUpdateEvent())
    }

    @Subscribe
    fun onEvent(event: LoadFragmentEvent) {
        mView?.loadFragment(event.fragmentClass,event.layoutId)
    }

    @Subscribe
    fun onEvent(event: InvalidateOptionsMenuEvent) {
        mView?.invalidateOptionsMenu()
    }

    @Subscribe
    fun onEvent(event: UnlockRightDrawerEvent) {
        mView?.unlockRightDrawer()
    }

    @Subscribe
    fun onEvent(event: LockRightDrawerEvent) {
        mView?.lockRightDrawer()
    }

    @Subscribe
    fun onEvent(event: GoToRemoteEvent) {
        mView!!.goToRemote()
    }

    /**
     * Picks whether a posted title reaches the toolbar. A RemoteContract presenter's title is used
     * only while the file browser drawer is closed. A FileBrowserContract presenter's title is
     * used only while the drawer is open. Any other sender always sets the title.
     */
    @Subscribe
    fun onEvent(event: MainToolbarTitleChangeEvent) {
        val title = event.toolbarTitle

        var isRemote = false
        var isFileBrowser = false
        // Class.interfaces lists only interfaces the class declares directly, so a contract
        // inherited through a superclass is not detected.
        val interfaces = event.sourceClass.interfaces
        for (anInterface in interfaces) {
            if (anInterface.name == RemoteContract.Presenter::class.java.name) {
                isRemote = true
            }
            if (anInterface.name == FileBrowserContract.Presenter::class.java.name) {
                isFileBrowser = true
            }
        }

        if (isRemote) {
            if (!mView!!.isFileBrowserDrawerOpen()) {
                mView!!.setToolbarTitle(title)
            }
        } else if (isFileBrowser) {
            if (mView!!.isFileBrowserDrawerOpen()) {
                mView!!.setToolbarTitle(title)
            }
        } else {
            mView!!.setToolbarTitle(title)
        }
    }

    // SERVICE

    override fun stopWaveService() {
        mMainModel.stopWaveService()
    }

    override fun startWaveService() {
        mMainModel.startWaveService()
    }

    /**
     * Reads the auto-startup flag on each call and then starts or stops the service to match it.
     */
    override fun initializeService() {
        if (mCommonModel.isAutoServiceStartupFlag) {
            startWaveService()
        } else {
            stopWaveService()
        }
    }

    override fun initKeepScreenOn() {
        setKeepScreenOn(mCommonModel.isKeepScreenOnFlag)
    }

    override fun initFileBrowser() {
        EventBus.getDefault().post(InitFileBrowserEvent())
    }

    override fun setPauseOnRinging(pauseOnRinging: Boolean) {
        mCommonModel.isPauseOnRinging = pauseOnRinging
    }

    /**
     * Recreates the view when the theme does not match the chosen player, for example the VLC
     * theme while MPC is preferred; any other pairing is left alone.
     */
    override fun checkTheme(themeResId: Int) {
        val recreate = themeResId == CommonModel.VLC_APP_THEME_NO_ACTION_BAR && mCommonModel.isPrefPlayerMpc ||
                themeResId == CommonModel.APP_THEME_NO_ACTION_BAR && mCommonModel.isPrefPlayerVlc
        if (recreate) {
            mView!!.recreate()
        }
    }

    override fun setKeepScreenOn(keepScreenOn: Boolean) {
        if (keepScreenOn) {
            mView!!.setKeepScreenOn()
        } else {
            mView!!.setDontKeepScreenOn()
        }
    }

    /**
     * The view is touched only when isFirstRun returns true.
     */
    override fun firstRunCheck() {
        val isFirstRun = mMainModel.isFirstRun()
        if (isFirstRun) mView!!.startFirstRunTutorial()
    }

}
