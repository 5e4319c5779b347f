/*
 * Declares the queries over a stage's training moves, addressed by stage, day and order within the
 * day, and the saving and lookup of per-move info records by id and stage code.
 */
package syt.qingplus.tv.training.local;

import java.util.List;

public interface ITrainingDao {

    /**
     * 获取某一天的训练动作
     * @param stage 训练期数
     * @param day 第几天
     * @return List<TrainingSportMetaModel> ，某一天的训练动作
     */
    List<TrainingSportMetaModel> getDayOfTrainingSport(int stage, int day);
    TrainingSportMetaModel getTrainingSport(int stage, int day, int order);
    void saveTrainingSportInfo(TrainingSportInfoModel trainingSportInfoModel);
    TrainingSportInfoModel getTrainingSportInfo(String id, int stageCode);
    int getCountOfTrainingSport(int stage, int day);
    List<TrainingSportMetaModel> getAllTrainingSport(int stage);
    int getTrainingSportDay(int stage, int order);
}
