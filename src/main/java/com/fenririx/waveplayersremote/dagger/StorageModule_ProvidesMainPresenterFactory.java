/*
 * Turns the module's providesMainPresenter into a Provider of MainContract.Presenter. On each
 * get() it builds or fetches a MainPresenter through presenterProvider and returns what the module
 * maps it to.
 */
package com.fenririx.waveplayersremote.dagger;

import com.fenririx.waveplayersremote.ui.main.MainContract;
import com.fenririx.waveplayersremote.ui.main.MainPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvidesMainPresenterFactory
    implements Factory<MainContract.Presenter> {
  private final StorageModule module;

  private final Provider<MainPresenter> presenterProvider;

  public StorageModule_ProvidesMainPresenterFactory(
      StorageModule module, Provider<MainPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  /**
   * No instance is kept here; the component's DoubleCheck wrapper gives the caching. If the module
   * returns null, Preconditions throws NullPointerException.
   */
  @Override
  public MainContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.providesMainPresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainContract.Presenter> create(
      StorageModule module, Provider<MainPresenter> presenterProvider) {
    return new StorageModule_ProvidesMainPresenterFactory(module, presenterProvider);
  }
}
