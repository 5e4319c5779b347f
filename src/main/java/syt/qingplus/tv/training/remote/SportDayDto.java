/*
 * A mutable holder for two ints, sportDay and isCheck. They are set through the constructor or
 * setters and read through getters, with no validation.
 */
package syt.qingplus.tv.training.remote;

public class SportDayDto {
    private int sportDay;
    private int isCheck;

    public SportDayDto(int sportDay, int isCheck) {
        this.sportDay = sportDay;
        this.isCheck = isCheck;
    }

    public int getSportDay() {
        return sportDay;
    }

    public void setSportDay(int sportDay) {
        this.sportDay = sportDay;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
