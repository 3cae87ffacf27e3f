/*
 * Builds a MainModel from the WavePlayersRemoteApplication object, its Resources and its
 * SharedPreferences, each taken from a separate provider. Construction only stores the providers.
 * Each get() queries all three and passes them in the order application, resources, preferences,
 * and returns a new model on every call, so any sharing must come from the provider side.
 */
package com.fenririx.waveplayersremote.ui.main;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fenririx.waveplayersremote.WavePlayersRemoteApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainModel_Factory implements Factory<MainModel> {
  private final Provider<WavePlayersRemoteApplication> mApplicationProvider;

  private final Provider<Resources> mResProvider;

  private final Provider<SharedPreferences> mShPrefsProvider;

  public MainModel_Factory(
      Provider<WavePlayersRemoteApplication> mApplicationProvider,
      Provider<Resources> mResProvider,
      Provider<SharedPreferences> mShPrefsProvider) {
    this.mApplicationProvider = mApplicationProvider;
    this.mResProvider = mResProvider;
    this.mShPrefsProvider = mShPrefsProvider;
  }

  @Override
  public MainModel get() {
    // If any provider throws, no MainModel is created and the exception reaches the caller of
    // get().
    return new MainModel(mApplicationProvider.get(), mResProvider.get(), mShPrefsProvider.get());
  }

  public static Factory<MainModel> create(
      Provider<WavePlayersRemoteApplication> mApplicationProvider,
      Provider<Resources> mResProvider,
      Provider<SharedPreferences> mShPrefsProvider) {
    return new MainModel_Factory(mApplicationProvider, mResProvider, mShPrefsProvider);
  }
}
