/*
 * Builds a CommonModel from two providers, one for Resources and one for SharedPreferences. Each
 * get() queries both providers and returns a new model, so whether instances are shared depends on
 * what those providers hand back. create() returns the same object the constructor would.
 */
package com.fenririx.waveplayersremote.ui;

import android.content.SharedPreferences;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonModel_Factory implements Factory<CommonModel> {
  private final Provider<Resources> mResProvider;

  private final Provider<SharedPreferences> mShPrefsProvider;

  public CommonModel_Factory(
      Provider<Resources> resProvider, Provider<SharedPreferences> shPrefsProvider) {
    this.mResProvider = resProvider;
    this.mShPrefsProvider = shPrefsProvider;
  }

  @Override
  public CommonModel get() {
    // Arguments are passed as resources first, then preferences, matching the CommonModel
    // constructor.
    return new CommonModel(mResProvider.get(), mShPrefsProvider.get());
  }

  public static Factory<CommonModel> create(
      Provider<Resources> resProvider, Provider<SharedPreferences> shPrefsProvider) {
    return new CommonModel_Factory(resProvider, shPrefsProvider);
  }
}
