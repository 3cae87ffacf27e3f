/*
 * Dagger wiring that turns StorageModule's provideSharedPreferences into a Factory. The
 * constructor and the static create only keep the module, and get() passes the module's result
 * through Preconditions.checkNotNull. A null from the module therefore ends in a
 * NullPointerException with the message shown, instead of reaching the caller.
 */
package com.fenririx.waveplayersremote.dagger;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Exposes StorageModule.provideSharedPreferences as a Provider. It does no caching; each get()
 * calls the module again.
 */
public final class StorageModule_ProvideSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final StorageModule module;

  public StorageModule_ProvideSharedPreferencesFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(StorageModule module) {
    return new StorageModule_ProvideSharedPreferencesFactory(module);
  }
}
