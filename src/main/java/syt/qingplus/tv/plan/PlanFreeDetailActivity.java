/*
 * Detail screen for a single plan on a TV interface: it shows the plan's name, banner and
 * subscribe state, loads the plan detail from the server and hands it to a row fragment over
 * RxBus. The data flows PlanDto from the launch intent, then getCourseDetail, then a PlanDetailDto
 * stored in dto, then a TAG_EVENT_ONREFRESH_FREE_PLAN_DATA post that the fragment renders. A stage
 * picker posts the chosen stage code under TAG_EVENT_REFRESH_STAGE_DATA so the fragment can swap
 * its items. Subscribing calls subscribeCourse, flips the local subscribed flag to 0, reloads and
 * redraws the add button.
 */
package syt.qingplus.tv.plan;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.TVApi;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;
import syt.qingplus.tv.auth.LoginActivity;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.plan.dto.PlanDetailDto;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;
import syt.qingplus.tv.utils.GlideUtil;
import syt.qingplus.tv.video.PLVideoViewActivity;
import syt.qingplus.tv.widget.StageChoosingDialog;

public class PlanFreeDetailActivity extends BaseActivity {
    private static final String TAG = "PlanFreeDetailActivity";

    @Bind(R.id.plan_detail_title_image)
    ImageView planDetailTitleImage;

    @Bind(R.id.plan_detail_name_text)
    TextView planDetailNameText;

    @Bind(R.id.plan_detail_add_button)
    TextView planDetailAddButton;

    @Bind(R.id.plan_detail_totaldays_text)
    TextView planDetailTotaldaysText;

    @Bind(R.id.plan_detail_desc_text)
    TextView planDetailDescText;

    @Bind(R.id.tv_stage_name)
    TextView tvStageName;

    @Bind(R.id.ll_stage)
    LinearLayout llStage;

    /**
     * Plan summary passed in through the intent; its subscribed value drives the add button and
     * whether the stage picker may appear.
     */
    private PlanDto planDto;
    /**
     * Detail loaded by initRowData; null until the first successful response, and read again by
     * the stage picker's click handlers.
     */
    PlanDetailDto dto;
    /**
     * Currently selected 1-based stage code; reset from the server on every load and changed by
     * the stage dialog.
     */
    private int stage = 1;
    /**
     * Kept so lambdas can pass the activity as a Context to the stage dialog.
     */
    private Context context;

    public static final String TAG_EVENT_ONREFRESH_FREE_PLAN_DATA = "TAG_EVENT_ONREFRESH_FREE_PLAN_DATA";
    public static final String TAG_EVENT_REFRESH_STAGE_DATA       = "TAG_REFRESH_STAGE_DATA";

    /**
     * Stores the plan as a Parcelable under the "planDto" key, the same key onCreate reads it back
     * from.
     */
    public static void launchActivity(Context context, PlanDto planDto) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("planDto", planDto);
        intent.putExtras(bundle);
        intent.setClass(context, PlanFreeDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_plan_detail);
        ButterKnife.bind(this);
        // Registered before any load so this activity can take part in RxBus events; onDestroy
        // unregisters it.
        RxBus.getDefault().register(this);
        planDto = getIntent().getExtras().getParcelable("planDto");
        if (planDto != null) {
            initTitle();
            // Setup runs only with a plan present, because every init step dereferences planDto.
            initRowFragment(savedInstanceState);
            initRowData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A static flag set elsewhere asks for a reload on return to this screen; initRowData
        // clears it, so each request triggers one reload, and the main screen is marked for a
        // refresh too.
        if (PLVideoViewActivity.refreshPlan) {
            initRowData();
            MainActivity.refresh = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    private void initTitle() {
        planDetailNameText.setText(planDto.getName());
        GlideUtil.loadBanners(this, planDto.getPic(), planDetailTitleImage);
        refreshSubscribeStatusView();
    }

    private void initRowFragment(Bundle savedInstanceState) {
        // After recreation the FragmentManager restores the row fragment by itself, so adding it
        // again is skipped.
        if (savedInstanceState == null) {
            Fragment fragment = PlanFreeDetailRowFragment.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.plan_detail_day_row_frame, fragment).commit();
        }
    }

    private void initRowData() {
        showProgressDialog("加载中...");
        // Clearing the flag here means a reload started by onResume is not repeated on the next
        // resume.
        PLVideoViewActivity.refreshPlan = false;
        TVApi.getCourseDetail(planDto.getId(), planDto.getType(), new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                try {
                    // Dismissed first so the dialog closes even if parsing or the view updates
                    // below throw into the catch.
                    dismissProgressDialog();
                    if (result.OK() && !StringUtils.isEmpty(result.getData())) {
                        dto = JSON.parseObject(result.getData(), PlanDetailDto.class);
                        stage = dto.getStageCode();
                        StringBuilder sb = new StringBuilder();
                        // Type 4 shows the stage count and total days, e.g. three stage entries
                        // and 28 days give "3个阶段，共28天".
                        if (dto.getType() == 4) {
                            sb.append(dto.getStageMetaData().size()).append("个阶段，");
                            sb.append("共").append(dto.getSchemeTotalDay()).append("天");
                        } else if (dto.getType() == 7 || dto.getType() == 8) {
                            List<String> extNames = dto.getExtNames();
                            if (extNames != null && extNames.size() > 0) {
                                //取第一个阶段的第一项
                                PlanItemDto planItemDto = dto.getItems().get(0).get(0);
                                UserModel userModel = appContext.getCurrentUser();
                                for (int i = 0; i < extNames.size(); i++) {
                                    if (extNames.get(i).contains("calorie")) {
                                        if (null != userModel) {
                                            double genderFactor = userModel.getGenderCoefficient();
                                            double BMI = userModel.getBmi();
                                            // Estimate is training time × item coefficient ×
                                            // gender coefficient × BMI, truncated to int; e.g. 30
                                            // × 0.1 × 1.0 × 22 = 66 gives "消耗:66千卡". With no
                                            // current user the calorie entry is left out entirely.
                                            int consume = (int) (planItemDto.getTrainingTime() * planItemDto.getCoefficient() * genderFactor * BMI);
                                            sb.append("消耗:" + consume + "千卡  ");
                                        }
                                    } else {
                                        sb.append(extNames.get(i) + "  ");
                                    }
                                }
                            }
                        } else if (dto.getType() == 8) {
                            List<String> extNames = dto.getExtNames();
                            if (extNames != null && extNames.size() > 0) {
                                for (int i = 0; i < extNames.size(); i++) {
                                    sb.append(extNames.get(i) + "  ");
                                }
                            }
                        }
                        planDetailTotaldaysText.setText(sb.toString());
                        planDetailDescText.setText(String.format("训练简介:%s", dto.getDesc()));

                        // Subscribed value 0 is the added state, the only one in which the stage
                        // picker is offered.
                        if (planDto.getSubscribed() == 0) {
                            showStageChoosingButton();
                        }
                        // The row fragment's handler with this tag fills the item row from the
                        // detail.
                        RxBus.getDefault().post(dto, TAG_EVENT_ONREFRESH_FREE_PLAN_DATA);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                dismissProgressDialog();
            }
        });
    }

    private void showStageChoosingButton() {
        // With one stage or none there is nothing to choose, so the picker is hidden.
        if (dto.getStageMetaData().size() > 1) {
            llStage.setVisibility(View.VISIBLE);
            // Stage codes are 1-based while the metadata list is 0-based, so stage code 2 shows
            // the name at index 1.
            tvStageName.setText(dto.getStageMetaData().get(dto.getStageCode() - 1).getName());
            // The TV remote moves focus rather than pressing, so the background swaps on focus to
            // show which control is selected.
            llStage.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    llStage.setBackgroundResource(R.drawable.bg_stage_choose_btn_focused);
                } else {
                    llStage.setBackgroundResource(R.drawable.bg_stage_choose_btn);
                }
            });
            llStage.setOnClickListener(v -> {
                new StageChoosingDialog(context, dto.getStageMetaData(), stage, (parent, view, position, id) -> {
                    // The dialog's rows carry their stage code in a view tag; picking the current
                    // stage again does nothing.
                    int newStage = (int) view.getTag(R.string.tag_free_plan_detail_stage_code);
                    if (stage != newStage) {
                        stage = newStage;
                        tvStageName.setText(dto.getStageMetaData().get(stage - 1).getName());
                        // The row fragment swaps its items to this stage; the value is posted as
                        // an Integer, matching the class its handler expects.
                        RxBus.getDefault().post(stage, TAG_EVENT_REFRESH_STAGE_DATA);
                    }
                }).show();
            });
        } else {
            llStage.setVisibility(View.GONE);
        }
    }

    private void addPlan() {
        showProgressDialog("添加中...");
        TVApi.subscribeCourse(planDto.getId(), planDto.getType(), new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                dismissProgressDialog();
                if (result.OK()) {
                    // Setting 0 makes refreshSubscribeStatusView show the added label and lets the
                    // reload below offer the stage picker.
                    planDto.setSubscribed(0);
                    initRowData();
                    refreshSubscribeStatusView();
                    MainActivity.refresh = true;
                    // Posts value 1 with tag "refresh_plan_lib" so any handler registered for that
                    // tag can reload.
                    RxBus.getDefault().post(1, "refresh_plan_lib");
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                dismissProgressDialog();
                // The server's error message is shown through the application context.
                ToastUtils.showShortToast(AppContext.getInstance(), errorMessage);
            }
        });
    }

    private void refreshSubscribeStatusView() {
        // Added state: a plain green label with a check icon, no background or padding, no click
        // listener and no focus, so the remote skips over it.
        if (planDto.getSubscribed() == 0) {
            planDetailAddButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            planDetailAddButton.setText("已添加");
            planDetailAddButton.setBackgroundResource(0);
            planDetailAddButton.setPadding(0, 0, 0, 0);
            planDetailAddButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tv_ic_ok_green, 0, 0, 0);
            planDetailAddButton.setTextColor(Color.parseColor("#52CE84"));
            planDetailAddButton.setOnClickListener(null);
            planDetailAddButton.setClickable(false);
            planDetailAddButton.setFocusable(false);
        } else if (1 == planDto.getSubscribed()) {
            // Not-added state: a fixed 140dp-wide button with 20dp side padding that takes focus
            // at once so the remote starts on it.
            int padding = SizeUtils.dp2px(this, 20);
            planDetailAddButton.getLayoutParams().width = SizeUtils.dp2px(this, 140);
            planDetailAddButton.setPadding(padding, 0, padding, 0);
            planDetailAddButton.setClickable(true);
            planDetailAddButton.setFocusable(true);
            planDetailAddButton.requestFocus();
            planDetailAddButton.setText("添加方案");
            planDetailAddButton.setBackgroundResource(R.drawable.button_yellow_selector);
            planDetailAddButton.setTextColor(getResources().getColorStateList(R.color.receive_amount_btn_text_color));
            // A successful login is not handled in the code shown here; the user returns to a
            // still-unsubscribed button.
            planDetailAddButton.setOnClickListener(v -> {
                // Logged-out users are sent to login instead of subscribing.
                if (AppContext.getInstance().isLogin()) {
                    addPlan();
                } else {
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_CODE);
                }
            });
        } else {
            // Any subscribed value other than 0 or 1 hides the button.
            planDetailAddButton.setVisibility(View.GONE);
        }
    }
}
