/*
 * Defines the three roles for the main screen. The Presenter is driven by the activity's lifecycle
 * and drawer callbacks, calls back into the View that MainActivity implements, and uses the Model
 * for the background service and the first-run flag. attachView and detachView bracket the period
 * in which the presenter may use the view.
 */
package com.fenririx.waveplayersremote.ui.main

interface MainContract {

    interface Model {
        fun startWaveService()
        fun stopWaveService()
        fun isFirstRun(): Boolean
    }

    interface View {
        fun setToolbarTitle(title: String)
        fun invalidateOptionsMenu()
        fun setKeepScreenOn()
        fun setDontKeepScreenOn()
        fun isFileBrowserDrawerOpen(): Boolean
        fun startFirstRunTutorial()
        fun loadFragment(fragmentClass: Class<*>, layoutId: Int)
        fun lockRightDrawer()
        fun unlockRightDrawer()
        fun goToRemote()
        /**
         * invalidateOptionsMenu and recreate match Activity's own methods, so MainActivity
         * satisfies them without overriding.
         */
        fun recreate()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun initializeService()
        fun stopWaveService()
        fun startWaveService()
        fun firstRunCheck()
        fun checkTheme(themeResId: Int)
        fun initFileBrowser()
        fun initKeepScreenOn()
        fun setKeepScreenOn(keepScreenOn: Boolean)
        fun isPauseOnRingingPref(): Boolean
        fun setPauseOnRinging(pauseOnRinging: Boolean)
        fun updateProgress()
    }
}
