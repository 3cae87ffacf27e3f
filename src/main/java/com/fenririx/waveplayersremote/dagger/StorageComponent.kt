/*
 * Declares the Dagger component that builds its object graph from StorageModule and injects
 * dependencies into already-constructed app objects: the application, activities, fragments, an
 * adapter, models, a service and broadcast receivers. Each inject method takes an existing
 * instance and fills in its @Inject members; it does not create that instance. Within one
 * component instance, each @Singleton binding is created once and shared by every target it
 * injects.
 */
package com.fenririx.waveplayersremote.dagger

import com.fenririx.waveplayersremote.PhoneStateReceiver
import com.fenririx.waveplayersremote.StopServiceReceiver
import com.fenririx.waveplayersremote.WaveControlService
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.ui.CommonModel
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserFragment
import com.fenririx.waveplayersremote.ui.main.MainActivity
import com.fenririx.waveplayersremote.ui.main.MainModel
import com.fenririx.waveplayersremote.ui.remote.RemoteFragment
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerFragment
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerRecyclerViewAdapter
import com.fenririx.waveplayersremote.ui.settings.SettingsActivity
import com.fenririx.waveplayersremote.ui.settings.SettingsFragment
import com.fenririx.waveplayersremote.ui.tutorial.TutorialActivity
import com.fenririx.waveplayersremote.ui.tutorial.WaveTutorialActivity

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(StorageModule::class))
interface StorageComponent {
    fun inject(application: WavePlayersRemoteApplication)

    fun inject(mainActivity: MainActivity)

    fun inject(commonModel: CommonModel)

    fun inject(mainModel: MainModel)

    fun inject(settingsFragment: SettingsFragment)

    fun inject(fileBrowserFragment: FileBrowserFragment)

    fun inject(remoteFragment: RemoteFragment)

    fun inject(serverManagerFragment: ServerManagerFragment)

    fun inject(serverManagerRecyclerViewAdapter: ServerManagerRecyclerViewAdapter)

    fun inject(settingsActivity: SettingsActivity)

    /**
     * Members injection fills only members of the declared parameter type and its supertypes, so
     * nested classes such as this one need their own inject method.
     */
    fun inject(tutorialFragment: TutorialActivity.TutorialFragment)

    fun inject(tutorialPagerAdapter: TutorialActivity.TutorialPagerAdapter)

    fun inject(tutorialActivity: TutorialActivity)

    fun inject(waveTutorialActivity: WaveTutorialActivity)

    fun inject(stopServiceReceiver: StopServiceReceiver)

    fun inject(waveControlService: WaveControlService)

    fun inject(phoneStateReceiver: PhoneStateReceiver)
}
