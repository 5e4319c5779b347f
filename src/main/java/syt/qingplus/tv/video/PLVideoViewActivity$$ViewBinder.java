/*
 * Binds the video_view and video_controller views of a PLVideoViewActivity layout to its videoView
 * and videoController fields, and clears both on unbind. ButterKnife.bind runs bind after
 * setContentView, and ButterKnife.unbind runs unbind, which leaves both fields null.
 */
package syt.qingplus.tv.video;

import android.view.View;

import butterknife.ButterKnife;

import com.pili.pldroid.player.widget.PLVideoView;

import syt.qingplus.tv.R;

public class PLVideoViewActivity$$ViewBinder<T extends PLVideoViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.video_controller, "field 'videoController'");
    target.videoController = finder.castView(view, R.id.video_controller, "field 'videoController'");
  }

  @Override public void unbind(T target) {
    target.videoView = null;
    target.videoController = null;
  }
}
