/*
 * Binds the card's child views for PaidPlanCardView. bind looks up each of eight ids in the
 * inflated card layout and stores the view in the card's package-visible field, casting to
 * ImageView or TextView where the field needs it. unbind clears every field again. bind has to run
 * after the card's layout is inflated into the source view, because each lookup is a required one.
 */
package syt.qingplus.tv.m7exercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class PaidPlanCardView$$ViewBinder<T extends PaidPlanCardView> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when the id is absent from the source, so a layout without any of
     * these ids breaks binding. The string argument only names the field in that failure message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_view, "field 'imgView'");
        target.imgView = finder.castView(view, R.id.img_view, "field 'imgView'");
        view = finder.findRequiredView(source, R.id.text_status, "field 'textStatus'");
        target.textStatus = finder.castView(view, R.id.text_status, "field 'textStatus'");
        view = finder.findRequiredView(source, R.id.text_day, "field 'textDay'");
        target.textDay = finder.castView(view, R.id.text_day, "field 'textDay'");
        view = finder.findRequiredView(source, R.id.text_apparatus, "field 'textApparatus'");
        target.textApparatus = finder.castView(view, R.id.text_apparatus, "field 'textApparatus'");
        view = finder.findRequiredView(source, R.id.text_progress, "field 'textProgress'");
        target.textProgress = finder.castView(view, R.id.text_progress, "field 'textProgress'");
        view = finder.findRequiredView(source, R.id.text_video_status, "field 'textVideoStatus'");
        target.textVideoStatus = finder.castView(view, R.id.text_video_status, "field 'textVideoStatus'");
        // No cast here because viewChecked is declared as a plain View.
        view = finder.findRequiredView(source, R.id.view_checked, "field 'viewChecked'");
        target.viewChecked = view;
        view = finder.findRequiredView(source, R.id.iv_lock, "field 'ivLock'");
        target.ivLock = finder.castView(view, R.id.iv_lock, "field 'ivLock'");
    }

    /**
     * Nulls the same eight fields that bind fills, so the card no longer holds references to its
     * child views.
     */
    @Override public void unbind(T target) {
        target.imgView = null;
        target.textStatus = null;
        target.textDay = null;
        target.textApparatus = null;
        target.textProgress = null;
        target.textVideoStatus = null;
        target.viewChecked = null;
        target.ivLock = null;
    }
}
