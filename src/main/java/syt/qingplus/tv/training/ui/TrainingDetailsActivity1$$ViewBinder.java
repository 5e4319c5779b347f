/*
 * Looks up the eight views of the training details screen by resource id in the given source and
 * stores each one in the matching package-visible field of TrainingDetailsActivity1.
 * ButterKnife.bind(this) in onCreate must therefore run before any of those fields is read, and
 * unbind sets the same fields back to null.
 */
package syt.qingplus.tv.training.ui;

import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class TrainingDetailsActivity1$$ViewBinder<T extends TrainingDetailsActivity1> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws an exception naming the field when the id is not in the
   * layout, and castView does the same when the view found is not the field's type. A layout
   * change that drops or retypes one of these ids therefore breaks binding at start-up.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.training_detail_title_image, "field 'mTitleImage'");
    target.mTitleImage = finder.castView(view, R.id.training_detail_title_image, "field 'mTitleImage'");
    view = finder.findRequiredView(source, R.id.training_detail_name_text, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.training_detail_name_text, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.training_detail_totaldays_text, "field 'mTotalDaysText'");
    target.mTotalDaysText = finder.castView(view, R.id.training_detail_totaldays_text, "field 'mTotalDaysText'");
    view = finder.findRequiredView(source, R.id.training_detail_intensity_ratingbar, "field 'mIntensityRatingBar'");
    target.mIntensityRatingBar = finder.castView(view, R.id.training_detail_intensity_ratingbar, "field 'mIntensityRatingBar'");
    view = finder.findRequiredView(source, R.id.training_detail_site_text, "field 'mSiteText'");
    target.mSiteText = finder.castView(view, R.id.training_detail_site_text, "field 'mSiteText'");
    view = finder.findRequiredView(source, R.id.training_detail_desc_text, "field 'mDescText'");
    target.mDescText = finder.castView(view, R.id.training_detail_desc_text, "field 'mDescText'");
    // The two horizontal grids are separate: the first holds the day tiles and the second holds
    // the sport list for the selected day.
    view = finder.findRequiredView(source, R.id.training_day_select_gridview, "field 'mDaysSelectGridView'");
    target.mDaysSelectGridView = finder.castView(view, R.id.training_day_select_gridview, "field 'mDaysSelectGridView'");
    view = finder.findRequiredView(source, R.id.training_day_sport_gridview, "field 'mDaysSportGridView'");
    target.mDaysSportGridView = finder.castView(view, R.id.training_day_sport_gridview, "field 'mDaysSportGridView'");
  }

  /**
   * Any id added to bind needs a matching null assignment here, so that no view is kept after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mTitleImage = null;
    target.mNameText = null;
    target.mTotalDaysText = null;
    target.mIntensityRatingBar = null;
    target.mSiteText = null;
    target.mDescText = null;
    target.mDaysSelectGridView = null;
    target.mDaysSportGridView = null;
  }
}
