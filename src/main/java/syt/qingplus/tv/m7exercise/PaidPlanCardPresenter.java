/*
 * Creates focusable PaidPlanCardView cards for a leanback row and fills them from either a
 * PlanItemDto or a PlanDto.
 */
package syt.qingplus.tv.m7exercise;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.ViewGroup;

import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;

public class PaidPlanCardPresenter extends Presenter {
    private Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The context is taken from each new parent and overwrites the field every time.
        mContext = parent.getContext();

        PaidPlanCardView planCardView = new PaidPlanCardView(mContext) {
            @Override
            public void setSelected(boolean selected) {
                // Selection changes are passed to checked before the view's own selected state is
                // updated.
                checked(selected);
                super.setSelected(selected);
            }
        };

        planCardView.setFocusable(true);
        planCardView.setFocusableInTouchMode(true);
        return new ViewHolder(planCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        PaidPlanCardView planCardView = (PaidPlanCardView) viewHolder.view;

        // Items of any other type leave the card showing whatever it showed before.
        if (item instanceof PlanItemDto) {
            planCardView.bindData((PlanItemDto) item);
        } else if (item instanceof PlanDto) {
            planCardView.bindData((PlanDto) item);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

}
