/*
 * Builds a full-screen dialog that lists stages as focusable rows inside the lv_stages container,
 * marking the current stage with a red check. The constructor sets the content view and binds
 * lv_stages before adding the rows, because addStageItem writes into that container and uses the
 * shared layout params. Focusing a row turns its text and check white, and losing focus turns them
 * back to red and pink. Clicking a row dismisses the dialog, passes the row view to the caller's
 * listener, and posts the stage code on RxBus.
 */
package syt.qingplus.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.SizeUtils;

import java.util.List;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.plan.dto.StageDto;

public class StageChoosingDialog extends Dialog {
    @Bind(R.id.lv_stages)
    LinearLayout lv_stages;
    Context context;

    LinearLayout.LayoutParams params;
    AdapterView.OnItemClickListener mListener;
    private int mStageCode ;

    public StageChoosingDialog(@NonNull Context context, List<StageDto> datas, final int stageCode, AdapterView.OnItemClickListener listener) {
        super(context, R.style.sport_reset_fullscreen_dialog);
        this.context = context;
        this.setContentView(R.layout.dialog_stage_choose);
        ButterKnife.bind(this);
        mListener = listener;
        mStageCode=stageCode;
        int height = SizeUtils.dp2px(context, 336);
        int width = SizeUtils.dp2px(context, 49);
        // LayoutParams takes width first, so each row is 336dp wide and 49dp tall. Every row
        // shares this single params object, which also gives each one a 12dp bottom margin.
        params = new LinearLayout.LayoutParams(height, width);
        params.setMargins(0, 0, 0, SizeUtils.dp2px(context, 12));
        for (StageDto dto : datas) {
            addStageItem(dto);
        }

        // Focus the item of the current stage once the dialog is shown
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                LogUtils.d("stage_dialog","stageCode="+stageCode);
                // Stage codes are treated as 1-based positions in the row order, so stageCode 3
                // focuses the third row added, at child index 2.
                lv_stages.getChildAt(stageCode-1).requestFocus();
            }
        });



    }

    private void addStageItem(final StageDto dto) {
        final RelativeLayout outer = (RelativeLayout) getLayoutInflater().inflate(R.layout.rl_stage_item, null);
        outer.setLayoutParams(this.params);
        outer.setFocusable(true);
        outer.setClickable(true);
        final ImageView iv = (ImageView) outer.findViewById(R.id.iv_stage_item_selected);
        LogUtils.d("stage_dialog","dto.stageCode="+dto.getStageCode()+"  outer.stage="+mStageCode);
        // Only a row whose code equals the current stage shows the check at first. Later focus
        // changes only swap the image, so rows hidden here stay hidden.
        if(dto.getStageCode()==mStageCode){
            iv.setImageResource(R.mipmap.tv_ic_ok_red);
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.GONE);
        }
        final TextView tv = (TextView) outer.findViewById(R.id.tv_stage_item_text);
        tv.setText(dto.getName());
        outer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    iv.setImageResource(R.mipmap.tv_ic_ok_white);
                    tv.setTextColor(Color.WHITE);
                } else {
                    iv.setImageResource(R.mipmap.tv_ic_ok_red);
                    tv.setTextColor(Color.parseColor("#ff508a"));
                }
            }
        });

        // The stage code is stored on the row view under a resource key, so a listener that
        // receives only the view can read the chosen stage from it.
        outer.setTag(R.string.tag_free_plan_detail_stage_code,dto.getStageCode());

        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StageChoosingDialog.this.dismiss();
                // No AdapterView is passed, the position is always 0, and the id is the row's view
                // id, so receivers must read the stage from the tag.
                mListener.onItemClick(null,outer,0,outer.getId());
                RxBus.getDefault().post(dto.getStageCode(),"TAG_REFRESH_STAGE_DATA");
            }
        });


        lv_stages.addView(outer);

    }
}
