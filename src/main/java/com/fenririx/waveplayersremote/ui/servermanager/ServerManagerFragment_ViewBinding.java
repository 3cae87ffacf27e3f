/*
 * Binds a ServerManagerFragment's message text view and swipe-refresh layout from a given root
 * view, and routes clicks on the add-server button to the fragment's addServer method. unbind
 * reverses both steps and may run only once.
 */
package com.fenririx.waveplayersremote.ui.servermanager;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenririx.waveplayersremote.R;

public final class ServerManagerFragment_ViewBinding implements Unbinder {
  private ServerManagerFragment target;

  private View addServerFab;

  public ServerManagerFragment_ViewBinding(final ServerManagerFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw, naming the field, when the id is missing or the view
    // has another type; a field is never left null.
    target.mServerListMsgTextView = Utils.findRequiredViewAsType(source, R.id.empty_server_list_message_textView, "field 'mServerListMsgTextView'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.server_swiperefresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.add_server_fab, "method 'addServer'");
    // Holding the button here lets unbind detach its listener, since the fragment has no field for
    // it.
    addServerFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addServer();
      }
    });
  }

  @Override
  public void unbind() {
    ServerManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail the null check above.
    this.target = null;

    target.mServerListMsgTextView = null;
    target.mRefreshLayout = null;

    addServerFab.setOnClickListener(null);
    addServerFab = null;
  }
}
