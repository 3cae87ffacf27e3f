/*
 * Puts shared preferences into the nested TutorialActivity.TutorialFragment class for Dagger.
 * injectMembers reads the provider when it runs and passes the value to the static injectMShPrefs,
 * which writes the fragment's mShPrefs field directly.
 */
package com.fenririx.waveplayersremote.ui.tutorial;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialActivity_TutorialFragment_MembersInjector implements MembersInjector<TutorialActivity.TutorialFragment> {
  private final Provider<SharedPreferences> mShPrefsProvider;

  public TutorialActivity_TutorialFragment_MembersInjector(
      Provider<SharedPreferences> mShPrefsProvider) {
    this.mShPrefsProvider = mShPrefsProvider;
  }

  public static MembersInjector<TutorialActivity.TutorialFragment> create(
      Provider<SharedPreferences> mShPrefsProvider) {
    return new TutorialActivity_TutorialFragment_MembersInjector(mShPrefsProvider);
  }

  @Override
  public void injectMembers(TutorialActivity.TutorialFragment instance) {
    injectMShPrefs(instance, mShPrefsProvider.get());
  }

  public static void injectMShPrefs(
      TutorialActivity.TutorialFragment instance, SharedPreferences mShPrefs) {
    // For this write to work, the nested class and its mShPrefs field must be reachable from this
    // package.
    instance.mShPrefs = mShPrefs;
  }
}
