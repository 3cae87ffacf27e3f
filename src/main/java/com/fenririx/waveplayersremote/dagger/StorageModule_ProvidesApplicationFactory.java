/*
 * Dagger wiring for StorageModule's providesApplication. Both create and the constructor keep only
 * the module, and get() forwards the module's result through Preconditions.checkNotNull. The
 * application object either reaches callers non-null, or the call fails with a
 * NullPointerException whose message names the non-@Nullable @Provides method.
 */
package com.fenririx.waveplayersremote.dagger;

import com.fenririx.waveplayersremote.WavePlayersRemoteApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Exposes StorageModule.providesApplication as a Provider. It does no caching; each get() calls
 * the module again.
 */
public final class StorageModule_ProvidesApplicationFactory
    implements Factory<WavePlayersRemoteApplication> {
  private final StorageModule module;

  public StorageModule_ProvidesApplicationFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public WavePlayersRemoteApplication get() {
    return Preconditions.checkNotNull(
        module.providesApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WavePlayersRemoteApplication> create(StorageModule module) {
    return new StorageModule_ProvidesApplicationFactory(module);
  }
}
