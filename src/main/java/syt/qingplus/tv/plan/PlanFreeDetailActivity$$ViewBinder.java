/*
 * ButterKnife view binder for PlanFreeDetailActivity: bind finds each of the seven views by
 * resource id in the given source, casts it to the field's declared type and stores it in the
 * activity's package-visible field, and unbind sets those same seven fields back to null. The
 * activity's ButterKnife.bind call is what runs this bind, so the layout must already be inflated
 * by then.
 */
package syt.qingplus.tv.plan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class PlanFreeDetailActivity$$ViewBinder<T extends PlanFreeDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, when the source has no view with that
        // id, so every id bound here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.plan_detail_title_image, "field 'planDetailTitleImage'");
        target.planDetailTitleImage = finder.castView(view, R.id.plan_detail_title_image, "field 'planDetailTitleImage'");
        view = finder.findRequiredView(source, R.id.plan_detail_name_text, "field 'planDetailNameText'");
        target.planDetailNameText = finder.castView(view, R.id.plan_detail_name_text, "field 'planDetailNameText'");
        view = finder.findRequiredView(source, R.id.plan_detail_add_button, "field 'planDetailAddButton'");
        target.planDetailAddButton = finder.castView(view, R.id.plan_detail_add_button, "field 'planDetailAddButton'");
        view = finder.findRequiredView(source, R.id.plan_detail_totaldays_text, "field 'planDetailTotaldaysText'");
        target.planDetailTotaldaysText = finder.castView(view, R.id.plan_detail_totaldays_text, "field 'planDetailTotaldaysText'");
        view = finder.findRequiredView(source, R.id.plan_detail_desc_text, "field 'planDetailDescText'");
        target.planDetailDescText = finder.castView(view, R.id.plan_detail_desc_text, "field 'planDetailDescText'");
        view = finder.findRequiredView(source, R.id.tv_stage_name, "field 'tvStageName'");
        target.tvStageName = finder.castView(view, R.id.tv_stage_name, "field 'tvStageName'");
        view = finder.findRequiredView(source, R.id.ll_stage, "field 'llStage'");
        target.llStage = finder.castView(view, R.id.ll_stage, "field 'llStage'");
    }

    @Override
    public void unbind(T target) {
        // Only the references held by the activity are cleared; the list must match the fields
        // assigned in bind.
        target.planDetailTitleImage = null;
        target.planDetailNameText = null;
        target.planDetailAddButton = null;
        target.planDetailTotaldaysText = null;
        target.planDetailDescText = null;
        target.tvStageName = null;
        target.llStage = null;
    }
}
