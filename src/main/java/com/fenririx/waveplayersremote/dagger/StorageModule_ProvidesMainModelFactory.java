package com.fenririx.waveplayersremote.dagger;

import com.fenririx.waveplayersremote.ui.main.MainContract;
import com.fenririx.waveplayersremote.ui.main.MainModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hands a concrete MainModel to StorageModule and returns the contract type. Nothing is cached
 * here; each get() asks modelProvider and calls the module again.
 */
public final class StorageModule_ProvidesMainModelFactory implements Factory<MainContract.Model> {
  private final StorageModule module;

  private final Provider<MainModel> modelProvider;

  public StorageModule_ProvidesMainModelFactory(
      StorageModule module, Provider<MainModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public MainContract.Model get() {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesMainModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainContract.Model> create(
      StorageModule module, Provider<MainModel> modelProvider) {
    return new StorageModule_ProvidesMainModelFactory(module, modelProvider);
  }
}
