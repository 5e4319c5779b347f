/*
 * A serializable summary of one day of a training. getRecord starts it from a
 * TrainingSportInfoModel, copying only the training's id and name. The day, order, seconds and
 * calories are then filled in through the setters.
 */
package syt.qingplus.tv.training.local;

import java.io.Serializable;

/**
 * What one day's training came to: the training, the day, the last exercise reached, and the
 * seconds and calories counted.
 */
public class TrainingSportRecordModel implements Serializable {
    /**
     * The serialization identifier; changing it breaks deserializing instances written earlier.
     */
    private static final long serialVersionUID = 1L;
    private String sportId;
    private String sportName;
    private int day;
    private int order;
    private int seconds;
    private int calories;

    /**
     * A new record of the training.
     */
    public static TrainingSportRecordModel getRecord(TrainingSportInfoModel trainingSportInfo) {
        // Only the id and name are copied, so day, order, seconds and calories start at 0 until
        // their setters are called.
        TrainingSportRecordModel record = new TrainingSportRecordModel();
        record.sportId = trainingSportInfo.getSportId();
        record.sportName = trainingSportInfo.getSportName();
        return record;
    }

    public String getSportId() {
        return sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }
}
