/*
 * Copies the views of a VideoPlayActivity's layout into the activity's annotated fields, and
 * clears them again. bind runs each lookup in turn against source, which is the root that Butter
 * Knife's Finder searches, and casts each match to the field's declared type. unbind sets the same
 * sixteen fields back to null. The ids and field names here have to match the @Bind annotations on
 * the activity, because the pairing depends on both.
 */
package syt.qingplus.tv.training.ui;

import android.view.View;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class VideoPlayActivity$$ViewBinder<T extends VideoPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each findRequiredView call fails with an error naming the field from its description string
    // when the id is absent from source. A layout missing any of these sixteen views therefore
    // stops binding at that lookup. One local view variable is reused for every lookup.
    View view;
    view = finder.findRequiredView(source, R.id.videoview, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoview, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.left_btn, "field 'leftBtn'");
    target.leftBtn = finder.castView(view, R.id.left_btn, "field 'leftBtn'");
    view = finder.findRequiredView(source, R.id.right_btn, "field 'rightBtn'");
    target.rightBtn = finder.castView(view, R.id.right_btn, "field 'rightBtn'");
    view = finder.findRequiredView(source, R.id.play_btn, "field 'playBtn'");
    target.playBtn = finder.castView(view, R.id.play_btn, "field 'playBtn'");
    view = finder.findRequiredView(source, R.id.explain_btn, "field 'explainBtn'");
    target.explainBtn = finder.castView(view, R.id.explain_btn, "field 'explainBtn'");
    view = finder.findRequiredView(source, R.id.volume_btn, "field 'volumeBtn'");
    target.volumeBtn = finder.castView(view, R.id.volume_btn, "field 'volumeBtn'");
    view = finder.findRequiredView(source, R.id.count_text, "field 'countText'");
    target.countText = finder.castView(view, R.id.count_text, "field 'countText'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
    target.timeText = finder.castView(view, R.id.time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.countdown_text, "field 'countDownText'");
    target.countDownText = finder.castView(view, R.id.countdown_text, "field 'countDownText'");
    view = finder.findRequiredView(source, R.id.current_sport_name_text, "field 'currentSportNameText'");
    target.currentSportNameText = finder.castView(view, R.id.current_sport_name_text, "field 'currentSportNameText'");
    view = finder.findRequiredView(source, R.id.next_sport_name_text, "field 'nextSportNameText'");
    target.nextSportNameText = finder.castView(view, R.id.next_sport_name_text, "field 'nextSportNameText'");
    view = finder.findRequiredView(source, R.id.sportname_text, "field 'sportnameText'");
    target.sportnameText = finder.castView(view, R.id.sportname_text, "field 'sportnameText'");
    view = finder.findRequiredView(source, R.id.popwindow_layout, "field 'popwindowLayout'");
    target.popwindowLayout = finder.castView(view, R.id.popwindow_layout, "field 'popwindowLayout'");
    view = finder.findRequiredView(source, R.id.overall_progressbar, "field 'overallProgressbar'");
    target.overallProgressbar = finder.castView(view, R.id.overall_progressbar, "field 'overallProgressbar'");
    view = finder.findRequiredView(source, R.id.overall_layout, "field 'overallLayout'");
    target.overallLayout = finder.castView(view, R.id.overall_layout, "field 'overallLayout'");
    view = finder.findRequiredView(source, R.id.overall_progress_text, "field 'overallProgressText'");
    target.overallProgressText = finder.castView(view, R.id.overall_progress_text, "field 'overallProgressText'");
  }

  /**
   * Nulling every bound field drops the activity's references to its views. Any later use of them
   * through the activity throws a NullPointerException until bind runs again.
   */
  @Override public void unbind(T target) {
    target.videoView = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.playBtn = null;
    target.explainBtn = null;
    target.volumeBtn = null;
    target.countText = null;
    target.timeText = null;
    target.countDownText = null;
    target.currentSportNameText = null;
    target.nextSportNameText = null;
    target.sportnameText = null;
    target.popwindowLayout = null;
    target.overallProgressbar = null;
    target.overallLayout = null;
    target.overallProgressText = null;
  }
}
