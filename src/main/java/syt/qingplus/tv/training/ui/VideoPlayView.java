/*
 * Contract a video-play screen implements so the playback logic can drive it. It covers loading,
 * seeking and stopping videos, showing the time, count and sport name text, and toggling the left
 * and right buttons. It also covers showing a countdown, a reset window and an upload dialog, and
 * moving on to the finish screen or to login.
 */
package syt.qingplus.tv.training.ui;

import android.content.Context;

import syt.qingplus.tv.training.local.TrainingSportMetaModel;
import syt.qingplus.tv.training.local.TrainingSportRecordModel;

public interface VideoPlayView {

    void initVideoView();

    Context getViewContext();

    void setCurrentTime(String time);

    void setCurrentCount(String time);

    void showRightBtn();

    void hideRightBtn();

    void showLeftBtn();

    void hideLeftBtn();

    boolean isPlaying();

    void initVideo(String filepath, boolean moveBack);

    void stopVideo();

    void showCutDownAnimation(int time);

    void setSportName(String time, String day, String num);

    void showRecordUploadDialog();

    void seekTo(int time);

    void showResetWindow(int position,int totalCount,int changeIndex,String filepath, TrainingSportMetaModel trainingSportMeta);

    void jumpToSportFinish(TrainingSportRecordModel trainingSportRecord, int sportCount, int currentDay);

    void showLogin();
}
