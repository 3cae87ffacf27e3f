/*
 * Binds the views of WaveTutorialActivity to its fields by id: a radio group, an image, the title
 * and description texts, a button, the root constraint layout and the toolbar. unbind sets all of
 * them back to null and may run only once, so the activity must not touch these fields afterwards.
 */
package com.fenririx.waveplayersremote.ui.tutorial;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenririx.waveplayersremote.R;

public final class WaveTutorialActivity_ViewBinding implements Unbinder {
  private WaveTutorialActivity target;

  public WaveTutorialActivity_ViewBinding(WaveTutorialActivity target) {
    // Uses the window's decor view as the search root, so this constructor must run after the
    // content view is set or the required lookups will throw.
    this(target, target.getWindow().getDecorView());
  }

  public WaveTutorialActivity_ViewBinding(WaveTutorialActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if its id is missing from the source tree or
    // the view has a different type. Binding therefore stops at the first missing view, and the
    // fields after it stay unassigned.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.tutorial_RadioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.tutorial_screen_imageView, "field 'mImageView'", ImageView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.tutorial_description_textView, "field 'mDescriptionTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tutorial_title_textView, "field 'mTitleTextView'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.tutorial_button, "field 'mButton'", Button.class);
    // The root constraint layout is found by id inside source like the other views, so source must
    // contain that layout, not be it alone.
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.tutorial_fragment_root_constraintLayout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tutorial_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WaveTutorialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind fails the check above instead of clearing the
    // fields again.
    this.target = null;

    target.mRadioGroup = null;
    target.mImageView = null;
    target.mDescriptionTextView = null;
    target.mTitleTextView = null;
    target.mButton = null;
    target.mConstraintLayout = null;
    target.mToolbar = null;
  }
}
