/*
 * Shows one fitness plan or one day of a plan as a leanback card on TV. The one-argument
 * constructor inflates the card layout into itself and binds the child fields. Each bindData first
 * resets the status badge, progress, video status and lock icon to hidden, then loads the picture
 * and text and reveals only the views the data calls for. checked shows or hides an overlay view
 * depending on focus.
 */
package syt.qingplus.tv.m7exercise;

import android.content.Context;
import android.support.v17.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.SizeUtils;

import syt.qingplus.tv.R;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;
import syt.qingplus.tv.utils.GlideUtil;
import syt.qingplus.tv.video.VideoStatus;

public class PaidPlanCardView extends BaseCardView {

    @Bind(R.id.img_view)
    ImageView imgView;
    @Bind(R.id.text_status)
    TextView textStatus;
    @Bind(R.id.text_day)
    TextView textDay;
    @Bind(R.id.text_apparatus)
    TextView textApparatus;
    @Bind(R.id.text_progress)
    TextView textProgress;
    @Bind(R.id.text_video_status)
    TextView textVideoStatus;
    @Bind(R.id.view_checked)
    View viewChecked;
    @Bind(R.id.iv_lock)
    ImageView ivLock;

    /**
     * Inflating with this card as the root, then binding, fills the view fields that both bindData
     * methods and checked use.
     */
    public PaidPlanCardView(Context context) {
        super(context);
        init();
    }

    public PaidPlanCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PaidPlanCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_paid_plan_card, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Resets the views a previous bind may have changed: no badge icon, padding or background, and
     * the badge, progress, video status and lock icon hidden. Without it, a card bound again could
     * keep an old "已付费" badge or lock icon.
     */
    private void initViewStatus(){
        textStatus.setCompoundDrawablePadding(0);
        textStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textStatus.setBackgroundResource(0);
        textStatus.setVisibility(View.GONE);
        textProgress.setVisibility(View.GONE);
        textVideoStatus.setVisibility(View.GONE);
        ivLock.setVisibility(View.GONE);
    }

    //已付费的课程显示
    public void bindData(PlanDto planDto) {
        initViewStatus();
        GlideUtil.loadBanners(getContext(), planDto.getPic(), imgView);
        textApparatus.setText(planDto.getRequiredEqu());
        textDay.setText(planDto.getName());
        // A current day above zero counts as paid. For example, currentDay 0 leaves only the
        // picture, equipment text and name, with badge and progress still hidden from the reset.
        if (planDto.getCurrentDay() > 0) {//已付费
            textStatus.setText("已付费");
            // The check icon sits left of the badge text with 3.5dp converted to pixels for this
            // screen's density.
            textStatus.setCompoundDrawablePadding(SizeUtils.dp2px(getContext(), 3.5f));
            textStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tv_ic_ok_white, 0, 0, 0);
            textStatus.setBackgroundResource(R.drawable.tv_bg_mark_green_top);
            textStatus.setVisibility(View.VISIBLE);
            // Appending "" turns the progress value into its text form for setText.
            textProgress.setText(planDto.getProgress() + "");
            textProgress.setVisibility(View.VISIBLE);
        }
    }

    //显示给用户查看的课程
    public void bindData(PlanItemDto detailItemDto) {
        initViewStatus();
        GlideUtil.loadBanners(getContext(), detailItemDto.getPic(), imgView);
        // For example, day 3 gives "第3天".
        textDay.setText("第" + detailItemDto.getDay() + "天");
        String statusStr = "";
        switch (detailItemDto.getStatus()) {
            // Invalid and locked days show only the lock icon. The video status stays hidden and
            // the badge text stays empty.
            case VideoStatus.STTAUS_INVALID:
            case VideoStatus.STTAUS_LOCKED:
                textVideoStatus.setVisibility(GONE);
                ivLock.setVisibility(VISIBLE);
                break;
            // Completed and absent days show the video status text with an icon drawn above it.
            case VideoStatus.STTAUS_COMPLETED:
                statusStr = "完成";
                textVideoStatus.setText(statusStr);
                textVideoStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tv_ic_done, 0, 0);
                textVideoStatus.setVisibility(VISIBLE);
                break;
            case VideoStatus.STTAUS_UNDONE:
                statusStr = "缺席";
                textVideoStatus.setText(statusStr);
                textVideoStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tv_ic_without, 0, 0);
                textVideoStatus.setVisibility(VISIBLE);
                break;
            // A preview item replaces the day label with "视频集锦" and is the only case that shows
            // the green top badge.
            case VideoStatus.STTAUS_VIEW:
                statusStr = "免费预览";
                textDay.setText("视频集锦");
                textStatus.setText(statusStr);
                textStatus.setBackgroundResource(R.drawable.tv_bg_mark_green_top);
                textStatus.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Runs for every status. Outside the preview case it writes the text into a badge that the
        // reset left hidden.
        textStatus.setText(statusStr);
        textApparatus.setText(detailItemDto.getRequiredEqu());
    }

    /**
     * Focus hides the overlay and losing focus shows it, so checked(true) makes viewChecked GONE.
     */
    public void checked(boolean hasFocus) {
        viewChecked.setVisibility(hasFocus ? GONE : VISIBLE);
    }
}
