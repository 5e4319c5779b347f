/*
 * Connects the dialog's lv_stages field to its layout view: bind looks up the required view by id
 * and casts it into the field, and unbind clears that field again.
 */
package syt.qingplus.tv.widget;

import android.view.View;

import syt.qingplus.tv.R;

public class StageChoosingDialog$$ViewBinder<T extends syt.qingplus.tv.widget.StageChoosingDialog> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_stages, "field 'lv_stages'");
        target.lv_stages = finder.castView(view, R.id.lv_stages, "field 'lv_stages'");
    }

    @Override public void unbind(T target) {
        target.lv_stages = null;
    }
}
