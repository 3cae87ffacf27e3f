/*
 * Creates a RemotePresenter from three providers: the shared CommonModel, a RemoteContract.Model
 * and an RxJava Scheduler. The constructor only stores them. Each get() reads every provider once,
 * in the order common model, remote model, scheduler, and returns a new presenter, so the
 * presenter runs its work on whichever scheduler that provider gives out.
 */
package com.fenririx.waveplayersremote.ui.remote;

import com.fenririx.waveplayersremote.ui.CommonModel;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class RemotePresenter_Factory implements Factory<RemotePresenter> {
  private final Provider<CommonModel> mCommonModelProvider;

  private final Provider<RemoteContract.Model> remoteModelProvider;

  private final Provider<Scheduler> mMainSchedulerProvider;

  public RemotePresenter_Factory(
      Provider<CommonModel> mCommonModelProvider,
      Provider<RemoteContract.Model> remoteModelProvider,
      Provider<Scheduler> mMainSchedulerProvider) {
    this.mCommonModelProvider = mCommonModelProvider;
    this.remoteModelProvider = remoteModelProvider;
    this.mMainSchedulerProvider = mMainSchedulerProvider;
  }

  @Override
  public RemotePresenter get() {
    // The remote model is requested through its contract type, so whatever implementation is bound
    // to RemoteContract.Model is passed in.
    return new RemotePresenter(
        mCommonModelProvider.get(), remoteModelProvider.get(), mMainSchedulerProvider.get());
  }

  public static Factory<RemotePresenter> create(
      Provider<CommonModel> mCommonModelProvider,
      Provider<RemoteContract.Model> remoteModelProvider,
      Provider<Scheduler> mMainSchedulerProvider) {
    return new RemotePresenter_Factory(
        mCommonModelProvider, remoteModelProvider, mMainSchedulerProvider);
  }
}
