/*
 * Fills the title, subtitle and body of a leanback details description from a
 * TrainingSportInfoModel; the item must be of that type or null.
 */
package syt.qingplus.tv.training.ui;

import android.support.v17.leanback.widget.AbstractDetailsDescriptionPresenter;

import syt.qingplus.tv.training.local.TrainingSportInfoModel;

/**
 * 运动训练描述文字类
 */
public class TrainingDetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        TrainingSportInfoModel trainingSportInfoModel = (TrainingSportInfoModel) item;
        if (trainingSportInfoModel != null) {
            viewHolder.getTitle().setText(trainingSportInfoModel.getSportName());
            // For 21 days, the subtitle reads 共21天; the body joins the apparatus text and the
            // introduction, with 器械： before them and ； between them.
            viewHolder.getSubtitle().setText("共" + trainingSportInfoModel.getTotalDay() + "天");
            viewHolder.getBody().setText("器械：" + trainingSportInfoModel.getApparatusDesc() + "；" + trainingSportInfoModel.getIntroduction());
        }
    }
}
