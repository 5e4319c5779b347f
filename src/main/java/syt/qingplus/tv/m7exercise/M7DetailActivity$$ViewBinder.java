/*
 * Looks up the eight views of the M7 detail layout and stores each one in the matching field of an
 * M7DetailActivity, then clears those fields again. bind goes through the ids in a fixed order,
 * using findRequiredView and then castView, so binding stops at the first id the layout lacks.
 * unbind is meant to follow bind, and it sets every field back to null so the views are not held
 * after the screen is gone.
 */
package syt.qingplus.tv.m7exercise;

import android.view.View;

import butterknife.ButterKnife;

import syt.qingplus.tv.R;

public class M7DetailActivity$$ViewBinder<T extends M7DetailActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup. The quoted text names the target field and is
        // the description ButterKnife reports when the view is absent or has the wrong type.
        View view;
        view = finder.findRequiredView(source, R.id.m7_detail_title_image, "field 'm7DetailTitleImage'");
        target.m7DetailTitleImage = finder.castView(view, R.id.m7_detail_title_image, "field 'm7DetailTitleImage'");
        view = finder.findRequiredView(source, R.id.m7_plan_title, "field 'm7DetailNameText'");
        target.m7DetailNameText = finder.castView(view, R.id.m7_plan_title, "field 'm7DetailNameText'");
        view = finder.findRequiredView(source, R.id.ll_open_challenge, "field 'llOpenChallenge'");
        target.llOpenChallenge = finder.castView(view, R.id.ll_open_challenge, "field 'llOpenChallenge'");
        view = finder.findRequiredView(source, R.id.iv_challenge, "field 'ivChallenge'");
        target.ivChallenge = finder.castView(view, R.id.iv_challenge, "field 'ivChallenge'");
        view = finder.findRequiredView(source, R.id.tv_m7_open_challenge_text, "field 'tvChallengeText'");
        target.tvChallengeText = finder.castView(view, R.id.tv_m7_open_challenge_text, "field 'tvChallengeText'");
        view = finder.findRequiredView(source, R.id.m7_plan_rule, "field 'challengeRule'");
        target.challengeRule = finder.castView(view, R.id.m7_plan_rule, "field 'challengeRule'");
        view = finder.findRequiredView(source, R.id.m7_plan_desc, "field 'planDesc'");
        target.planDesc = finder.castView(view, R.id.m7_plan_desc, "field 'planDesc'");
        view = finder.findRequiredView(source, R.id.m7_detail_day_row_frame, "field 'm7DetailDayRowFrame'");
        target.m7DetailDayRowFrame = finder.castView(view, R.id.m7_detail_day_row_frame, "field 'm7DetailDayRowFrame'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared here, so each new binding needs a matching null line.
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
