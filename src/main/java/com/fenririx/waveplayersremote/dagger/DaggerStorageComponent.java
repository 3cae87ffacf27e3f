/*
 * Builds the app's object graph from one StorageModule and hands its objects to activities,
 * fragments, services, receivers and the application through the inject overloads. Builder.build
 * creates the component, and initialize only chains factory providers together; no object exists
 * until an inject call makes the first get() on a provider, which then builds that object and
 * everything it depends on. Providers wrapped in DoubleCheck keep the first instance they return,
 * so everything one component builds shares the same Resources, SharedPreferences, CommonModel,
 * scheduler and per-screen presenter. Screen classes receive a presenter, while every other inject
 * target receives only the SharedPreferences.
 */
package com.fenririx.waveplayersremote.dagger;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fenririx.waveplayersremote.PhoneStateReceiver;
import com.fenririx.waveplayersremote.PhoneStateReceiver_MembersInjector;
import com.fenririx.waveplayersremote.StopServiceReceiver;
import com.fenririx.waveplayersremote.StopServiceReceiver_MembersInjector;
import com.fenririx.waveplayersremote.WaveControlService;
import com.fenririx.waveplayersremote.WaveControlService_MembersInjector;
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication;
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication_MembersInjector;
import com.fenririx.waveplayersremote.ui.CommonModel;
import com.fenririx.waveplayersremote.ui.CommonModel_Factory;
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserContract;
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserFragment;
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserFragment_MembersInjector;
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserModel;
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserModel_Factory;
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserPresenter;
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserPresenter_Factory;
import com.fenririx.waveplayersremote.ui.main.MainActivity;
import com.fenririx.waveplayersremote.ui.main.MainActivity_MembersInjector;
import com.fenririx.waveplayersremote.ui.main.MainContract;
import com.fenririx.waveplayersremote.ui.main.MainModel;
import com.fenririx.waveplayersremote.ui.main.MainModel_Factory;
import com.fenririx.waveplayersremote.ui.main.MainPresenter;
import com.fenririx.waveplayersremote.ui.main.MainPresenter_Factory;
import com.fenririx.waveplayersremote.ui.remote.RemoteContract;
import com.fenririx.waveplayersremote.ui.remote.RemoteFragment;
import com.fenririx.waveplayersremote.ui.remote.RemoteFragment_MembersInjector;
import com.fenririx.waveplayersremote.ui.remote.RemoteModel;
import com.fenririx.waveplayersremote.ui.remote.RemoteModel_Factory;
import com.fenririx.waveplayersremote.ui.remote.RemotePresenter;
import com.fenririx.waveplayersremote.ui.remote.RemotePresenter_Factory;
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerContract;
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerFragment;
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerFragment_MembersInjector;
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerModel;
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerModel_Factory;
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerPresenter;
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerPresenter_Factory;
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerRecyclerViewAdapter;
import com.fenririx.waveplayersremote.ui.settings.SettingsActivity;
import com.fenririx.waveplayersremote.ui.settings.SettingsActivity_MembersInjector;
import com.fenririx.waveplayersremote.ui.settings.SettingsFragment;
import com.fenririx.waveplayersremote.ui.settings.SettingsFragment_MembersInjector;
import com.fenririx.waveplayersremote.ui.tutorial.TutorialActivity;
import com.fenririx.waveplayersremote.ui.tutorial.TutorialActivity_MembersInjector;
import com.fenririx.waveplayersremote.ui.tutorial.TutorialActivity_TutorialFragment_MembersInjector;
import com.fenririx.waveplayersremote.ui.tutorial.TutorialActivity_TutorialPagerAdapter_MembersInjector;
import com.fenririx.waveplayersremote.ui.tutorial.WaveTutorialActivity;
import com.fenririx.waveplayersremote.ui.tutorial.WaveTutorialActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class DaggerStorageComponent implements StorageComponent {
  /**
   * Each provider field is assigned once, in initialize. The ones built with DoubleCheck return
   * one cached instance. The unwrapped ones (mainModel, mainPresenter, remoteModel,
   * remotePresenter, serverManagerModel, fileBrowserModel, fileBrowserPresenter) would build a new
   * object on every get(), but they are read only by a DoubleCheck-wrapped provider, so each
   * builds at most once per component.
   */
  private Provider<Scheduler> provideMainSchedulerProvider;

  private Provider<Resources> provideResourcesProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<CommonModel> commonModelProvider;

  private Provider<MainModel> mainModelProvider;

  private Provider<WavePlayersRemoteApplication> providesApplicationProvider;

  private Provider<MainContract.Model> providesMainModelProvider;

  private Provider<MainPresenter> mainPresenterProvider;

  private Provider<MainContract.Presenter> providesMainPresenterProvider;

  private Provider<RemoteModel> remoteModelProvider;

  private Provider<RemoteContract.Model> providesRemoteModelProvider;

  private Provider<RemotePresenter> remotePresenterProvider;

  private Provider<RemoteContract.Presenter> providesRemotePresenterProvider;

  private Provider<ServerManagerModel> serverManagerModelProvider;

  private Provider<ServerManagerContract.Model> providesServerManagerModelProvider;

  private Provider<ServerManagerPresenter> serverManagerPresenterProvider;

  private Provider<ServerManagerContract.Presenter> providesServerManagerPresenterProvider;

  private Provider<FileBrowserModel> fileBrowserModelProvider;

  private Provider<FileBrowserPresenter> fileBrowserPresenterProvider;

  private Provider<FileBrowserContract.Presenter> providesFileBrowserPresenterProvider;

  /**
   * Reached only through Builder.build, which has already checked that builder.storageModule is
   * non-null, so every module-backed factory below receives a real module.
   */
  private DaggerStorageComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory captures the provider references it is given at the moment it is
   * created. A provider must therefore be assigned before any line that passes it on; moving
   * provideMainSchedulerProvider below remotePresenterProvider, for example, would hand
   * RemotePresenter_Factory a null. No object is created here, only the chain of providers.
   */
  private void initialize(final Builder builder) {
    this.provideResourcesProvider =
        DoubleCheck.provider(StorageModule_ProvideResourcesFactory.create(builder.storageModule));
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(StorageModule_ProvideSharedPreferencesFactory.create(builder.storageModule));
    // CommonModel is built from the two cached providers and is cached itself, so the Main,
    // Remote, ServerManager and FileBrowser presenters, as well as RemoteModel and
    // ServerManagerModel, all receive the same CommonModel.
    this.commonModelProvider =
        DoubleCheck.provider(
            CommonModel_Factory.create(provideResourcesProvider, provideSharedPreferencesProvider));
    this.providesApplicationProvider =
        DoubleCheck.provider(StorageModule_ProvidesApplicationFactory.create(builder.storageModule));
    this.mainModelProvider =
        MainModel_Factory.create(
            providesApplicationProvider, provideResourcesProvider, provideSharedPreferencesProvider);
    // The module's providesMainModel receives a MainModel and returns it as MainContract.Model,
    // and that result is cached. MainModel_Factory itself is not wrapped, so a MainModel is built
    // only when this cached provider first runs.
    this.providesMainModelProvider =
        DoubleCheck.provider(StorageModule_ProvidesMainModelFactory.create(builder.storageModule, mainModelProvider));
    this.mainPresenterProvider =
        MainPresenter_Factory.create(commonModelProvider, providesMainModelProvider);
    this.providesMainPresenterProvider =
        DoubleCheck.provider(StorageModule_ProvidesMainPresenterFactory.create(builder.storageModule, mainPresenterProvider));
    this.remoteModelProvider =
        RemoteModel_Factory.create(provideResourcesProvider, commonModelProvider);
    this.providesRemoteModelProvider =
        DoubleCheck.provider(StorageModule_ProvidesRemoteModelFactory.create(builder.storageModule, remoteModelProvider));
    // One cached Scheduler from the module is shared by the Remote, ServerManager and FileBrowser
    // presenters.
    this.provideMainSchedulerProvider =
        DoubleCheck.provider(StorageModule_ProvideMainSchedulerFactory.create(builder.storageModule));
    this.remotePresenterProvider =
        RemotePresenter_Factory.create(
            commonModelProvider, providesRemoteModelProvider, provideMainSchedulerProvider);
    this.providesRemotePresenterProvider =
        DoubleCheck.provider(StorageModule_ProvidesRemotePresenterFactory.create(builder.storageModule, remotePresenterProvider));
    this.serverManagerModelProvider =
        ServerManagerModel_Factory.create(
            provideResourcesProvider,
            commonModelProvider,
            provideSharedPreferencesProvider);
    this.providesServerManagerModelProvider =
        DoubleCheck.provider(
            StorageModule_ProvidesServerManagerModelFactory.create(builder.storageModule, serverManagerModelProvider));
    // Unlike the other concrete presenters, ServerManagerPresenter is cached here as well as in
    // the module-backed provider below. Both layers cache, so the result is still one presenter.
    this.serverManagerPresenterProvider =
        DoubleCheck.provider(
            ServerManagerPresenter_Factory.create(
                commonModelProvider, providesServerManagerModelProvider, provideMainSchedulerProvider));
    this.providesServerManagerPresenterProvider =
        DoubleCheck.provider(
            StorageModule_ProvidesServerManagerPresenterFactory.create(
                builder.storageModule, serverManagerPresenterProvider));
    // FileBrowser has no module provides step for its model, so FileBrowserPresenter_Factory takes
    // the concrete model provider directly. Neither provider is cached, so the model and the
    // presenter are built only when providesFileBrowserPresenterProvider first runs.
    this.fileBrowserModelProvider =
        FileBrowserModel_Factory.create(
            provideResourcesProvider,
            provideSharedPreferencesProvider);
    this.fileBrowserPresenterProvider =
        FileBrowserPresenter_Factory.create(
            commonModelProvider,
            fileBrowserModelProvider,
            provideMainSchedulerProvider);
    this.providesFileBrowserPresenterProvider =
        DoubleCheck.provider(
            StorageModule_ProvidesFileBrowserPresenterFactory.create(
                builder.storageModule, fileBrowserPresenterProvider));
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(RemoteFragment fragment) {
    injectRemoteFragment(fragment);
  }

  @Override
  public void inject(ServerManagerFragment fragment) {
    injectServerManagerFragment(fragment);
  }

  /**
   * Sets nothing on the adapter; calling this leaves the argument unchanged.
   */
  @Override
  public void inject(ServerManagerRecyclerViewAdapter adapter) {}

  @Override
  public void inject(FileBrowserFragment fragment) {
    injectFileBrowserFragment(fragment);
  }

  @Override
  public void inject(WaveControlService service) {
    injectWaveControlService(service);
  }

  @Override
  public void inject(PhoneStateReceiver receiver) {
    injectPhoneStateReceiver(receiver);
  }

  @Override
  public void inject(SettingsActivity activity) {
    injectSettingsActivity(activity);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    injectSettingsFragment(fragment);
  }

  @Override
  public void inject(StopServiceReceiver receiver) {
    injectStopServiceReceiver(receiver);
  }

  @Override
  public void inject(TutorialActivity activity) {
    injectTutorialActivity(activity);
  }

  @Override
  public void inject(TutorialActivity.TutorialFragment fragment) {
    injectTutorialFragment(fragment);
  }

  @Override
  public void inject(TutorialActivity.TutorialPagerAdapter adapter) {
    injectTutorialPagerAdapter(adapter);
  }

  @Override
  public void inject(WavePlayersRemoteApplication application) {
    injectWavePlayersRemoteApplication(application);
  }

  @Override
  public void inject(WaveTutorialActivity activity) {
    injectWaveTutorialActivity(activity);
  }

  /**
   * Like the MainModel overload below, this sets nothing on its argument.
   */
  @Override
  public void inject(CommonModel model) {}

  @Override
  public void inject(MainModel model) {}

  /**
   * The first get() builds the whole chain: MainModel, CommonModel, and the Resources,
   * SharedPreferences and Application taken from the module. Later calls, for example for a
   * recreated activity, receive the same presenter instance.
   */
  private MainActivity injectMainActivity(MainActivity activity) {
    MainActivity_MembersInjector.injectPresenter(activity, providesMainPresenterProvider.get());
    return activity;
  }

  /**
   * Returns the single cached RemotePresenter, built on first use together with its RemoteModel
   * and the shared scheduler.
   */
  private RemoteFragment injectRemoteFragment(RemoteFragment fragment) {
    RemoteFragment_MembersInjector.injectMPresenter(fragment, providesRemotePresenterProvider.get());
    return fragment;
  }

  private ServerManagerFragment injectServerManagerFragment(ServerManagerFragment fragment) {
    ServerManagerFragment_MembersInjector.injectMPresenter(
        fragment, providesServerManagerPresenterProvider.get());
    return fragment;
  }

  /**
   * Every FileBrowserFragment injected by this component receives the same presenter, because
   * providesFileBrowserPresenterProvider caches it.
   */
  private FileBrowserFragment injectFileBrowserFragment(FileBrowserFragment fragment) {
    FileBrowserFragment_MembersInjector.injectMPresenter(
        fragment, providesFileBrowserPresenterProvider.get());
    return fragment;
  }

  /**
   * The inject methods from here on pass only SharedPreferences, and every target receives the one
   * instance cached from the module.
   */
  private WaveControlService injectWaveControlService(WaveControlService service) {
    WaveControlService_MembersInjector.injectMShPrefs(service, provideSharedPreferencesProvider.get());
    return service;
  }

  private PhoneStateReceiver injectPhoneStateReceiver(PhoneStateReceiver receiver) {
    PhoneStateReceiver_MembersInjector.injectMShPrefs(receiver, provideSharedPreferencesProvider.get());
    return receiver;
  }

  private SettingsActivity injectSettingsActivity(SettingsActivity activity) {
    SettingsActivity_MembersInjector.injectMShPrefs(activity, provideSharedPreferencesProvider.get());
    return activity;
  }

  private SettingsFragment injectSettingsFragment(SettingsFragment fragment) {
    SettingsFragment_MembersInjector.injectMShPrefs(fragment, provideSharedPreferencesProvider.get());
    return fragment;
  }

  private StopServiceReceiver injectStopServiceReceiver(StopServiceReceiver receiver) {
    StopServiceReceiver_MembersInjector.injectMShPref(receiver, provideSharedPreferencesProvider.get());
    return receiver;
  }

  private TutorialActivity injectTutorialActivity(TutorialActivity activity) {
    TutorialActivity_MembersInjector.injectMShPrefs(activity, provideSharedPreferencesProvider.get());
    return activity;
  }

  private TutorialActivity.TutorialFragment injectTutorialFragment(
      TutorialActivity.TutorialFragment fragment) {
    TutorialActivity_TutorialFragment_MembersInjector.injectMShPrefs(
        fragment, provideSharedPreferencesProvider.get());
    return fragment;
  }

  private TutorialActivity.TutorialPagerAdapter injectTutorialPagerAdapter(
      TutorialActivity.TutorialPagerAdapter adapter) {
    TutorialActivity_TutorialPagerAdapter_MembersInjector.injectMShPrefs(
        adapter, provideSharedPreferencesProvider.get());
    return adapter;
  }

  private WavePlayersRemoteApplication injectWavePlayersRemoteApplication(
      WavePlayersRemoteApplication application) {
    WavePlayersRemoteApplication_MembersInjector.injectMShPrefs(
        application, provideSharedPreferencesProvider.get());
    return application;
  }

  private WaveTutorialActivity injectWaveTutorialActivity(WaveTutorialActivity activity) {
    WaveTutorialActivity_MembersInjector.injectMShPrefs(activity, provideSharedPreferencesProvider.get());
    return activity;
  }

  /**
   * storageModule(...) must be called at least once before build(); a later call replaces the
   * module set earlier.
   */
  public static final class Builder {
    private StorageModule storageModule;

    private Builder() {}

    public StorageComponent build() {
      // Catches a builder whose storageModule(...) was never called, throwing
      // IllegalStateException with the module's class name instead of letting factory code fail
      // later.
      if (storageModule == null) {
        throw new IllegalStateException(StorageModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerStorageComponent(this);
    }

    public Builder storageModule(StorageModule storageModule) {
      // Rejects null immediately with NullPointerException, so this field is either unset or
      // non-null.
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }
  }
}
