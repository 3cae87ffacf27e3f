/*
 * Puts shared preferences into a TutorialActivity for Dagger. injectMembers reads the provider
 * when it runs and hands the value to the static injectMShPrefs, which assigns the activity's
 * mShPrefs field.
 */
package com.fenririx.waveplayersremote.ui.tutorial;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialActivity_MembersInjector implements MembersInjector<TutorialActivity> {
  private final Provider<SharedPreferences> mShPrefsProvider;

  public TutorialActivity_MembersInjector(Provider<SharedPreferences> mShPrefsProvider) {
    this.mShPrefsProvider = mShPrefsProvider;
  }

  public static MembersInjector<TutorialActivity> create(
      Provider<SharedPreferences> mShPrefsProvider) {
    return new TutorialActivity_MembersInjector(mShPrefsProvider);
  }

  @Override
  public void injectMembers(TutorialActivity instance) {
    // The preferences are read from the provider on each injection, not captured when this
    // injector is built.
    injectMShPrefs(instance, mShPrefsProvider.get());
  }

  public static void injectMShPrefs(
      TutorialActivity instance, SharedPreferences mShPrefs) {
    instance.mShPrefs = mShPrefs;
  }
}
