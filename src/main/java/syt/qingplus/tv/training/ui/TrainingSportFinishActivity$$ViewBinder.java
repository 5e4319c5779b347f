/*
 * ButterKnife binder for TrainingSportFinishActivity. bind looks up six views by id in the source
 * and casts each into the matching field of the target, and unbind sets the same fields back to
 * null.
 */
package syt.qingplus.tv.training.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class TrainingSportFinishActivity$$ViewBinder<T extends syt.qingplus.tv.training.ui.TrainingSportFinishActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the layout, naming the field in its message,
   * so every one of these ids must exist in the activity's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.finish_time_text, "field 'finishTimeText'");
    target.finishTimeText = finder.castView(view, R.id.finish_time_text, "field 'finishTimeText'");
    view = finder.findRequiredView(source, R.id.kcal_text, "field 'kcalText'");
    target.kcalText = finder.castView(view, R.id.kcal_text, "field 'kcalText'");
    view = finder.findRequiredView(source, R.id.kcal_like_text, "field 'kcalLikeText'");
    target.kcalLikeText = finder.castView(view, R.id.kcal_like_text, "field 'kcalLikeText'");
    view = finder.findRequiredView(source, R.id.consume_time_text, "field 'consumeTimeText'");
    target.consumeTimeText = finder.castView(view, R.id.consume_time_text, "field 'consumeTimeText'");
    view = finder.findRequiredView(source, R.id.sport_num_text, "field 'sportNumText'");
    target.sportNumText = finder.castView(view, R.id.sport_num_text, "field 'sportNumText'");
    view = finder.findRequiredView(source, R.id.add_feed_btn, "field 'addFeedBtn'");
    target.addFeedBtn = finder.castView(view, R.id.add_feed_btn, "field 'addFeedBtn'");
  }

  /**
   * Clearing the fields drops the view references once the target is unbound.
   */
  @Override public void unbind(T target) {
    target.finishTimeText = null;
    target.kcalText = null;
    target.kcalLikeText = null;
    target.consumeTimeText = null;
    target.sportNumText = null;
    target.addFeedBtn = null;
  }
}
