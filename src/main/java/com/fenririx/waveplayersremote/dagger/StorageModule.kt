/*
 * Supplies Dagger bindings built from the application instance given to the constructor. These
 * cover the application itself, its default SharedPreferences and Resources, and a main-thread
 * RxJava Scheduler under a name qualifier. They also bind the presenter and model contract
 * interfaces of the main, file browser, remote and server manager screens to concrete classes.
 * Each interface binding takes the concrete class as a parameter, so Dagger must be able to build
 * that class itself, and returns it typed as the interface. Every provider is @Singleton, so
 * within one component each type resolves to one shared instance.
 */
package com.fenririx.waveplayersremote.dagger

import android.content.SharedPreferences
import android.content.res.Resources
import android.preference.PreferenceManager

import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserContract
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserPresenter
import com.fenririx.waveplayersremote.ui.main.MainContract
import com.fenririx.waveplayersremote.ui.main.MainModel
import com.fenririx.waveplayersremote.ui.main.MainPresenter
import com.fenririx.waveplayersremote.ui.remote.RemoteContract
import com.fenririx.waveplayersremote.ui.remote.RemoteModel
import com.fenririx.waveplayersremote.ui.remote.RemotePresenter
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerContract
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerModel
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerPresenter

import dagger.Module
import dagger.Provides

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Named
import javax.inject.Singleton

@Module
class StorageModule(private val mApplication: WavePlayersRemoteApplication) {
    /**
     * Lets injected classes ask for the concrete application type rather than a plain Context.
     */
    @Provides @Singleton fun providesApplication(): WavePlayersRemoteApplication {
        return mApplication
    }

    @Provides @Singleton fun provideSharedPreferences(): SharedPreferences {
        // Uses the application's default preferences file, so every consumer reads and writes the
        // same store.
        return PreferenceManager.getDefaultSharedPreferences(mApplication)
    }

    @Provides @Singleton fun provideResources(): Resources {
        return mApplication.getResources()
    }

    /**
     * Returning the parameter unchanged makes MainContract.Presenter resolve to MainPresenter; the
     * presenter and model methods below follow the same pattern.
     */
    @Provides @Singleton fun providesMainPresenter(presenter: MainPresenter): MainContract.Presenter {
        return presenter
    }

    @Provides @Singleton fun providesFileBrowserPresenter(
            presenter: FileBrowserPresenter): FileBrowserContract.Presenter {
        return presenter
    }

    @Provides @Named("mainThread")
    @Singleton fun provideMainScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    @Provides @Singleton fun providesRemotePresenter(
            presenter: RemotePresenter): RemoteContract.Presenter {
        return presenter
    }

    @Provides @Singleton fun providesServerManagerPresenter(
            presenter: ServerManagerPresenter): ServerManagerContract.Presenter {
        return presenter
    }

    /**
     * Only the main, remote and server manager screens get a model binding here; the file browser
     * binds just its presenter.
     */
    @Provides @Singleton fun providesMainModel(model: MainModel): MainContract.Model {
        return model
    }

    @Provides @Singleton fun providesRemoteModel(model: RemoteModel): RemoteContract.Model {
        return model
    }

    @Provides @Singleton fun providesServerManagerModel(model: ServerManagerModel): ServerManagerContract.Model {
        return model
    }
}
