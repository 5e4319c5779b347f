/*
 * Connects the controller's view fields to the views in its inflated layout, and disconnects them
 * again. bind looks up each of eight ids in source, casts each view to its field's type and stores
 * it in target. unbind sets the same eight fields back to null, so any later use of them through
 * target sees null.
 */
package syt.qingplus.tv.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class PLVideoViewController$$ViewBinder<T extends PLVideoViewController> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is required: a lookup that finds no view fails, and the quoted text names the field in
   * that failure. The order of the pairs does not matter, because each pair writes only its own
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_view, "field 'imgView'");
    target.imgView = finder.castView(view, R.id.img_view, "field 'imgView'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.text_current_time, "field 'textCurrentTime'");
    target.textCurrentTime = finder.castView(view, R.id.text_current_time, "field 'textCurrentTime'");
    view = finder.findRequiredView(source, R.id.text_duration, "field 'textDuration'");
    target.textDuration = finder.castView(view, R.id.text_duration, "field 'textDuration'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekbar'");
    target.seekbar = finder.castView(view, R.id.seekbar, "field 'seekbar'");
    view = finder.findRequiredView(source, R.id.layout_controller, "field 'layoutController'");
    target.layoutController = finder.castView(view, R.id.layout_controller, "field 'layoutController'");
    view = finder.findRequiredView(source, R.id.play_btn, "field 'playBtn'");
    target.playBtn = finder.castView(view, R.id.play_btn, "field 'playBtn'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
  }

  /**
   * Touches only the eight fields that bind set; the views themselves stay in place.
   */
  @Override public void unbind(T target) {
    target.imgView = null;
    target.progressbar = null;
    target.textCurrentTime = null;
    target.textDuration = null;
    target.seekbar = null;
    target.layoutController = null;
    target.playBtn = null;
    target.rootLayout = null;
  }
}
