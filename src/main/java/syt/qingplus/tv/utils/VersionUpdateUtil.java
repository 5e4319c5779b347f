/*
 * Compares the version code offered by an update check with the installed app's code. If the
 * offered code is not newer, it can show an optional up-to-date toast; otherwise it opens a tip
 * dialog with the version title, the readme, and confirm and cancel buttons.
 */
package syt.qingplus.tv.utils;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.ToastUtils;

import syt.qingplus.tv.R;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.version.UpdateAppInfoVO;
import syt.qingplus.tv.widget.CommonTipView;

public class VersionUpdateUtil {


    public static void showVersionUupdateDialog(Context context,UpdateAppInfoVO updateAppInfoVO,boolean isToast){
        // Equal counts as up to date: an offered code of 12 with 12 installed shows no dialog, and
        // shows only the toast when isToast is true.
        if(updateAppInfoVO.getVersionCode() <= AppUtils.getAppVersionCode(context)){
            if(isToast){
                ToastUtils.showShortToast(AppContext.getInstance(), "已经是最新版本");
            }
        }else {

            final CommonTipView commonTipsDialog = new CommonTipView(context);
            commonTipsDialog.title("版本更新"+updateAppInfoVO.getVersion());
            commonTipsDialog.content(updateAppInfoVO.getReadme());
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons share this listener, so the dialog is dismissed first either
                    // way; only the confirm id then goes on to show the downloading toast.
                    commonTipsDialog.dismiss();
                    switch (v.getId()) {
                        case R.id.text_confirm:
                            ToastUtils.showShortToast(AppContext.getInstance(), "正在下载，请稍候...");

                            break;
                        default:
                            break;
                    }
                }
            };
            commonTipsDialog.confirm("立即更新", clickListener);
            commonTipsDialog.cancle("取消", clickListener);
            commonTipsDialog.show();
        }
    }
}
