/*
 * Puts a SharedPreferences object into the mShPrefs field of a WavePlayersRemoteApplication for
 * Dagger. The constructor and create only store the provider; injectMembers asks it for a value on
 * each call and passes that value to the static injectMShPrefs, which can also be called directly.
 */
package com.fenririx.waveplayersremote;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WavePlayersRemoteApplication_MembersInjector implements MembersInjector<WavePlayersRemoteApplication> {
  private final Provider<SharedPreferences> mShPrefsProvider;

  public WavePlayersRemoteApplication_MembersInjector(Provider<SharedPreferences> mShPrefsProvider) {
    this.mShPrefsProvider = mShPrefsProvider;
  }

  public static MembersInjector<WavePlayersRemoteApplication> create(Provider<SharedPreferences> mShPrefsProvider) {
    return new WavePlayersRemoteApplication_MembersInjector(mShPrefsProvider);
  }

  @Override
  public void injectMembers(WavePlayersRemoteApplication instance) {
    // get() is called once for each injected instance.
    injectMShPrefs(instance, mShPrefsProvider.get());
  }

  public static void injectMShPrefs(WavePlayersRemoteApplication instance, SharedPreferences mShPrefs) {
    instance.mShPrefs = mShPrefs;
  }
}
