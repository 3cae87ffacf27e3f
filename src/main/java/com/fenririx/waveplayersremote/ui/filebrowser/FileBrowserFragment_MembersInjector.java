/*
 * Sets a FileBrowserFragment's mPresenter field to a presenter taken from the held provider.
 * injectMembers() fetches one presenter per call and passes it to the static injectMPresenter(),
 * which can also be called directly with any presenter.
 */
package com.fenririx.waveplayersremote.ui.filebrowser;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileBrowserFragment_MembersInjector
    implements MembersInjector<FileBrowserFragment> {
  private final Provider<FileBrowserContract.Presenter> mPresenterProvider;

  public FileBrowserFragment_MembersInjector(
      Provider<FileBrowserContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FileBrowserFragment> create(
      Provider<FileBrowserContract.Presenter> mPresenterProvider) {
    return new FileBrowserFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FileBrowserFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(
      FileBrowserFragment instance, FileBrowserContract.Presenter mPresenter) {
    // The field is assigned directly from this class, so mPresenter in FileBrowserFragment cannot
    // be private.
    instance.mPresenter = mPresenter;
  }
}
