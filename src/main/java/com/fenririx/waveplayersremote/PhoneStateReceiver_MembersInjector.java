/*
 * Puts a SharedPreferences object into the mShPrefs field of a PhoneStateReceiver for Dagger. The
 * constructor and create only store the provider; injectMembers asks it for a value on each call
 * and passes that value to injectMShPrefs, which can also be called directly.
 */
package com.fenririx.waveplayersremote;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoneStateReceiver_MembersInjector implements MembersInjector<PhoneStateReceiver> {
  private final Provider<SharedPreferences> mShPrefsProvider;

  public PhoneStateReceiver_MembersInjector(Provider<SharedPreferences> mShPrefsProvider) {
    this.mShPrefsProvider = mShPrefsProvider;
  }

  public static MembersInjector<PhoneStateReceiver> create(Provider<SharedPreferences> mShPrefsProvider) {
    return new PhoneStateReceiver_MembersInjector(mShPrefsProvider);
  }

  @Override
  public void injectMembers(PhoneStateReceiver instance) {
    // get() is called once for each injected instance.
    injectMShPrefs(instance, mShPrefsProvider.get());
  }

  public static void injectMShPrefs(PhoneStateReceiver instance, SharedPreferences mShPrefs) {
    instance.mShPrefs = mShPrefs;
  }
}
