/*
 * Serializable carrier for what the video player needs: total days, a free-state flag, the day's
 * sports and the training record. TrainingDetailsFragment1 builds it with the four-argument
 * constructor and passes it to VideoPlayActivity.launchActivity.
 */
package syt.qingplus.tv.training.ui;

import java.io.Serializable;
import java.util.List;

import syt.qingplus.tv.training.local.TrainingSportMetaModel;
import syt.qingplus.tv.training.local.TrainingSportRecordModel;

public class TrainingSportMetaListDto implements Serializable{
    /**
     * A fixed version id; changing it stops instances serialized earlier from being read back.
     */
    private static final long serialVersionUID = 1L;
    public TrainingSportMetaListDto() {
    }

    private int totalDay;
    /**
     * The only value set by the details fragment is 1.
     */
    private int freeState;
    /**
     * Java serialization also writes this list and the record, so their runtime types must be
     * serializable for the DTO to be serialized.
     */
    private List<TrainingSportMetaModel> dayTrainingSportList;
    private TrainingSportRecordModel trainingSportRecord;

    public TrainingSportMetaListDto(int totalDay,int freeState,List<TrainingSportMetaModel> dayTrainingSportList,
                                    TrainingSportRecordModel trainingSportRecord) {
        this.totalDay = totalDay;
        this.freeState = freeState;
        this.dayTrainingSportList = dayTrainingSportList;
        this.trainingSportRecord = trainingSportRecord;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public int getFreeState() {
        return freeState;
    }

    public void setFreeState(int freeState) {
        this.freeState = freeState;
    }

    public List<TrainingSportMetaModel> getDayTrainingSportList() {
        return dayTrainingSportList;
    }

    public void setDayTrainingSportList(List<TrainingSportMetaModel> dayTrainingSportList) {
        this.dayTrainingSportList = dayTrainingSportList;
    }

    public TrainingSportRecordModel getTrainingSportRecord() {
        return trainingSportRecord;
    }

    public void setTrainingSportRecord(TrainingSportRecordModel trainingSportRecord) {
        this.trainingSportRecord = trainingSportRecord;
    }
}
