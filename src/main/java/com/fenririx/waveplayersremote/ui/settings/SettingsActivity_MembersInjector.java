/*
 * Puts shared preferences into a SettingsActivity for Dagger. injectMembers reads the provider
 * when it runs and hands the value to the static injectMShPrefs, which assigns the activity's
 * mShPrefs field.
 */
package com.fenririx.waveplayersremote.ui.settings;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<SharedPreferences> mShPrefsProvider;

  public SettingsActivity_MembersInjector(Provider<SharedPreferences> mShPrefsProvider) {
    this.mShPrefsProvider = mShPrefsProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<SharedPreferences> mShPrefsProvider) {
    return new SettingsActivity_MembersInjector(mShPrefsProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // The preferences are read from the provider at injection time, not stored when this injector
    // is built.
    injectMShPrefs(instance, mShPrefsProvider.get());
  }

  public static void injectMShPrefs(SettingsActivity instance, SharedPreferences mShPrefs) {
    instance.mShPrefs = mShPrefs;
  }
}
