/*
 * Sets a RemoteFragment's mPresenter field to a presenter taken from the held provider.
 * injectMembers() fetches one presenter per call and passes it to the static injectMPresenter(),
 * which also accepts a presenter supplied directly.
 */
package com.fenririx.waveplayersremote.ui.remote;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteFragment_MembersInjector implements MembersInjector<RemoteFragment> {
  private final Provider<RemoteContract.Presenter> mPresenterProvider;

  public RemoteFragment_MembersInjector(Provider<RemoteContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<RemoteFragment> create(
      Provider<RemoteContract.Presenter> mPresenterProvider) {
    return new RemoteFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(RemoteFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(
      RemoteFragment instance, RemoteContract.Presenter mPresenter) {
    // The assignment reaches into the fragment from this class, so mPresenter must stay at least
    // package-visible.
    instance.mPresenter = mPresenter;
  }
}
