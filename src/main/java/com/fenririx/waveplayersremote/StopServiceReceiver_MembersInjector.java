/*
 * Puts a SharedPreferences object into the mShPref field of a StopServiceReceiver for Dagger. The
 * constructor and create only store the provider; injectMembers fetches a value on each call and
 * passes it to injectMShPref, which can also be called directly.
 */
package com.fenririx.waveplayersremote;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StopServiceReceiver_MembersInjector implements MembersInjector<StopServiceReceiver> {
  private final Provider<SharedPreferences> mShPrefProvider;

  public StopServiceReceiver_MembersInjector(Provider<SharedPreferences> mShPrefProvider) {
    this.mShPrefProvider = mShPrefProvider;
  }

  public static MembersInjector<StopServiceReceiver> create(Provider<SharedPreferences> mShPrefProvider) {
    return new StopServiceReceiver_MembersInjector(mShPrefProvider);
  }

  @Override
  public void injectMembers(StopServiceReceiver instance) {
    // get() is called once for each injected instance.
    injectMShPref(instance, mShPrefProvider.get());
  }

  public static void injectMShPref(StopServiceReceiver instance, SharedPreferences mShPref) {
    instance.mShPref = mShPref;
  }
}
