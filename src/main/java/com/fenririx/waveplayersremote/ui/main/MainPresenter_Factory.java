/*
 * Creates a MainPresenter from the shared CommonModel and a MainContract.Model. Both providers are
 * read on every get(), with the common model passed first, and a new presenter is returned each
 * time. create() is equivalent to the constructor.
 */
package com.fenririx.waveplayersremote.ui.main;

import com.fenririx.waveplayersremote.ui.CommonModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<CommonModel> mCommonModelProvider;

  private final Provider<MainContract.Model> mainModelProvider;

  public MainPresenter_Factory(
      Provider<CommonModel> mCommonModelProvider, Provider<MainContract.Model> mainModelProvider) {
    this.mCommonModelProvider = mCommonModelProvider;
    this.mainModelProvider = mainModelProvider;
  }

  @Override
  public MainPresenter get() {
    // The main model is requested through its contract type, so any implementation bound to
    // MainContract.Model is accepted here.
    return new MainPresenter(mCommonModelProvider.get(), mainModelProvider.get());
  }

  public static Factory<MainPresenter> create(
      Provider<CommonModel> mCommonModelProvider, Provider<MainContract.Model> mainModelProvider) {
    return new MainPresenter_Factory(mCommonModelProvider, mainModelProvider);
  }
}
