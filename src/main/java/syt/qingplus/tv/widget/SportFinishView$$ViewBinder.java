/*
 * Finds the date, sport name, sport times, calorie and confirm text views of the sport finish
 * layout inside the source and casts each into the matching field of the target. Each lookup is
 * required, so a layout missing one of these ids makes bind fail with the quoted field name.
 */
package syt.qingplus.tv.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class SportFinishView$$ViewBinder<T extends SportFinishView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_date, "field 'textDate'");
    target.textDate = finder.castView(view, R.id.text_date, "field 'textDate'");
    view = finder.findRequiredView(source, R.id.text_sport_name, "field 'text_sport_name'");
    target.text_sport_name = finder.castView(view, R.id.text_sport_name, "field 'text_sport_name'");
    view = finder.findRequiredView(source, R.id.text_sport_times, "field 'text_sport_times'");
    target.text_sport_times = finder.castView(view, R.id.text_sport_times, "field 'text_sport_times'");
    view = finder.findRequiredView(source, R.id.text_kcal, "field 'textKcal'");
    target.textKcal = finder.castView(view, R.id.text_kcal, "field 'textKcal'");
    view = finder.findRequiredView(source, R.id.text_confirm, "field 'textConfirm'");
    target.textConfirm = finder.castView(view, R.id.text_confirm, "field 'textConfirm'");
  }

  /**
   * All five fields are nulled so the target stops referencing the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.textDate = null;
    target.text_sport_name = null;
    target.text_sport_times = null;
    target.textKcal = null;
    target.textConfirm = null;
  }
}
