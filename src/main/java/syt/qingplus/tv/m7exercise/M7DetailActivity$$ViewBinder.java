package syt.qingplus.tv.m7exercise;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class M7DetailActivity$$ViewBinder<T extends M7DetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field name if the layout lacks the id. castView
        // fails if the view is not the declared type.
        View view = (View) finder.findRequiredView(source, R.id.m7_detail_title_image, "field 'm7DetailTitleImage'");
        target.m7DetailTitleImage = (ImageView) finder.castView(view, R.id.m7_detail_title_image, "field 'm7DetailTitleImage'");
        View view1 = (View) finder.findRequiredView(source, R.id.m7_plan_title, "field 'm7DetailNameText'");
        target.m7DetailNameText = (TextView) finder.castView(view1, R.id.m7_plan_title, "field 'm7DetailNameText'");
        View view2 = (View) finder.findRequiredView(source, R.id.ll_open_challenge, "field 'llOpenChallenge'");
        target.llOpenChallenge = (LinearLayout) finder.castView(view2, R.id.ll_open_challenge, "field 'llOpenChallenge'");
        View view3 = (View) finder.findRequiredView(source, R.id.iv_challenge, "field 'ivChallenge'");
        target.ivChallenge = (ImageView) finder.castView(view3, R.id.iv_challenge, "field 'ivChallenge'");
        View view4 = (View) finder.findRequiredView(source, R.id.tv_m7_open_challenge_text, "field 'tvChallengeText'");
        target.tvChallengeText = (TextView) finder.castView(view4, R.id.tv_m7_open_challenge_text, "field 'tvChallengeText'");
        View view5 = (View) finder.findRequiredView(source, R.id.m7_plan_rule, "field 'challengeRule'");
        target.challengeRule = (TextView) finder.castView(view5, R.id.m7_plan_rule, "field 'challengeRule'");
        View view6 = (View) finder.findRequiredView(source, R.id.m7_plan_desc, "field 'planDesc'");
        target.planDesc = (TextView) finder.castView(view6, R.id.m7_plan_desc, "field 'planDesc'");
        View view7 = (View) finder.findRequiredView(source, R.id.m7_detail_day_row_frame, "field 'm7DetailDayRowFrame'");
        target.m7DetailDayRowFrame = (FrameLayout) finder.castView(view7, R.id.m7_detail_day_row_frame, "field 'm7DetailDayRowFrame'");
    }

    @Override
    public void unbind(T target) {
        // Called from ButterKnife.unbind in onDestroy. After this every bound field is null, so
        // any later callback touching them hits a NullPointerException.
        target.m7DetailTitleImage = null;
        target.m7DetailNameText = null;
        target.llOpenChallenge = null;
        target.ivChallenge = null;
        target.tvChallengeText = null;
        target.challengeRule = null;
        target.planDesc = null;
        target.m7DetailDayRowFrame = null;
    }
}
