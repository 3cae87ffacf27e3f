/*
 * Puts shared preferences into a WaveTutorialActivity for Dagger. injectMembers reads the provider
 * when it runs and passes the value to the static injectMShPrefs, which assigns the activity's
 * mShPrefs field.
 */
package com.fenririx.waveplayersremote.ui.tutorial;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaveTutorialActivity_MembersInjector implements MembersInjector<WaveTutorialActivity> {
  private final Provider<SharedPreferences> mShPrefsProvider;

  public WaveTutorialActivity_MembersInjector(Provider<SharedPreferences> mShPrefsProvider) {
    this.mShPrefsProvider = mShPrefsProvider;
  }

  public static MembersInjector<WaveTutorialActivity> create(
      Provider<SharedPreferences> mShPrefsProvider) {
    return new WaveTutorialActivity_MembersInjector(mShPrefsProvider);
  }

  @Override
  public void injectMembers(WaveTutorialActivity instance) {
    // The preferences are read from the provider on each injection, not captured when this
    // injector is built.
    injectMShPrefs(instance, mShPrefsProvider.get());
  }

  public static void injectMShPrefs(WaveTutorialActivity instance,
      SharedPreferences mShPrefs) {
    instance.mShPrefs = mShPrefs;
  }
}
