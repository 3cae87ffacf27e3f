/*
 * Wraps StorageModule.providesServerManagerModel so that the component can hand a
 * ServerManagerModel out as ServerManagerContract.Model. Each get() obtains the concrete model
 * from modelProvider and returns the module's result.
 */
package com.fenririx.waveplayersremote.dagger;

import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerContract;
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvidesServerManagerModelFactory
    implements Factory<ServerManagerContract.Model> {
  private final StorageModule module;

  private final Provider<ServerManagerModel> modelProvider;

  public StorageModule_ProvidesServerManagerModelFactory(
      StorageModule module, Provider<ServerManagerModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Every call runs modelProvider.get() and the module method again; the DoubleCheck wrapper in
   * the component ensures this happens once. A null return is turned into a NullPointerException.
   */
  @Override
  public ServerManagerContract.Model get() {
    return Preconditions.checkNotNull(
        module.providesServerManagerModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ServerManagerContract.Model> create(
      StorageModule module, Provider<ServerManagerModel> modelProvider) {
    return new StorageModule_ProvidesServerManagerModelFactory(module, modelProvider);
  }
}
