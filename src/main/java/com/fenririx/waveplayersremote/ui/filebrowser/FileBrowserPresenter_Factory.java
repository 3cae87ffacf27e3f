/*
 * Creates a FileBrowserPresenter from three providers: the shared CommonModel, the file browser's
 * own model and an RxJava Scheduler. The constructor only stores them. Each get() queries every
 * provider and passes the results in a fixed order (common model, file browser model, scheduler),
 * so the presenter receives whatever instances those providers currently supply.
 */
package com.fenririx.waveplayersremote.ui.filebrowser;

import com.fenririx.waveplayersremote.ui.CommonModel;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class FileBrowserPresenter_Factory implements Factory<FileBrowserPresenter> {
  private final Provider<CommonModel> mCommonModelProvider;

  private final Provider<FileBrowserModel> fileBrowserModelProvider;

  private final Provider<Scheduler> mMainSchedulerProvider;

  public FileBrowserPresenter_Factory(
      Provider<CommonModel> mCommonModelProvider,
      Provider<FileBrowserModel> fileBrowserModelProvider,
      Provider<Scheduler> mMainSchedulerProvider) {
    this.mCommonModelProvider = mCommonModelProvider;
    this.fileBrowserModelProvider = fileBrowserModelProvider;
    this.mMainSchedulerProvider = mMainSchedulerProvider;
  }

  @Override
  public FileBrowserPresenter get() {
    // Each provider is asked exactly once per call, and the presenter is a new object every time.
    return new FileBrowserPresenter(
        mCommonModelProvider.get(), fileBrowserModelProvider.get(), mMainSchedulerProvider.get());
  }

  public static Factory<FileBrowserPresenter> create(
      Provider<CommonModel> mCommonModelProvider,
      Provider<FileBrowserModel> fileBrowserModelProvider,
      Provider<Scheduler> mMainSchedulerProvider) {
    return new FileBrowserPresenter_Factory(
        mCommonModelProvider, fileBrowserModelProvider, mMainSchedulerProvider);
  }
}
