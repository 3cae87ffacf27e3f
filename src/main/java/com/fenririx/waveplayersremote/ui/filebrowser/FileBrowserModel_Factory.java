/*
 * Builds a FileBrowserModel from a Resources provider and a SharedPreferences provider. Neither
 * provider is queried until get(), and every get() creates a new model from whatever the providers
 * return at that moment.
 */
package com.fenririx.waveplayersremote.ui.filebrowser;

import android.content.SharedPreferences;
import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileBrowserModel_Factory implements Factory<FileBrowserModel> {
  private final Provider<Resources> mResProvider;

  private final Provider<SharedPreferences> mPrefsProvider;

  public FileBrowserModel_Factory(
      Provider<Resources> resProvider, Provider<SharedPreferences> mPrefsProvider) {
    this.mResProvider = resProvider;
    this.mPrefsProvider = mPrefsProvider;
  }

  @Override
  public FileBrowserModel get() {
    // Resources goes first and preferences second; a provider that throws makes get() throw before
    // any model exists.
    return new FileBrowserModel(mResProvider.get(), mPrefsProvider.get());
  }

  public static Factory<FileBrowserModel> create(
      Provider<Resources> resProvider, Provider<SharedPreferences> mPrefsProvider) {
    return new FileBrowserModel_Factory(resProvider, mPrefsProvider);
  }
}
