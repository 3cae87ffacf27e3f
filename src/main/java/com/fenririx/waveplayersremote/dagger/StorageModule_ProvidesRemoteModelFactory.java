/*
 * Exposes a RemoteModel as RemoteContract.Model: each get() pulls a model from modelProvider and
 * passes it through StorageModule.providesRemoteModel.
 */
package com.fenririx.waveplayersremote.dagger;

import com.fenririx.waveplayersremote.ui.remote.RemoteContract;
import com.fenririx.waveplayersremote.ui.remote.RemoteModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvidesRemoteModelFactory implements Factory<RemoteContract.Model> {
  private final StorageModule module;

  private final Provider<RemoteModel> modelProvider;

  public StorageModule_ProvidesRemoteModelFactory(
      StorageModule module, Provider<RemoteModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  /**
   * Repeated calls each request a fresh model from modelProvider; single-instance behaviour comes
   * only from the DoubleCheck wrapper in the component. A null result from the module is rejected
   * with NullPointerException.
   */
  @Override
  public RemoteContract.Model get() {
    return Preconditions.checkNotNull(
        module.providesRemoteModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemoteContract.Model> create(
      StorageModule module, Provider<RemoteModel> modelProvider) {
    return new StorageModule_ProvidesRemoteModelFactory(module, modelProvider);
  }
}
