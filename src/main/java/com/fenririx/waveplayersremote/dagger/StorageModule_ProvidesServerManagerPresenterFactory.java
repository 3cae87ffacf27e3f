/*
 * Provides ServerManagerContract.Presenter by passing the concrete ServerManagerPresenter from
 * presenterProvider through StorageModule.providesServerManagerPresenter. In the component,
 * presenterProvider is itself cached, so the module always receives the same presenter instance.
 */
package com.fenririx.waveplayersremote.dagger;

import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerContract;
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvidesServerManagerPresenterFactory
    implements Factory<ServerManagerContract.Presenter> {
  private final StorageModule module;

  private final Provider<ServerManagerPresenter> presenterProvider;

  public StorageModule_ProvidesServerManagerPresenterFactory(
      StorageModule module, Provider<ServerManagerPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Calls the module on every get() without keeping the result; the component's outer DoubleCheck
   * limits this to one call. Preconditions throws NullPointerException if the module returns null.
   */
  @Override
  public ServerManagerContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.providesServerManagerPresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ServerManagerContract.Presenter> create(
      StorageModule module, Provider<ServerManagerPresenter> presenterProvider) {
    return new StorageModule_ProvidesServerManagerPresenterFactory(module, presenterProvider);
  }
}
