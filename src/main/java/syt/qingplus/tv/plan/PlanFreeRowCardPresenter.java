/*
 * Creates focusable PlanFreeCardView cards and fills each one according to the bound item's class
 * and, for PlanDto items, the view type given at construction. The two course library screens here
 * build it with VIEW_TYPE_LIB, so their plan cards go through bindLibData.
 */
package syt.qingplus.tv.plan;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.ViewGroup;

import syt.qingplus.tv.function.FunctionModel;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;

/**
 * <h3>Description</h3>课程列表的卡片呈现者<br>
 */

public class PlanFreeRowCardPresenter extends Presenter {
    private Context mContext;
    /**
     * Stays 0 when the no-argument constructor is used; a PlanDto then matches none of the
     * branches below and its card is left unbound, while FunctionModel and PlanItemDto items are
     * still bound because they ignore the view type.
     */
    private int viewType;

    public static final int VIEW_TYPE_CHALLENGE = 1;
    public static final int VIEW_TYPE_LIB = 2;
    public static final int VIEW_TYPE_PLAN = 3;
    public static final int VIEW_TYPE_MY = 4;

    public PlanFreeRowCardPresenter() {
    }

    public PlanFreeRowCardPresenter(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Taken from the parent on every creation and kept in a field, so it always holds the
        // context of the most recent parent.
        mContext = parent.getContext();
        PlanFreeCardView playPlanCourseCardView = new PlanFreeCardView(mContext);
        // Cards must take focus so the remote's D-pad can move between them and click them.
        playPlanCourseCardView.setFocusable(true);
        playPlanCourseCardView.setFocusableInTouchMode(true);
        return new ViewHolder(playPlanCourseCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object mChallengeData) {
        PlanFreeCardView playPlanCourseCardView = (PlanFreeCardView) viewHolder.view;
        // The item's class is tested first; viewType only decides which binder a PlanDto gets.
        if (mChallengeData instanceof PlanDto) {
            if (viewType == VIEW_TYPE_LIB) {
                playPlanCourseCardView.bindLibData((PlanDto) mChallengeData);
            } else if (viewType == VIEW_TYPE_CHALLENGE) {
                playPlanCourseCardView.bindChallengeData((PlanDto) mChallengeData);
            } else if (viewType == VIEW_TYPE_PLAN) {
                playPlanCourseCardView.bindPlanData((PlanDto) mChallengeData);
            } else if (viewType == VIEW_TYPE_MY) {
                playPlanCourseCardView.bindMyData((PlanDto) mChallengeData);
            }
        } else if (mChallengeData instanceof FunctionModel) {
            playPlanCourseCardView.bindFunctionData((FunctionModel) mChallengeData);
        } else if (mChallengeData instanceof PlanItemDto) {
            playPlanCourseCardView.bindVideoData((PlanItemDto) mChallengeData);
        }
    }

    /**
     * Nothing is released here, so a recycled card keeps its old content until it is bound again.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


}
