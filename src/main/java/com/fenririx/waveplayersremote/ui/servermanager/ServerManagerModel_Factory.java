/*
 * Builds a ServerManagerModel for Dagger from three providers: resources, the CommonModel and
 * shared preferences. No value is fetched when the factory is created; get reads each provider
 * only when a model is requested and constructs a new model every time.
 */
package com.fenririx.waveplayersremote.ui.servermanager;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fenririx.waveplayersremote.ui.CommonModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerManagerModel_Factory implements Factory<ServerManagerModel> {
  private final Provider<Resources> mResProvider;

  private final Provider<CommonModel> mCommonModelProvider;

  private final Provider<SharedPreferences> mShPrefsProvider;

  public ServerManagerModel_Factory(
      Provider<Resources> mResProvider,
      Provider<CommonModel> mCommonModelProvider,
      Provider<SharedPreferences> mShPrefsProvider) {
    this.mResProvider = mResProvider;
    this.mCommonModelProvider = mCommonModelProvider;
    this.mShPrefsProvider = mShPrefsProvider;
  }

  @Override
  public ServerManagerModel get() {
    // The provider values are passed in the order resources, common model, preferences. This must
    // stay in step with the ServerManagerModel constructor's parameter order.
    return new ServerManagerModel(mResProvider.get(), mCommonModelProvider.get(), mShPrefsProvider.get());
  }

  public static Factory<ServerManagerModel> create(
      Provider<Resources> mResProvider,
      Provider<CommonModel> mCommonModelProvider,
      Provider<SharedPreferences> mShPrefsProvider) {
    // The static create method just wraps the constructor, so the two ways of building this
    // factory behave the same.
    return new ServerManagerModel_Factory(mResProvider, mCommonModelProvider, mShPrefsProvider);
  }
}
