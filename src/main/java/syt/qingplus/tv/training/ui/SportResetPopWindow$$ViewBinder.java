/*
 * Binds the rest dialog's five view fields from its layout and clears them again. bind looks up
 * each required view by ID in the source, casts it to the field's declared type and assigns it.
 * unbind sets the same five fields back to null. The quoted field name goes into the error raised
 * when a view is absent or has the wrong type.
 */
package syt.qingplus.tv.training.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import syt.qingplus.tv.R;

public class SportResetPopWindow$$ViewBinder<T extends SportResetPopWindow> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = (CircularProgressBar) finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.progress_text, "field 'progressText'");
    target.progressText = (TextView) finder.castView(view, R.id.progress_text, "field 'progressText'");
    view = finder.findRequiredView(source, R.id.kcal_text, "field 'kcalText'");
    target.kcalText = (TextView) finder.castView(view, R.id.kcal_text, "field 'kcalText'");
    view = finder.findRequiredView(source, R.id.kcal_like_text, "field 'kcalLikeText'");
    target.kcalLikeText = (TextView) finder.castView(view, R.id.kcal_like_text, "field 'kcalLikeText'");
    view = finder.findRequiredView(source, R.id.next_name_text, "field 'nextNameText'");
    target.nextNameText = (TextView) finder.castView(view, R.id.next_name_text, "field 'nextNameText'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the dialog's references to its views, so any later use of them
    // throws NullPointerException.
    target.progressbar = null;
    target.progressText = null;
    target.kcalText = null;
    target.kcalLikeText = null;
    target.nextNameText = null;
  }
}
