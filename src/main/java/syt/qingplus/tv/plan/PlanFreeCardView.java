/*
 * A leanback card view that renders plans, challenges, library entries, user plans, video items
 * and an add-plan function tile in one shared layout. init inflates the layout into the card and
 * binds the annotated fields. Each bind method then chooses which of the two main layouts is
 * visible and fills the text, image and badge views for its data type. Most bind methods first
 * call initViewStatus, so badges and sizes left by an earlier bind on the same view are reset.
 */
package syt.qingplus.tv.plan;

import android.content.Context;
import android.support.v17.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.StringUtils;

import syt.qingplus.tv.R;
import syt.qingplus.tv.function.FunctionModel;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;
import syt.qingplus.tv.utils.GlideUtil;
import syt.qingplus.tv.video.VideoStatus;

public class PlanFreeCardView extends BaseCardView {


    @Bind(R.id.img_view)
    ImageView imgView;
    @Bind(R.id.text_status)
    TextView textStatus;
    @Bind(R.id.text_progress)
    TextView textProgress;
    @Bind(R.id.text_day)
    TextView textDay;
    @Bind(R.id.text_apparatus)
    TextView textApparatus;
    @Bind(R.id.text_name)
    TextView textName;
    @Bind(R.id.layout_add_plan)
    FrameLayout layoutAddPlan;
    @Bind(R.id.layout_plan)
    RelativeLayout layoutPlan;
    @Bind(R.id.view_checked)
    View viewChecked;
    @Bind(R.id.iv_lock)
    ImageView ivLock;

    public PlanFreeCardView(Context context) {
        super(context);
        init();
    }

    public PlanFreeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlanFreeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflating with attachToRoot true makes the card itself the parent. ButterKnife.bind must
     * come after inflation, because its required lookups fail when the child views do not yet
     * exist.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_free_plan_card, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Resets the overlay to 205dp wide, strips the status badge's icon, padding and background,
     * and hides all three optional parts. Each bind method then turns back on only what its data
     * needs.
     */
    private void initViewStatus() {
        viewChecked.getLayoutParams().width = SizeUtils.dp2px(getContext(), 205);
        textStatus.setCompoundDrawablePadding(0);
        textStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textStatus.setBackgroundResource(0);
        textStatus.setVisibility(GONE);
        textProgress.setVisibility(GONE);
        layoutAddPlan.setVisibility(GONE);
    }

    public void bindPlanData(PlanDto planDto) {
        initViewStatus();
        layoutAddPlan.setVisibility(GONE);
        layoutPlan.setVisibility(VISIBLE);
        GlideUtil.loadBanners(this.getContext(), planDto.getPic(), imgView);
        textApparatus.setText(planDto.getRequiredEqu());
        textDay.setText(planDto.getName());
        textProgress.setText(planDto.getStatusName()+"");
        textProgress.setVisibility(VISIBLE);

        // Status 0 gets the green progress background; any other value, including negatives, gets
        // the dark one.
        int status = planDto.getStatus();
        if (status == 0) {
            textProgress.setBackgroundResource(R.drawable.tv_bg_mark_progress_green);
        } else {
            textProgress.setBackgroundResource(R.drawable.tv_bg_mark_progress_dark);
        }
    }


    public void bindChallengeData(PlanDto planDto) {
        initViewStatus();
        layoutAddPlan.setVisibility(GONE);
        layoutPlan.setVisibility(VISIBLE);
        GlideUtil.loadBanners(this.getContext(), planDto.getPic(), imgView);
        textApparatus.setText(planDto.getRequiredEqu());
        textDay.setText(planDto.getName());

        // The day counter appears only once the current day is above zero; otherwise it stays
        // hidden by initViewStatus. Example: currentDay 3 and totalDay 21 shows 3/21 followed by
        // the day suffix.
        if (planDto.getCurrentDay() > 0) {
            textProgress.setText(planDto.getCurrentDay() + "/" + planDto.getTotalDay() + "天");
            textProgress.setVisibility(VISIBLE);
        }
    }

    public void bindLibData(PlanDto planDto) {
        initViewStatus();
        viewChecked.setBackgroundResource(0);
        layoutAddPlan.setVisibility(GONE);
        layoutPlan.setVisibility(VISIBLE);
        GlideUtil.loadBanners(this.getContext(), planDto.getPic(), imgView);
        textApparatus.setText(planDto.getRequiredEqu());
        textDay.setText(planDto.getName());
        // Only a subscribed value of 0 shows the added badge, with its check icon and 3.5dp
        // padding. Every other value leaves the badge hidden.
        if (planDto.getSubscribed() == 0) {
            textStatus.setText("已添加");
            textStatus.setCompoundDrawablePadding(SizeUtils.dp2px(getContext(), 3.5f));
            textStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tv_ic_ok_white, 0, 0, 0);
            textStatus.setBackgroundResource(R.drawable.tv_bg_mark_green_top);
            textStatus.setVisibility(VISIBLE);
        }
    }

    public void bindMyData(PlanDto planDto) {
        initViewStatus();
        viewChecked.setBackgroundResource(0);
        layoutAddPlan.setVisibility(GONE);
        layoutPlan.setVisibility(VISIBLE);
        GlideUtil.loadBanners(this.getContext(), planDto.getPic(), imgView);
        textApparatus.setText(planDto.getRequiredEqu());
        textDay.setText(planDto.getName());

        textProgress.setText(planDto.getProgress());
        textProgress.setVisibility(VISIBLE);

    }

    /**
     * Does not call initViewStatus, so it sets only the two layouts and the 100dp overlay width. A
     * later plan bind restores the 205dp width through initViewStatus.
     */
    public void bindFunctionData(FunctionModel function) {
        layoutAddPlan.setVisibility(VISIBLE);
        layoutPlan.setVisibility(GONE);
        viewChecked.getLayoutParams().width = SizeUtils.dp2px(getContext(),100);
    }


    public void bindVideoData(PlanItemDto planItemDto) {
        initViewStatus();
        // The lock icon is hidden when VideoStatus.enable accepts the item's status, and shown
        // otherwise.
        if(VideoStatus.enable(planItemDto.getStatus())){
            ivLock.setVisibility(GONE);
        }else{
            ivLock.setVisibility(VISIBLE);
        }
        textDay.setText(planItemDto.getName());
        textApparatus.setText(planItemDto.getRequiredEqu());
        GlideUtil.loadBanners(this.getContext(), planItemDto.getPic(), imgView);

        // When StringUtils.isEmpty reports the finish number empty, the progress text is hidden;
        // any other value is shown on the green background.
        if (StringUtils.isEmpty(planItemDto.getFinishNumber())) {
            textProgress.setVisibility(GONE);
        } else {
            textProgress.setText(planItemDto.getFinishNumber() + "");
            textProgress.setVisibility(VISIBLE);
            textProgress.setBackgroundResource(R.drawable.tv_bg_mark_progress_green);
        }
    }


    /**
     * The viewChecked overlay is visible while the card is unselected and hidden when it is
     * selected.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        viewChecked.setVisibility(selected ? GONE : VISIBLE);
    }

}
