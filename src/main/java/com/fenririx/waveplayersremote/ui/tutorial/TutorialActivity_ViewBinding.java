/*
 * Binds TutorialActivity's two arrow images, toolbar, tab layout and view pager to its fields by
 * id, and unbind sets them back to null. Binding happens in the constructor, so the layout must be
 * in place before this object is created, and unbind may be called only once.
 */
package com.fenririx.waveplayersremote.ui.tutorial;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.fenririx.waveplayersremote.R;

public final class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  public TutorialActivity_ViewBinding(TutorialActivity target) {
    // Uses the activity window's decor view as the root, so the lookups can only succeed after the
    // activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public TutorialActivity_ViewBinding(TutorialActivity target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw, naming the field, when the id is absent or the view
    // has another type; a field is never left null.
    target.mLeftArrow = Utils.findRequiredViewAsType(source, R.id.pager_left_arrow_imageView, "field 'mLeftArrow'", ImageView.class);
    target.mRightArrow = Utils.findRequiredViewAsType(source, R.id.pager_right_arrow_imageView, "field 'mRightArrow'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tutorial_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tutorial_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.tutorial_viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    // Clearing target before the fields makes a second unbind fail this check instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftArrow = null;
    target.mRightArrow = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
