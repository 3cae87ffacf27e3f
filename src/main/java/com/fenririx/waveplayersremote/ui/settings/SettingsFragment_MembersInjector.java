/*
 * Puts shared preferences into a SettingsFragment for Dagger. injectMembers reads the provider
 * when it runs and hands the value to the static injectMShPrefs, which assigns the fragment's
 * mShPrefs field.
 */
package com.fenririx.waveplayersremote.ui.settings;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<SharedPreferences> mShPrefsProvider;

  public SettingsFragment_MembersInjector(Provider<SharedPreferences> mShPrefsProvider) {
    this.mShPrefsProvider = mShPrefsProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<SharedPreferences> mShPrefsProvider) {
    return new SettingsFragment_MembersInjector(mShPrefsProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // The preferences are read from the provider on each injection, not captured when this
    // injector is built.
    injectMShPrefs(instance, mShPrefsProvider.get());
  }

  public static void injectMShPrefs(SettingsFragment instance, SharedPreferences mShPrefs) {
    instance.mShPrefs = mShPrefs;
  }
}
