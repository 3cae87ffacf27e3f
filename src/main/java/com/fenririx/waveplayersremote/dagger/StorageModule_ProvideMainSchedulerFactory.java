package com.fenririx.waveplayersremote.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

/**
 * Exposes StorageModule.provideMainScheduler, the @Named("mainThread") scheduler, as a Provider.
 * It does no caching; each get() calls the module again.
 */
public final class StorageModule_ProvideMainSchedulerFactory implements Factory<Scheduler> {
  private final StorageModule module;

  public StorageModule_ProvideMainSchedulerFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideMainScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scheduler> create(StorageModule module) {
    return new StorageModule_ProvideMainSchedulerFactory(module);
  }
}
