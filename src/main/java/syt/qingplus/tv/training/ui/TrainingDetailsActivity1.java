/*
 * Shows the details of one training taken from the intent, offers one tile per training day, and
 * plays that day's videos. onCreate fills the header and builds the day tiles, then starts a
 * download. When the download completes, it opens the per-sport database into trainingDao and
 * loads the current day's sport list into the second grid. Until then trainingDao stays null, so
 * day selections are ignored; after that, each selection sets selectDay and reloads
 * dayTrainingSportList. Clicking a tile calls startTraining, which downloads any missing videos
 * before launching the player and also fetches music. All subscriptions go into one
 * CompositeSubscription.
 */
package syt.qingplus.tv.training.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.training.adapter.TrainingSportAdapter;
import syt.qingplus.tv.training.local.ITrainingDao;
import syt.qingplus.tv.training.local.TrainingSportInfoModel;
import syt.qingplus.tv.training.local.TrainingSportMetaModel;
import syt.qingplus.tv.training.local.TrainingSportRecordModel;
import syt.qingplus.tv.training.remote.SportDayDto;
import syt.qingplus.tv.utils.DoubleUtil;
import syt.qingplus.tv.utils.DownLoadUtil;
import syt.qingplus.tv.utils.DownloadFile;
import syt.qingplus.tv.utils.DownloadFileWrapper;

/**
 * 设置训练天数和训练的详情
 */
public class TrainingDetailsActivity1 extends BaseActivity {

    /**
     * Intent 中训练信息的键
     */
    public static final String TRAINING = "Training";
    @Bind(R.id.training_detail_title_image)
    ImageView mTitleImage;
    @Bind(R.id.training_detail_name_text)
    TextView mNameText;
    @Bind(R.id.training_detail_totaldays_text)
    TextView mTotalDaysText;
    @Bind(R.id.training_detail_intensity_ratingbar)
    RatingBar mIntensityRatingBar;
    @Bind(R.id.training_detail_site_text)
    TextView mSiteText;//训练的身体部位
    @Bind(R.id.training_detail_desc_text)
    TextView mDescText;
    @Bind(R.id.training_day_select_gridview)
    HorizontalGridView mDaysSelectGridView;
    @Bind(R.id.training_day_sport_gridview)
    HorizontalGridView mDaysSportGridView;
    /**
     * The selected day is 1-based: grid position 0 is day 1, so each use converts it with minus
     * one or plus one.
     */
    private int selectDay = 1;
    /**
     * Number of day tiles, copied from the model in setUpTitleInfo; setUpTrainingDays reads it, so
     * the header must be filled first.
     */
    private int totalDay = 1;

    private TrainingSportAdapter trainingSportAdapter;
    private TrainingDaySelectAdapter trainingDayAdapter;
    private ITrainingDao trainingDao;
    /**
     * The selected day's sport list is shared by the sport grid, the player launch and both
     * download checks, and stays null until the database is read.
     */
    private List<TrainingSportMetaModel> dayTrainingSportList;
    private TrainingSportInfoModel trainingSportInfoModel;
    /**
     * Holds every download subscription so onDestroy can cancel them together.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * When the intent carries no training under TRAINING, nothing is filled in, no tiles appear
     * and no download starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_details1);
        ButterKnife.bind(this);
        // This is created before initTrainingMetaData, which adds the first subscription to it.
        mCompositeSubscription = new CompositeSubscription();
        Intent detailIntent = getIntent();
        trainingSportInfoModel = (TrainingSportInfoModel) detailIntent.getSerializableExtra(TRAINING);
        if (trainingSportInfoModel != null) {
            setUpTitleInfo(trainingSportInfoModel);
            // setUpTrainingDays relies on the totalDay that setUpTitleInfo has just set.
            setUpTrainingDays();
            initTrainingMetaData(trainingSportInfoModel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only when the screen goes away: a download started after coming back from another
        // screen still runs.
        mCompositeSubscription.unsubscribe();
    }

    private void setUpTitleInfo(TrainingSportInfoModel trainingSportInfoModel) {
        totalDay = trainingSportInfoModel.getTotalDay();
        Glide.with(this).load(trainingSportInfoModel.getTitlePicUrl())
                .centerCrop()
                .error(R.drawable.default_background)
                .into(mTitleImage);
        mNameText.setText(trainingSportInfoModel.getSportName());
        // For a total of 7 days, the text reads 7天.
        mTotalDaysText.setText(totalDay + "天");
        mIntensityRatingBar.setRating(trainingSportInfoModel.getStrength());
        mSiteText.setText(trainingSportInfoModel.getPosition());
        mDescText.setText(trainingSportInfoModel.getIntroduction());

    }

    /**
     * 设置训练的天数
     */
    private void setUpTrainingDays() {
        List<SportDayDto> daysList = new ArrayList<>();
        // For totalDay 3, this builds days 1, 2 and 3, each with check flag 0, so no tile shows
        // its play icon.
        for (int i = 0; i < totalDay; i++) {
            daysList.add(new SportDayDto(i + 1, 0));
        }
        trainingDayAdapter = new TrainingDaySelectAdapter(this, daysList);
        mDaysSelectGridView.setAdapter(trainingDayAdapter);
        // selectDay is still 1 here, so the first tile starts out selected.
        mDaysSelectGridView.setSelectedPosition(selectDay - 1);
        mDaysSelectGridView.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                // trainingDao is set only when the metadata download completes, so selections made
                // before then change neither selectDay nor the list.
                if (trainingDao != null) {
                    selectDay = position + 1;
                    dayTrainingSportList = trainingDao.getDayOfTrainingSport(0, selectDay);
                    // When the day has no sports, the sport grid keeps the previous day's adapter
                    // while dayTrainingSportList now holds the empty or null result.
                    if (dayTrainingSportList != null && dayTrainingSportList.size() != 0) {
                        setUpTrainingSports();
                    } else {
                        DownLoadUtil.cleanPersonalTraining(AppContext.getInstance(), trainingSportInfoModel);
                    }

                }
            }
        });
    }

    /**
     * 初始化训练的元数据
     *
     * @param trainingSportInfoModel
     */
    private void initTrainingMetaData(final TrainingSportInfoModel trainingSportInfoModel) {
        // The download runs on a new thread and its callbacks run on the main thread. onNext
        // ignores its value, so only completion or error decides what happens next.
        mCompositeSubscription.add(DownLoadUtil.getDownloadJsonObservable(trainingSportInfoModel, AppContext.getInstance())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrainingSportInfoModel>() {
                    @Override
                    public void onCompleted() {
                        //下载完成；并读取数据库
                        trainingDao = AppContext.getInstance()
                                .getTrainingDaoHelper(trainingSportInfoModel.getSportId() + ".db")
                                .getTrainingSportDao();
                        // selectDay is still 1 at this point, because the selection listener only
                        // changes it once trainingDao is set.
                        dayTrainingSportList = trainingDao.getDayOfTrainingSport(0, selectDay);
                        if (dayTrainingSportList != null && dayTrainingSportList.size() != 0) {
                            setUpTrainingSports();
                        } else {
                            DownLoadUtil.cleanPersonalTraining(AppContext.getInstance(), trainingSportInfoModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed download takes the same cleanup path as an empty day and leaves
                        // trainingDao null, so later day selections keep being ignored.
                        DownLoadUtil.cleanPersonalTraining(AppContext.getInstance(), trainingSportInfoModel);
                    }

                    @Override
                    public void onNext(TrainingSportInfoModel trainingSportInfoModel) {

                    }
                })
        );
    }

    /**
     * 获取运动元数据初始化训练的视图
     */
    private void setUpTrainingSports() {
        // Each call builds a new adapter, which replaces the previous day's one.
        trainingSportAdapter = new TrainingSportAdapter(this, dayTrainingSportList);
        mDaysSportGridView.setAdapter(trainingSportAdapter);
    }

    /**
     * 启动视频播放
     */
    private void launchVideoPlayer() {
        int freeState = 1;
        // The record carries the selected day to the player, together with the total days, the
        // day's sport list and a freeState fixed at 1.
        TrainingSportRecordModel trainingSportRecordModel = TrainingSportRecordModel.getRecord(trainingSportInfoModel);
        trainingSportRecordModel.setDay(selectDay);
        TrainingSportMetaListDto trainingSportMetaListDto = new TrainingSportMetaListDto(trainingSportInfoModel.getTotalDay(), freeState, dayTrainingSportList, trainingSportRecordModel);
        VideoViewPlayActivity.launchActivity(this, trainingSportMetaListDto);
    }

    /**
     * 我也开始训练HorizontalGridView的单击事件
     */
    private void startTraining() {
        // Before the metadata is read the list is null, so no video step runs, and downloadMusic
        // does nothing either.
        if (dayTrainingSportList != null) {
            DownloadFileWrapper todayDownloadFileWrapper = DownLoadUtil.getUnDownloadRepeatVideo(dayTrainingSportList);
            final List<DownloadFile> todayUnDownLoadList = todayDownloadFileWrapper.getDownloadFiles();
            // When all of the day's videos are already present, playback starts at once.
            if (todayUnDownLoadList.size() == 0) {
                launchVideoPlayer();
            } else {
                // When the device is offline and videos are missing, the toast is shown and the
                // return also skips the music download below.
                if (!NetworkUtils.isAvailable(this)) {
                    Toast.makeText(this, "请开启您的网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Integer> downloadIDs = new ArrayList<>();
                // downloadIDs is passed in empty; the onNext parameter of the same name is the
                // list of finished files, not this list.
                mCompositeSubscription.add(DownLoadUtil.getDownloadResultKeepObservable(todayUnDownLoadList, downloadIDs, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<DownloadFile>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(List<DownloadFile> downloadIDs) {
                                if (downloadIDs != null) {
                                    int downloadSizes = downloadIDs.size();
                                    int unDownloadSizes = todayUnDownLoadList.size();
                                    int i = (int) (DoubleUtil.div(Double.valueOf(downloadSizes), Double.valueOf(unDownloadSizes), 2) * 100);
                                    // The player opens only when every missing file came back, for
                                    // example 4 of 4; 3 of 4 shows the retry toast instead.
                                    if (downloadSizes == unDownloadSizes) {
                                        launchVideoPlayer();
                                    } else {
                                        ToastUtils.showShortToast(TrainingDetailsActivity1.this, "未下载全部，请重新下载");
                                    }
                                }
                            }
                        }));
            }
        }
        // This is reached both when all videos are present and while their download is still
        // running, so music and videos can download at the same time.
        downloadMusic();
    }

    /**
     * 下载对应的音乐
     */
    private void downloadMusic() {
        // When offline, this does nothing and shows no message.
        if (NetworkUtils.isAvailable(this)) {
            if (dayTrainingSportList != null) {
                DownloadFileWrapper downloadFileWrapper = DownLoadUtil.getUnDownloadMusic(dayTrainingSportList, this);
                List<DownloadFile> unDownLoadList = downloadFileWrapper.getDownloadFiles();
                if (unDownLoadList.size() > 0) {
                    // There is no observeOn here, so the empty callbacks run on an io thread and
                    // nothing on screen depends on the result.
                    mCompositeSubscription.add(DownLoadUtil.getDownloadResultObservable(unDownLoadList)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<List<DownloadFile>>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(List<DownloadFile> downloadIDs) {

                                }
                            }));
                }
            }
        }
    }

    /**
     * 训练天数的适配器
     */
    class TrainingDaySelectAdapter extends RecyclerView.Adapter<TrainingDaySelectAdapter.MyViewHolder> {
        /**
         * The adapter is an inner class, not a static one, so each tile's click can call the
         * activity's startTraining.
         */
        private Context context;
        private List<SportDayDto> datas;

        public TrainingDaySelectAdapter(Context context, List<SportDayDto> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public TrainingDaySelectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_training_day_list_item, parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            SportDayDto sportDayDto = datas.get(position);
            int day = sportDayDto.getSportDay();
            int isCheck = sportDayDto.getIsCheck();

            // A check flag of 0 hides the play icon, and any other value shows it.
            if (isCheck == 0) {
                holder.playImage.setVisibility(View.GONE);
            } else {
                holder.playImage.setVisibility(View.VISIBLE);
            }

            holder.itemView.setTag(sportDayDto);
            holder.nameText.setText("第" + day + "天");
            // The click ignores this holder's position: startTraining uses whichever day the
            // selection listener last stored in selectDay.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTraining();
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.training_day_grid_item_name)
            TextView nameText;   //内容名字
            @Bind(R.id.training_day_grid_item_play)
            ImageView playImage; //播放img
            @Bind(R.id.training_day_grid_item_rootlayout)
            RelativeLayout rootLayout;

            /**
             * Binding the fields here, through the generated binder, ensures every holder has its
             * views before onBindViewHolder uses them.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }


}
