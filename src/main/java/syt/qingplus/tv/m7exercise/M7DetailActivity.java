/*
 * Shows the detail screen of one M7 plan. The plan passed in the launch intent fills the title and
 * poster, a row fragment is placed in the day-row frame, and the plan detail is fetched from the
 * server. A good reply is parsed and posted on RxBus for M7DetailRowFragment, and the same reply
 * sets up the challenge button from its two challenge flags. The static
 * PLVideoViewActivity.refreshPlan flag is shared with the video screen: onResume reloads while it
 * is true, and each reload clears it first.
 */
package syt.qingplus.tv.m7exercise;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.TVApi;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.main.BooleanType;
import syt.qingplus.tv.plan.dto.PlanDetailDto;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.utils.GlideUtil;
import syt.qingplus.tv.video.PLVideoViewActivity;

public class M7DetailActivity extends BaseActivity {

    @Bind(R.id.m7_detail_title_image)
    ImageView m7DetailTitleImage;
    @Bind(R.id.m7_plan_title)
    TextView m7DetailNameText;
    @Bind(R.id.ll_open_challenge)
    LinearLayout llOpenChallenge;
    @Bind(R.id.iv_challenge)
    ImageView ivChallenge;
    @Bind(R.id.tv_m7_open_challenge_text)
    TextView tvChallengeText;
    @Bind(R.id.m7_plan_rule)
    TextView challengeRule;
    @Bind(R.id.m7_plan_desc)
    TextView planDesc;

    /**
     * Read from the launch extras in onCreate; when it is null, none of the init steps run.
     */
    private PlanDto planDto;

    public static final String TAG_EVENT_ON_REFRESH_M7_PLAN_DATA = "TAG_EVENT_ON_REFRESH_M7_PLAN_DATA";

    @Bind(R.id.m7_detail_day_row_frame)
    FrameLayout m7DetailDayRowFrame;

    /**
     * 打开 M7 详细页面 Activity
     *
     * @param context
     * @param planDto
     */
    public static void launchActivity(Context context, PlanDto planDto) {
        // The plan travels as a Parcelable under the key "planDto", which onCreate reads back with
        // the same key.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("planDto", planDto);
        intent.putExtras(bundle);
        intent.setClass(context, M7DetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m7_detail);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        planDto = intent.getExtras().getParcelable("planDto");

        // 填充 M7 顶部海报
        if (planDto != null) {
            initTitle();
            initRowFragment(savedInstanceState);
            // The fetch is asynchronous, and its result reaches the fragment through RxBus rather
            // than by a direct call.
            initRowData();
        }
    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
        //取消rx
        RxBus.getDefault().unregister(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面埋点统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onResume(this);

        // 需要刷新计划时 重新加载数据
        if (PLVideoViewActivity.refreshPlan) {
            // onCreate has already loaded once, so a resume reloads only when the flag has been
            // set, not on every return to this screen.
            initRowData();
        }
    }

    /**
     * 填充标题
     */
    private void initTitle() {
        m7DetailNameText.setText(planDto.getName());
        GlideUtil.loadBanners(this, planDto.getPic(), m7DetailTitleImage);
    }

    /**
     * 填充运动清单行
     */
    private void initRowFragment(Bundle savedInstanceState) {
        // Load the fragment for this activity the first time in
        if (savedInstanceState == null) {
            Fragment fragment = M7DetailRowFragment.newInstance();
            // This is skipped when restoring, because the fragment manager re-creates the fragment
            // it already added; replacing it again would make a second instance.
            getFragmentManager().beginTransaction().replace(R.id.m7_detail_day_row_frame, fragment).commit();
        }
    }

    private void initRowData() {
        showProgressDialog("加载中...");
        // 重置 刷新标识
        PLVideoViewActivity.refreshPlan = false;
        // The request uses the plan id and the current server id. The handler closes the progress
        // dialog both on completion and on failure.
        TVApi.getPlanM7Detail(planDto.getId(), AppContext.getInstance().getServerId(), new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                dismissProgressDialog();
                M7DetailActivity.MyFocusChangeListener focusListener = new M7DetailActivity.MyFocusChangeListener();
                try {
                    // A failed result or empty data leaves the views as they were. An exception
                    // from parsing or from the view updates is caught and printed instead of
                    // ending the activity.
                    if (result.OK() && !StringUtils.isEmpty(result.getData())) {
                        PlanDetailDto planDetailDto = JSON.parseObject(result.getData(), PlanDetailDto.class);
                        // 发射rx事件，重新发送 m7 计划数据
                        RxBus.getDefault().post(planDetailDto, TAG_EVENT_ON_REFRESH_M7_PLAN_DATA);
                        // 设置焦点变化监听
                        llOpenChallenge.setOnFocusChangeListener(focusListener);
                        if (planDetailDto.getDesc() != null) {
                            // M7 训练简介
                            planDesc.setText(String.format("训练简介：%s", planDetailDto.getDesc()));
                        }
                        // M7 挑战规则
                        challengeRule.setText(planDetailDto.getChallengeExplain() != null ?
                                planDetailDto.getChallengeExplain() : getString(R.string.m7_rule_text));
                        // Three cases follow. Both flags TRUE means the challenge is already open.
                        // Challenger FALSE with challenge TRUE asks for a recharge. Any other
                        // combination offers to open a challenge; for example, challenger TRUE
                        // with challenge FALSE falls into the last branch.
                        if (planDetailDto.getIsChallenger() == BooleanType.TRUE && planDetailDto.getIsChallenge() == BooleanType.TRUE) {
                            // has open challenge
                            tvChallengeText.setText("已开启挑战");
                            // Passing 0 removes the background. The focus listener is removed
                            // first, so losing the focus below does not restyle it and the
                            // yellow text stays.
                            llOpenChallenge.setOnFocusChangeListener(null);
                            llOpenChallenge.setBackgroundResource(0);
                            tvChallengeText.setPadding(0, 0, 0, 0);
                            ivChallenge.setImageResource(R.mipmap.tv_ic_ok_yellow);
                            tvChallengeText.setTextColor(Color.parseColor("#ffa304"));
                            // Click and focus are both turned off, so the remote can neither
                            // select nor trigger the finished button.
                            llOpenChallenge.setOnClickListener(null);
                            llOpenChallenge.setClickable(false);
                            llOpenChallenge.setFocusable(false);
                        } else if (planDetailDto.getIsChallenger() == BooleanType.FALSE && planDetailDto.getIsChallenge() == BooleanType.TRUE) {
                            llOpenChallenge.setClickable(true);
                            llOpenChallenge.setFocusable(true);
                            // Focus moves to the button, and the recharge prompt opens at once.
                            // The click listener below opens the same prompt again on each later
                            // press.
                            llOpenChallenge.requestFocus();
                            // 弹出充值提示页面
                            M7PayTipActivity.launchActivity(M7DetailActivity.this, R.mipmap.tv_bg_deposit_method, getString(R.string.challenge_recharge));
                            llOpenChallenge.setOnClickListener(v -> {
                                M7PayTipActivity.launchActivity(M7DetailActivity.this, R.mipmap.tv_bg_deposit_method, getString(R.string.challenge_recharge));
                            });
                        } else {
                            llOpenChallenge.setClickable(true);
                            llOpenChallenge.setFocusable(true);
                            // This branch opens M7PayTipActivity with no image or text arguments,
                            // unlike the recharge branch.
                            llOpenChallenge.requestFocus();
                            // open challenge
                            llOpenChallenge.setOnClickListener(v -> M7PayTipActivity.launchActivity(M7DetailActivity.this));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                // Only the dialog is closed on failure. The challenge button keeps its layout
                // state, and no focus listener is set.
                dismissProgressDialog();
            }
        });
    }


    /**
     * challenge delegate
     */
    class MyFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ivChallenge.setImageResource(R.mipmap.tv_ic_cup_small_sel);
                tvChallengeText.setTextColor(Color.parseColor("#ffffff"));
                llOpenChallenge.setBackgroundResource(R.drawable.bg_challenge_btn_focused);
            } else {
                ivChallenge.setImageResource(R.mipmap.tv_ic_cup_small);
                tvChallengeText.setTextColor(Color.parseColor("#fda408"));
                llOpenChallenge.setBackgroundResource(R.drawable.bg_challenge_btn_normal);
            }
        }
    }

}
