/*
 * Binds one day tile's root layout and name text view by ID for a view holder, casting each to its
 * declared type; unbind sets both back to null. A missing or mistyped view raises an error that
 * names the field.
 */
package syt.qingplus.tv.training.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class TrainingDaysActivity$TrainingDaySelectAdapter$MyViewHolder$$ViewBinder<T extends TrainingDaysActivity.TrainingDaySelectAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.training_day_grid_item_rootlayout, "field 'rootLayout'");
    target.rootLayout = (RelativeLayout) finder.castView(view, R.id.training_day_grid_item_rootlayout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.training_day_grid_item_name, "field 'nameText'");
    target.nameText = (TextView) finder.castView(view, R.id.training_day_grid_item_name, "field 'nameText'");
  }

  @Override
  public void unbind(T target) {
    target.rootLayout = null;
    target.nameText = null;
  }
}
