/*
 * Assigns the day-selection screen's title text view and horizontal grid view from the layout by
 * ID, casting each to its field type; unbind nulls both. A missing view, or one of another type,
 * raises an error that names the field.
 */
package syt.qingplus.tv.training.ui;

import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class TrainingDaysActivity$$ViewBinder<T extends TrainingDaysActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.training_day_select_title, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) finder.castView(view, R.id.training_day_select_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.training_day_select_gridview, "field 'mHorizontalGridView'");
    target.mHorizontalGridView = (HorizontalGridView) finder.castView(view, R.id.training_day_select_gridview, "field 'mHorizontalGridView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleTextView = null;
    target.mHorizontalGridView = null;
  }
}
