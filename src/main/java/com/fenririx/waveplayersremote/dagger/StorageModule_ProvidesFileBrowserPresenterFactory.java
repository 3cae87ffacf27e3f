/*
 * Adapts StorageModule.providesFileBrowserPresenter into a provider of the
 * FileBrowserContract.Presenter interface. Each get() takes a FileBrowserPresenter from the
 * wrapped provider, hands it to the module and returns the module's result.
 */
package com.fenririx.waveplayersremote.dagger;

import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserContract;
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvidesFileBrowserPresenterFactory
    implements Factory<FileBrowserContract.Presenter> {
  private final StorageModule module;

  private final Provider<FileBrowserPresenter> presenterProvider;

  public StorageModule_ProvidesFileBrowserPresenterFactory(
      StorageModule module, Provider<FileBrowserPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Nothing is cached here: every call asks presenterProvider for an instance and calls the module
   * again. The component wraps this factory in DoubleCheck so that it runs once. A null result
   * throws NullPointerException with the message below.
   */
  @Override
  public FileBrowserContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.providesFileBrowserPresenter(presenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileBrowserContract.Presenter> create(
      StorageModule module, Provider<FileBrowserPresenter> presenterProvider) {
    return new StorageModule_ProvidesFileBrowserPresenterFactory(module, presenterProvider);
  }
}
