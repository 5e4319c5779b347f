/*
 * Shows the summary after a day's training and plays a short voice clip. The summary gives the
 * date with the sport name and day, the calories, the duration, the number of moves and a food
 * comparison for the calories. launchActivity packs the extras that init reads back. The media
 * helper is paused, resumed and released with the activity's lifecycle. The button only closes the
 * screen.
 */
package syt.qingplus.tv.training.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.training.local.TrainingSportRecordModel;
import syt.qingplus.tv.utils.CommonUtil;
import syt.qingplus.tv.utils.DoubleUtil;

public class TrainingSportFinishActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.finish_time_text)
    TextView finishTimeText;
    @Bind(R.id.kcal_text)
    TextView kcalText;
    @Bind(R.id.kcal_like_text)
    TextView kcalLikeText;
    @Bind(R.id.consume_time_text)
    TextView consumeTimeText;
    @Bind(R.id.sport_num_text)
    TextView sportNumText;
    @Bind(R.id.add_feed_btn)
    Button addFeedBtn;

    private MediaPlayerHelper mediaPlayerHelper;
    private TrainingSportRecordModel trainingSportRecord;
    private int currentDay;
    private int sportCount;
    private boolean isTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_sport_finish);
        ButterKnife.bind(this);
        init();
    }

     public void init(){
         mediaPlayerHelper = new MediaPlayerHelper(this, MediaPlayerHelper.MediaPlayerType.TYPE_COACH_PLAYER);
         Bundle bundle = getIntent().getExtras();
         // Every view update needs the extras bundle; when it is absent only the click listener is
         // set. The defaults are isTask true, day 1 and a sport count of 0. The record must be
         // present, because its name and calories are read at once.
         if(bundle!=null){
             isTask = bundle.getBoolean("isTask", true);
             currentDay = bundle.getInt("currentDay",1);
             sportCount = bundle.getInt("sportCount");
             trainingSportRecord = (TrainingSportRecordModel) bundle.getSerializable("trainingSportRecord");
             // The date shown is today's date, formatted as month and day, not a date from the
             // record.
             finishTimeText.setText(TimeUtils.date2String(new Date(), new SimpleDateFormat("MM月dd日"))+"\n"+trainingSportRecord.getSportName()
                     +"第"+currentDay+"天训练完成");
             kcalText.setText(String.valueOf(trainingSportRecord.getCalories()));
             // Seconds become minutes before DoubleUtil.decimalOne; for example, 390 seconds gives
             // 6.5.
             double min = DoubleUtil.decimalOne(trainingSportRecord.getSeconds()/60.0);
             // Only the value part is wrapped by CommonUtil.getTextWithColor with #444444, and
             // Html.fromHtml renders the markup.
             consumeTimeText.setText(Html.fromHtml("时长 "+CommonUtil.getTextWithColor("#444444", min+"min")));
             sportNumText.setText(Html.fromHtml("动作 "+CommonUtil.getTextWithColor("#444444", sportCount + "个")));
             showKcalLike();
             playVoice();
         }
        setListener();
    }
    /**
     * Picks a divisor and icon by calorie bracket. Above 0 and below 110, calories are divided by
     * 21 with the first icon; from 110 up to 377, by 110 with the second icon; at 378 or more, by
     * 378 with the third. For example, 220 gives 2.0. Zero or negative calories leave the message
     * empty, with the first icon.
     */
    private void showKcalLike() {
        int totalKcal = trainingSportRecord.getCalories();
        String likeMsg="";
        int iconId = R.mipmap.icon_ped_jujube;
        if(totalKcal > 0 && totalKcal < 110){
            likeMsg = DoubleUtil.decimalOne((totalKcal/21.0))+"颗大红枣";
        }else{
            if(totalKcal >= 110 && totalKcal < 378){
                iconId = R.mipmap.icon_ped_starbucks;
                likeMsg = DoubleUtil.decimalOne((totalKcal/110.0))+"杯星巴克";
            }else if(totalKcal >= 378){
                iconId = R.mipmap.icon_ped_cake;
                likeMsg = DoubleUtil.decimalOne((totalKcal/378.0))+"块奶油蛋糕";
            }
        }
        kcalLikeText.setText("消耗"+likeMsg);
        kcalLikeText.setCompoundDrawablesWithIntrinsicBounds(iconId,0,0,0);
    }

    public void setListener(){
        addFeedBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.add_feed_btn:
                this.finish();
                break;
        }
    }

    /**
     * Plays a single clip by passing a one-entry path list to the media helper.
     */
    public void playVoice() {
        List<String> voicePaths = new ArrayList<>();
        voicePaths.add("/well_done_001");
        mediaPlayerHelper.playListMedia(voicePaths);
    }

    /**
     * Resuming and pausing with the activity keeps the clip from playing while the screen is
     * hidden.
     */
    @Override
    public void onResume(){
        super.onResume();
        mediaPlayerHelper.resume();
    }

    @Override
    public void onPause(){
        super.onPause();
        mediaPlayerHelper.pause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the helper's player through the static desoroyMedia.
        MediaPlayerHelper.desoroyMedia(mediaPlayerHelper.getMediaPlayer());
    }


    /**
     * The bundle keys set here must match those read back in init.
     */
    public static void launchActivity(Context ctx,TrainingSportRecordModel trainingSportRecord, int sportCount, int currentDay, boolean isTask) {
        Bundle bundle = new Bundle();
        bundle.putInt("sportCount",sportCount);
        bundle.putInt("currentDay",currentDay);
        bundle.putBoolean("isTask",isTask);
        bundle.putSerializable("trainingSportRecord", trainingSportRecord);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(ctx, TrainingSportFinishActivity.class);
        ctx.startActivity(intent);
    }
}
