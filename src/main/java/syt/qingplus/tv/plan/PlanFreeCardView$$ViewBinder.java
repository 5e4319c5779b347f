/*
 * Wires the ten view fields of PlanFreeCardView to their views in the inflated layout, and clears
 * them again. bind looks up each view by id with findRequiredView, which throws with the quoted
 * field description when the id is absent; castView then converts the view to the field's declared
 * type. unbind nulls every field so the card no longer references its child views. Binding runs
 * from ButterKnife.bind in the card's init.
 */
package syt.qingplus.tv.plan;

import android.view.View;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class PlanFreeCardView$$ViewBinder<T extends PlanFreeCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_view, "field 'imgView'");
    target.imgView = finder.castView(view, R.id.img_view, "field 'imgView'");
    view = finder.findRequiredView(source, R.id.text_status, "field 'textStatus'");
    target.textStatus = finder.castView(view, R.id.text_status, "field 'textStatus'");
    view = finder.findRequiredView(source, R.id.text_progress, "field 'textProgress'");
    target.textProgress = finder.castView(view, R.id.text_progress, "field 'textProgress'");
    view = finder.findRequiredView(source, R.id.text_day, "field 'textDay'");
    target.textDay = finder.castView(view, R.id.text_day, "field 'textDay'");
    view = finder.findRequiredView(source, R.id.text_apparatus, "field 'textApparatus'");
    target.textApparatus = finder.castView(view, R.id.text_apparatus, "field 'textApparatus'");
    view = finder.findRequiredView(source, R.id.text_name, "field 'textName'");
    target.textName = finder.castView(view, R.id.text_name, "field 'textName'");
    view = finder.findRequiredView(source, R.id.layout_add_plan, "field 'layoutAddPlan'");
    target.layoutAddPlan = finder.castView(view, R.id.layout_add_plan, "field 'layoutAddPlan'");
    view = finder.findRequiredView(source, R.id.layout_plan, "field 'layoutPlan'");
    target.layoutPlan = finder.castView(view, R.id.layout_plan, "field 'layoutPlan'");
    // viewChecked is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_checked, "field 'viewChecked'");
    target.viewChecked = view;
    view = finder.findRequiredView(source, R.id.iv_lock, "field 'ivLock'");
    target.ivLock = finder.castView(view, R.id.iv_lock, "field 'ivLock'");
  }

  @Override public void unbind(T target) {
    target.imgView = null;
    target.textStatus = null;
    target.textProgress = null;
    target.textDay = null;
    target.textApparatus = null;
    target.textName = null;
    target.layoutAddPlan = null;
    target.layoutPlan = null;
    target.viewChecked = null;
    target.ivLock = null;
  }
}
