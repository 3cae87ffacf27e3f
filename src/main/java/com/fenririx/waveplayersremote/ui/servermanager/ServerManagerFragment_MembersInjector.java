/*
 * Puts the server manager presenter into a ServerManagerFragment for Dagger. injectMembers asks
 * the provider for a presenter on every call and passes it to the static injectMPresenter, which
 * writes straight to the fragment's mPresenter field.
 */
package com.fenririx.waveplayersremote.ui.servermanager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServerManagerFragment_MembersInjector implements MembersInjector<ServerManagerFragment> {
  private final Provider<ServerManagerContract.Presenter> mPresenterProvider;

  public ServerManagerFragment_MembersInjector(
      Provider<ServerManagerContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ServerManagerFragment> create(
      Provider<ServerManagerContract.Presenter> mPresenterProvider) {
    return new ServerManagerFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ServerManagerFragment instance) {
    // The provider is read when injection runs, not when this injector is built, so each injection
    // gets whatever the provider returns at that moment.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(
      ServerManagerFragment instance, ServerManagerContract.Presenter mPresenter) {
    // This direct write needs mPresenter to be a non-private field of the fragment in this
    // package.
    instance.mPresenter = mPresenter;
  }
}
