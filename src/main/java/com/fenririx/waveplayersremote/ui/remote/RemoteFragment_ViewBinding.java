/*
 * Connects a RemoteFragment to the views in its layout and wires the remote's controls to the
 * fragment's handler methods. The constructor looks up each view by id under the given root view,
 * stores typed references in the fragment's fields, and gives eight controls a debounced click
 * listener plus a shared long-click listener, keeping those eight views here. unbind() undoes this
 * once: it clears the fragment fields, detaches both listeners from each kept view and drops the
 * references, and a second call throws.
 */
package com.fenririx.waveplayersremote.ui.remote;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenririx.waveplayersremote.R;
import com.fenririx.waveplayersremote.ui.PressableImageView;

public final class RemoteFragment_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind(), which is how a repeated unbind is detected and rejected.
   */
  private RemoteFragment target;

  private View mTogglePlayView;

  private View mWaveHandView;

  /**
   * The fragment keeps no field for this view or the five below, so these members are the only way
   * unbind() can reach them to remove their listeners.
   */
  private View mAudioTrackView;

  private View mSubtitlesView;

  private View mFullscreenView;

  private View mRepeatView;

  private View mSkipNextView;

  private View mSkipPreviousView;

  public RemoteFragment_ViewBinding(final RemoteFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is missing under source or
    // the view has a different type, so the layout must contain every id used here.
    target.mRemoteBackgroundImageView =
        Utils.findRequiredViewAsType(
            source, R.id.remote_background_image_view, "field 'mRemoteBackgroundImageView'", ImageView.class);
    target.mCurrentPositionTextView =
        Utils.findRequiredViewAsType(
            source, R.id.current_position_textView, "field 'mCurrentPositionTextView'", TextView.class);
    target.mEndPositionTextView =
        Utils.findRequiredViewAsType(
            source, R.id.end_position_textView, "field 'mEndPositionTextView'", TextView.class);
    target.mProgressSeekBar =
        Utils.findRequiredViewAsType(
            source, R.id.progress_seekBar, "field 'mProgressSeekBar'", SeekBar.class);
    target.mVolumeSeekBar =
        Utils.findRequiredViewAsType(
            source, R.id.volume_seekBar, "field 'mVolumeSeekBar'", SeekBar.class);
    // The toggle-play view is both a fragment field and a click target. It is found once untyped,
    // then cast for the field, and the description string lists all three uses so an error message
    // can name them.
    view =
        Utils.findRequiredView(
            source,
            R.id.toggle_play_imageView,
            "field 'mTogglePlayImageView', method 'togglePlay', and method"
                + " 'onControlLongClick'");
    target.mTogglePlayImageView =
        Utils.castView(view, R.id.toggle_play_imageView, "field 'mTogglePlayImageView'", ImageView.class);
    // This reference is kept so unbind() can clear the two listeners attached below.
    mTogglePlayView = view;
    // DebouncingOnClickListener ignores a click that arrives right after one it has just handled,
    // so a quick double tap reaches togglePlay only once.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.togglePlay();
          }
        });
    // All eight controls share onControlLongClick and pass in the pressed view, so one handler can
    // tell which control was held. Returning true consumes the long press, and Android then skips
    // the click that would otherwise follow.
    view.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View p0) {
            return target.onControlLongClick(p0);
          }
        });
    // The two jump buttons get fields but no listeners in this class, so unbind() only nulls their
    // fields.
    target.mJumpForwardImageView =
        Utils.findRequiredViewAsType(
            source, R.id.jump_forward_imageView, "field 'mJumpForwardImageView'", PressableImageView.class);
    target.mJumpBackwardImageView =
        Utils.findRequiredViewAsType(
            source, R.id.jump_backward_imageView, "field 'mJumpBackwardImageView'", PressableImageView.class);
    // The wave-hand control follows the same pattern as toggle-play: one untyped lookup, a cast
    // for the field, then the click and long-click listeners.
    view =
        Utils.findRequiredView(
            source,
            R.id.wave_hand_imageView,
            "field 'mWaveHandImageView', method 'onWaveHandSwitchClick', and method 'onControlLongClick'");
    target.mWaveHandImageView =
        Utils.castView(view, R.id.wave_hand_imageView, "field 'mWaveHandImageView'", ImageView.class);
    mWaveHandView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onWaveHandSwitchClick();
          }
        });
    view.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View p0) {
            return target.onControlLongClick(p0);
          }
        });
    // From this control on, views receive listeners only and are not stored on the fragment, so
    // the member kept here is their only reference for unbind().
    view = Utils.findRequiredView(source, R.id.audio_track_imageView, "method 'nextAudioTrack' and method 'onControlLongClick'");
    mAudioTrackView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.nextAudioTrack();
          }
        });
    view.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View p0) {
            return target.onControlLongClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.subtitles_imageView, "method 'nextSubtitles' and method 'onControlLongClick'");
    mSubtitlesView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.nextSubtitles();
          }
        });
    view.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View p0) {
            return target.onControlLongClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.fullscreen_imageView, "method 'toggleFullscreen' and method 'onControlLongClick'");
    mFullscreenView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.toggleFullscreen();
          }
        });
    view.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View p0) {
            return target.onControlLongClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.repeat_imageView, "method 'toggleRepeatMode' and method 'onControlLongClick'");
    mRepeatView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.toggleRepeatMode();
          }
        });
    view.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View p0) {
            return target.onControlLongClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.skip_next_imageView, "method 'nextFile' and method 'onControlLongClick'");
    mSkipNextView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.nextFile();
          }
        });
    view.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View p0) {
            return target.onControlLongClick(p0);
          }
        });
    view =
        Utils.findRequiredView(source, R.id.skip_previous_imageView, "method 'previousFile' and method 'onControlLongClick'");
    mSkipPreviousView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.previousFile();
          }
        });
    view.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View p0) {
            return target.onControlLongClick(p0);
          }
        });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the member is cleared, so the rest of the method can
    // still reach the fragment.
    RemoteFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first means a second unbind() throws above instead of calling methods on
    // views that are already null.
    this.target = null;

    // Every fragment field set in the constructor is nulled so the fragment does not keep views
    // from a layout that has been torn down.
    target.mRemoteBackgroundImageView = null;
    target.mCurrentPositionTextView = null;
    target.mEndPositionTextView = null;
    target.mProgressSeekBar = null;
    target.mVolumeSeekBar = null;
    target.mTogglePlayImageView = null;
    target.mJumpForwardImageView = null;
    target.mJumpBackwardImageView = null;
    target.mWaveHandImageView = null;

    // Each listener is removed before the reference is dropped, because the anonymous listeners
    // capture target and would otherwise keep the fragment reachable through its views.
    mTogglePlayView.setOnClickListener(null);
    mTogglePlayView.setOnLongClickListener(null);
    mTogglePlayView = null;
    mWaveHandView.setOnClickListener(null);
    mWaveHandView.setOnLongClickListener(null);
    mWaveHandView = null;
    mAudioTrackView.setOnClickListener(null);
    mAudioTrackView.setOnLongClickListener(null);
    mAudioTrackView = null;
    mSubtitlesView.setOnClickListener(null);
    mSubtitlesView.setOnLongClickListener(null);
    mSubtitlesView = null;
    mFullscreenView.setOnClickListener(null);
    mFullscreenView.setOnLongClickListener(null);
    mFullscreenView = null;
    mRepeatView.setOnClickListener(null);
    mRepeatView.setOnLongClickListener(null);
    mRepeatView = null;
    mSkipNextView.setOnClickListener(null);
    mSkipNextView.setOnLongClickListener(null);
    mSkipNextView = null;
    mSkipPreviousView.setOnClickListener(null);
    mSkipPreviousView.setOnLongClickListener(null);
    mSkipPreviousView = null;
  }
}
