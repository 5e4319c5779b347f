/*
 * Copies the four views of a sport list item into the matching fields of a
 * TrainingSportAdapter.MyViewHolder and clears them again; ButterKnife runs bind when the holder's
 * constructor calls ButterKnife.bind.
 */
package syt.qingplus.tv.training.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;
import syt.qingplus.tv.widget.VideoCardView;

public class TrainingSportAdapter$MyViewHolder$$ViewBinder<T extends syt.qingplus.tv.training.adapter.TrainingSportAdapter.MyViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up by its id in source and cast to the field's type; findRequiredView
   * fails with the quoted field description if the inflated layout lacks that id.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.training_day_sport_card, "field 'mSportCardView'");
    target.mSportCardView = finder.castView(view, R.id.training_day_sport_card, "field 'mSportCardView'");
    view = finder.findRequiredView(source, R.id.training_day_sport_video_card, "field 'videoCardView'");
    target.videoCardView = finder.castView(view, R.id.training_day_sport_video_card, "field 'videoCardView'");
    view = finder.findRequiredView(source, R.id.training_day_sport_name_text, "field 'mSportNameText'");
    target.mSportNameText = finder.castView(view, R.id.training_day_sport_name_text, "field 'mSportNameText'");
    view = finder.findRequiredView(source, R.id.training_day_content_text, "field 'mSportContentText'");
    target.mSportContentText = finder.castView(view, R.id.training_day_content_text, "field 'mSportContentText'");
  }

  /**
   * Drops the view references so the holder no longer keeps the item views reachable.
   */
  @Override public void unbind(T target) {
    target.mSportCardView = null;
    target.videoCardView = null;
    target.mSportNameText = null;
    target.mSportContentText = null;
  }
}
