/*
 * Connects each bound field of PLVideoTextureViewController to a view inside its inflated
 * controller layout. bind takes the Finder and the root source supplied by ButterKnife.bind, looks
 * up each of the fourteen views by resource id and assigns it to the matching field. unbind sets
 * those same fields back to null. The controller's init triggers bind through
 * ButterKnife.bind(this, this), and destroy triggers unbind through ButterKnife.unbind.
 */
package syt.qingplus.tv.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class PLVideoTextureViewController$$ViewBinder<T extends PLVideoTextureViewController>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout without one of these ids fails at bind time,
     * and the quoted field name is what the error reports. castView then converts the found view
     * to the declared field type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_view, "field 'imgView'");
        target.imgView = finder.castView(view, R.id.img_view, "field 'imgView'");
        view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
        target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
        view = finder.findRequiredView(source, R.id.text_current_time, "field 'textCurrentTime'");
        target.textCurrentTime = finder.castView(view, R.id.text_current_time,
                "field 'textCurrentTime'");
        view = finder.findRequiredView(source, R.id.text_duration, "field 'textDuration'");
        target.textDuration = finder.castView(view, R.id.text_duration, "field 'textDuration'");
        view = finder.findRequiredView(source, R.id.seekbar, "field 'seekbar'");
        target.seekbar = finder.castView(view, R.id.seekbar, "field 'seekbar'");
        view = finder.findRequiredView(source, R.id.layout_controller, "field 'layoutController'");
        target.layoutController = finder.castView(view, R.id.layout_controller,
                "field 'layoutController'");
        view = finder.findRequiredView(source, R.id.play_btn, "field 'playBtn'");
        target.playBtn = finder.castView(view, R.id.play_btn, "field 'playBtn'");
        view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
        view = finder.findRequiredView(source, R.id.btn_last, "field 'btnLast'");
        // btnLast and btnNext are declared as plain View, so the found view is assigned directly
        // without a cast.
        target.btnLast = view;
        view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
        target.btnNext = view;
        view = finder.findRequiredView(source, R.id.resolution_text, "field 'resolutionText'");
        target.resolutionText = finder.castView(view, R.id.resolution_text, "field 'resolutionText'");
        view = finder.findRequiredView(source, R.id.resolution_layout, "field 'resolutionLayout'");
        target.resolutionLayout = finder.castView(view, R.id.resolution_layout,
                "field 'resolutionLayout'");
        view = finder.findRequiredView(source, R.id.resolution_select_layout,
                "field 'resolutionSelectLayout'");
        target.resolutionSelectLayout = finder.castView(view, R.id.resolution_select_layout,
                "field 'resolutionSelectLayout'");
        view = finder.findRequiredView(source, R.id.layout_seekbar, "field 'layoutSeekbar'");
        target.layoutSeekbar = finder.castView(view, R.id.layout_seekbar, "field 'layoutSeekbar'");
    }

    /**
     * Clears every field that bind set, so the controller stops referencing the views; any
     * controller code that runs after this and touches those fields will find null.
     */
    @Override
    public void unbind(T target) {
        target.imgView = null;
        target.progressbar = null;
        target.textCurrentTime = null;
        target.textDuration = null;
        target.seekbar = null;
        target.layoutController = null;
        target.playBtn = null;
        target.rootLayout = null;
        target.btnLast = null;
        target.btnNext = null;
        target.resolutionText = null;
        target.resolutionLayout = null;
        target.resolutionSelectLayout = null;
        target.layoutSeekbar = null;
    }
}
