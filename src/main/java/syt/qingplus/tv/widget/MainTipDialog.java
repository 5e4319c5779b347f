/*
 * Shows a full-screen tip whose title, content and single button label come from the
 * IndexPlanTipDto passed to the constructor. The constructor sets the layout, binds the views and
 * fills them in that order, so the dialog is ready once constructed. Tapping the button only
 * dismisses the dialog.
 */
package syt.qingplus.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.SizeUtils;

import syt.qingplus.tv.R;
import syt.qingplus.tv.plan.dto.IndexPlanTipDto;

public class MainTipDialog extends Dialog {
    private Context                    context;
    @Bind(R.id.dialog_main_tip_title)
    TextView dialog_main_tip_title;
    @Bind(R.id.dialog_main_tip_content)
    TextView dialog_main_tip_content;
    @Bind(R.id.dialog_main_tip_confirm)
    TextView dialog_main_tip_confirm;
    LinearLayout.LayoutParams params;

    public MainTipDialog(@NonNull Context context, IndexPlanTipDto indexPlanTipDto) {
        super(context, R.style.sport_reset_fullscreen_dialog);
        this.context = context;

        // 内容部分
        setContentView(R.layout.dialog_main_tip);
        // Binding has to follow setContentView, because the views are looked up in the dialog's
        // content.
        ButterKnife.bind(this);

        // 通过dp尺寸
        int width = SizeUtils.dp2px(context, 336);
        int height = SizeUtils.dp2px(context, 49);

        params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(0, 0, 0, SizeUtils.dp2px(context, 12));

        // 再加入 数据源
        dialog_main_tip_title.setText(indexPlanTipDto.getTitle());
        dialog_main_tip_content.setText(indexPlanTipDto.getContent());
        // The button shows the tip's left-button text.
        dialog_main_tip_confirm.setText(indexPlanTipDto.getLeftBtn());

        // 添加点击事件
        dialog_main_tip_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
