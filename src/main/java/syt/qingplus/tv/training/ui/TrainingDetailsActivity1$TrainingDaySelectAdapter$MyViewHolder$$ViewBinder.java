/*
 * Fills the three view fields of a day tile holder from its inflated item view. The MyViewHolder
 * constructor triggers this through ButterKnife.bind(this, itemView), so the fields are set before
 * onBindViewHolder uses them, and unbind sets all three back to null.
 */
package syt.qingplus.tv.training.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class TrainingDetailsActivity1$TrainingDaySelectAdapter$MyViewHolder$$ViewBinder<T extends TrainingDetailsActivity1.TrainingDaySelectAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id, or a view of the wrong type, stops binding with an exception that names the
   * field: rootLayout, nameText or playImage.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.training_day_grid_item_rootlayout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.training_day_grid_item_rootlayout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.training_day_grid_item_name, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.training_day_grid_item_name, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.training_day_grid_item_play, "field 'playImage'");
    target.playImage = finder.castView(view, R.id.training_day_grid_item_play, "field 'playImage'");
  }

  @Override public void unbind(T target) {
    target.rootLayout = null;
    target.nameText = null;
    target.playImage = null;
  }
}
