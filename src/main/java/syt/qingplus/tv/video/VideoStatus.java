/*
 * Integer codes for a training video's state, compared against VideoModel.getStatus by the player.
 */
package syt.qingplus.tv.video;

/**
 * 视频的状态
 */

public class VideoStatus {

    public static final int STTAUS_INVALID = -1;  //无效状态
    public static final int STTAUS_NORMAL = 0;    //标准状态
    public static final int STTAUS_COMPLETED = 1; //已完成
    public static final int STTAUS_UNDONE = 2;    //未完成
    public static final int STTAUS_TODO = 3;      //待完成
    public static final int STTAUS_LOCKED = 4;    //未激活
    public static final int STTAUS_VIEW = 5;      //可点播状态


    /**
     * Returns false only for STTAUS_INVALID and STTAUS_LOCKED; any other int, including values
     * outside the listed codes, returns true.
     */
    public static boolean enable(int status) {

        if (STTAUS_INVALID == status || STTAUS_LOCKED == status) {
            return false;
        }
        return true;
    }

}
