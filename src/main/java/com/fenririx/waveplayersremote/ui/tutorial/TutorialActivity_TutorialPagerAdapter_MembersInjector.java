/*
 * Puts shared preferences into the nested TutorialActivity.TutorialPagerAdapter class for Dagger.
 * injectMembers reads the provider when it runs and passes the value to the static injectMShPrefs,
 * which writes the adapter's mShPrefs field directly.
 */
package com.fenririx.waveplayersremote.ui.tutorial;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialActivity_TutorialPagerAdapter_MembersInjector implements MembersInjector<TutorialActivity.TutorialPagerAdapter> {
  private final Provider<SharedPreferences> mShPrefsProvider;

  public TutorialActivity_TutorialPagerAdapter_MembersInjector(
      Provider<SharedPreferences> mShPrefsProvider) {
    this.mShPrefsProvider = mShPrefsProvider;
  }

  public static MembersInjector<TutorialActivity.TutorialPagerAdapter> create(
      Provider<SharedPreferences> mShPrefsProvider) {
    return new TutorialActivity_TutorialPagerAdapter_MembersInjector(mShPrefsProvider);
  }

  @Override
  public void injectMembers(TutorialActivity.TutorialPagerAdapter instance) {
    injectMShPrefs(instance, mShPrefsProvider.get());
  }

  public static void injectMShPrefs(
      TutorialActivity.TutorialPagerAdapter instance, SharedPreferences mShPrefs) {
    // For this write to work, the nested adapter class and its mShPrefs field must be reachable
    // from this package.
    instance.mShPrefs = mShPrefs;
  }
}
