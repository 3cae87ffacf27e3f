/*
 * Builds a RemoteModel from Resources and the shared CommonModel, each supplied by its own
 * provider. Nothing is resolved at construction. Every get() queries both providers and returns a
 * new model, passing resources first.
 */
package com.fenririx.waveplayersremote.ui.remote;

import android.content.res.Resources;

import com.fenririx.waveplayersremote.ui.CommonModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteModel_Factory implements Factory<RemoteModel> {
  private final Provider<Resources> mResProvider;

  private final Provider<CommonModel> mCommonModelProvider;

  public RemoteModel_Factory(
      Provider<Resources> mResProvider, Provider<CommonModel> mCommonModelProvider) {
    this.mResProvider = mResProvider;
    this.mCommonModelProvider = mCommonModelProvider;
  }

  @Override
  public RemoteModel get() {
    // This model depends on CommonModel directly, so the CommonModel provider must be resolvable
    // wherever RemoteModel is requested.
    return new RemoteModel(mResProvider.get(), mCommonModelProvider.get());
  }

  public static Factory<RemoteModel> create(
      Provider<Resources> mResProvider, Provider<CommonModel> mCommonModelProvider) {
    return new RemoteModel_Factory(mResProvider, mCommonModelProvider);
  }
}
