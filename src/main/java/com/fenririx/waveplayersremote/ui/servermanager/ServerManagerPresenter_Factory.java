/*
 * Builds a ServerManagerPresenter for Dagger from the CommonModel, a ServerManagerContract.Model
 * and an RxJava Scheduler. Each value is read from its provider only inside get, and each get
 * returns a newly constructed presenter.
 */
package com.fenririx.waveplayersremote.ui.servermanager;

import com.fenririx.waveplayersremote.ui.CommonModel;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class ServerManagerPresenter_Factory implements Factory<ServerManagerPresenter> {
  private final Provider<CommonModel> mCommonModelProvider;

  /**
   * The presenter depends on the contract interface, not on ServerManagerModel, so whichever
   * implementation is bound to that interface is used here.
   */
  private final Provider<ServerManagerContract.Model> serverManagerModelProvider;

  private final Provider<Scheduler> mMainSchedulerProvider;

  public ServerManagerPresenter_Factory(
      Provider<CommonModel> mCommonModelProvider,
      Provider<ServerManagerContract.Model> serverManagerModelProvider,
      Provider<Scheduler> mMainSchedulerProvider) {
    this.mCommonModelProvider = mCommonModelProvider;
    this.serverManagerModelProvider = serverManagerModelProvider;
    this.mMainSchedulerProvider = mMainSchedulerProvider;
  }

  @Override
  public ServerManagerPresenter get() {
    // The arguments go in the order common model, contract model, scheduler. This must stay in
    // step with the ServerManagerPresenter constructor's parameters.
    return new ServerManagerPresenter(mCommonModelProvider.get(), serverManagerModelProvider.get(), mMainSchedulerProvider.get());
  }

  public static Factory<ServerManagerPresenter> create(
      Provider<CommonModel> mCommonModelProvider,
      Provider<ServerManagerContract.Model> serverManagerModelProvider,
      Provider<Scheduler> mMainSchedulerProvider) {
    return new ServerManagerPresenter_Factory(mCommonModelProvider, serverManagerModelProvider, mMainSchedulerProvider);
  }
}
