/*
 * Maps a RemotePresenter to RemoteContract.Presenter through
 * StorageModule.providesRemotePresenter. presenterProvider is asked for the concrete presenter
 * first, and that instance is then handed to the module.
 */
package com.fenririx.waveplayersremote.dagger;

import com.fenririx.waveplayersremote.ui.remote.RemoteContract;
import com.fenririx.waveplayersremote.ui.remote.RemotePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvidesRemotePresenterFactory
    implements Factory<RemoteContract.Presenter> {
  private final StorageModule module;

  private final Provider<RemotePresenter> presenterProvider;

  public StorageModule_ProvidesRemotePresenterFactory(
      StorageModule module, Provider<RemotePresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Caches nothing itself, so the component wraps it in DoubleCheck to keep one presenter. A null
   * from the module throws NullPointerException here instead of reaching the fragment.
   */
  @Override
  public RemoteContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.providesRemotePresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemoteContract.Presenter> create(
      StorageModule module, Provider<RemotePresenter> presenterProvider) {
    return new StorageModule_ProvidesRemotePresenterFactory(module, presenterProvider);
  }
}
