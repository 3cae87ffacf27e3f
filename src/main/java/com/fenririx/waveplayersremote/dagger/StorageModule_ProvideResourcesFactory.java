/*
 * Supplies Resources by calling StorageModule.provideResources on each get(), with no caching
 * here, and throws NullPointerException if the module returns null.
 */
package com.fenririx.waveplayersremote.dagger;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModule_ProvideResourcesFactory implements Factory<Resources> {
  private final StorageModule module;

  public StorageModule_ProvideResourcesFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public Resources get() {
    return Preconditions.checkNotNull(
        module.provideResources(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Resources> create(StorageModule module) {
    return new StorageModule_ProvideResourcesFactory(module);
  }
}
