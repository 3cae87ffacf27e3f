/*
 * Puts a SharedPreferences object into the mShPrefs field of a WaveControlService for Dagger. The
 * constructor and create only store the provider; injectMembers asks it for a value on each call
 * and passes that value to injectMShPrefs, which can also be called directly.
 */
package com.fenririx.waveplayersremote;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaveControlService_MembersInjector implements MembersInjector<WaveControlService> {
  private final Provider<SharedPreferences> mShPrefsProvider;

  public WaveControlService_MembersInjector(Provider<SharedPreferences> mShPrefsProvider) {
    this.mShPrefsProvider = mShPrefsProvider;
  }

  public static MembersInjector<WaveControlService> create(Provider<SharedPreferences> mShPrefsProvider) {
    return new WaveControlService_MembersInjector(mShPrefsProvider);
  }

  @Override
  public void injectMembers(WaveControlService instance) {
    // get() is called once for each injected instance.
    injectMShPrefs(instance, mShPrefsProvider.get());
  }

  public static void injectMShPrefs(WaveControlService instance, SharedPreferences mShPrefs) {
    instance.mShPrefs = mShPrefs;
  }
}
