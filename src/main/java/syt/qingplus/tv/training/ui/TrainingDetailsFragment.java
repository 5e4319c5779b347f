/*
 * Shows a Leanback details screen for the training passed in the launching Intent under
 * "Training": a details row with the thumbnail and one action per day, followed by a row of other
 * trainings fetched from the server. onCreate starts a background download of the training's
 * metadata, then builds the adapter, rows and presenters in a fixed order. Clicking a day action
 * loads that day's entries from a per-sport local database, downloads missing videos behind a
 * progress dialog, then opens the video player, while missing music downloads in the background.
 * selectDay, trainingDao and dayTrainingSportList are shared across these callbacks. Every Rx
 * subscription is collected in mCompositeSubscription, which onDestroy unsubscribes after pausing
 * downloads.
 */
package syt.qingplus.tv.training.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v17.leanback.app.BackgroundManager;
import android.support.v17.leanback.app.DetailsFragment;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.DetailsOverviewRow;
import android.support.v17.leanback.widget.DetailsOverviewRowPresenter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnActionClickedListener;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.main.ImgCardPresenter;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.training.local.ITrainingDao;
import syt.qingplus.tv.training.local.TrainingSportInfoModel;
import syt.qingplus.tv.training.local.TrainingSportMetaModel;
import syt.qingplus.tv.training.local.TrainingSportRecordModel;
import syt.qingplus.tv.training.remote.TrainingApi;
import syt.qingplus.tv.utils.DownLoadUtil;
import syt.qingplus.tv.utils.DownloadFile;
import syt.qingplus.tv.utils.DownloadFileWrapper;

import timber.log.Timber;

/**
 * Rows are drawn by presenters registered per row class in mPresenterSelector, so a row type shows
 * only once its presenter has been added to that selector.
 */
public class TrainingDetailsFragment extends DetailsFragment {
    public static final String TAG = "TrainingDetailsFragment";
    public static final int ACTION_START_TRAINING = 1;
    public static final int ACTION_SELECT_DAY = 2;

    /**
     * Matched in onActivityResult together with TrainingDaysActivity.RESULT_CODE_SELECT_DAY.
     */
    public static final int RQUEST_CODE_SELECT_DAY = 1;

    /**
     * Thumbnail size in dp; setupDetailsOverviewRow converts it to pixels before loading the
     * image.
     */
    public static final int DETAIL_THUMB_WIDTH = 274;
    public static final int DETAIL_THUMB_HEIGHT = 274;

    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;

    private DetailsOverviewRow detailsOverviewRow;
    private ClassPresenterSelector mPresenterSelector;
    private TrainingSportInfoModel trainingSportInfoModel;
    private ITrainingDao trainingDao;

    /**
     * One-based day number. The default 1 is what initTrainingMetaData queries before any choice
     * is made; it is later set from a clicked action's id or from onActivityResult.
     */
    private int selectDay = 1;
    /**
     * Number of day actions to create; stays 1 when no training model arrives.
     */
    private int totalDay = 1;
    /**
     * Entries for selectDay read from the local database. It is null until metadata loading
     * completes or a day is picked; startTraining skips the video path while it is null.
     */
    private List<TrainingSportMetaModel> dayTrainingSportList;
    private ArrayObjectAdapter mAdapter;
    private ArrayObjectAdapter daySportAdapter;

    // 下载提示框
    private ProgressDialog downLoadProgressDialog;
    // 用来responseSubscriber的解绑
    private CompositeSubscription mCompositeSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because initTrainingMetaData adds a subscription to it and onDestroy
        // unsubscribes it.
        mCompositeSubscription = new CompositeSubscription();
        prepareBackgroundManager();
        // Uses the same extra key that ItemViewClickedListener writes, so picking another training
        // reopens this screen with that model.
        trainingSportInfoModel = (TrainingSportInfoModel) getActivity().getIntent().getSerializableExtra("Training");
        if (trainingSportInfoModel != null) {
            totalDay = trainingSportInfoModel.getTotalDay();
            // Metadata download runs asynchronously; the UI setup below does not wait for it.
            initTrainingMetaData(trainingSportInfoModel);
            // Order matters: setupAdapter creates mAdapter and mPresenterSelector, which the
            // following calls fill. The details row is added before the list row, so it ends up at
            // index 0.
            setupAdapter();
            setupDetailsOverviewRow();
            setupDetailsOverviewRowPresenter();
            setupDayListRow();
            setupDayListRowPresenter();
            updateBackground(trainingSportInfoModel.getTitlePicUrl());
            setOnItemViewClickedListener(new ItemViewClickedListener());
            setOnItemViewSelectedListener(new ItemViewSelectedListener());
        } else {
            // Without a model nothing can be shown, so the main screen is started instead.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Downloads are paused and subscriptions dropped so their callbacks do not run against a
        // destroyed fragment.
        FileDownloader.getImpl().pauseAll();
        // 取消订阅
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    private void prepareBackgroundManager() {
        // Attaching to the window lets the manager draw behind the fragment. The display metrics
        // are kept so updateBackground can request a full-screen image.
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(R.drawable.default_background);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    protected void updateBackground(String uri) {
        // Loads the image center-cropped at the screen's pixel size. Only onResourceReady is
        // overridden, so the background changes only when a resource is delivered.
        Glide.with(getActivity())
                .load(uri)
                .centerCrop()
                .error(mDefaultBackground)
                .into(new SimpleTarget<GlideDrawable>(mMetrics.widthPixels, mMetrics.heightPixels) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mBackgroundManager.setDrawable(resource);
                    }
                });
    }

    private void setupAdapter() {
        mPresenterSelector = new ClassPresenterSelector();
        mAdapter = new ArrayObjectAdapter(mPresenterSelector);
        setAdapter(mAdapter);
    }

    private void setupDetailsOverviewRow() {
        detailsOverviewRow = new DetailsOverviewRow(trainingSportInfoModel);
        // Placeholder image shown until Glide delivers the thumbnail.
        detailsOverviewRow.setImageDrawable(getResources().getDrawable(R.drawable.default_background));
        // dp2px scales by screen density; for example, at density 2.0, 274 dp becomes 548 px.
        int width = SizeUtils.dp2px(getActivity().getApplicationContext(), DETAIL_THUMB_WIDTH);
        int height = SizeUtils.dp2px(getActivity().getApplicationContext(), DETAIL_THUMB_HEIGHT);
        Glide.with(getActivity())
                .load(trainingSportInfoModel.getTitlePicUrl())
                .centerCrop()
                .error(R.drawable.default_background)
                .into(new SimpleTarget<GlideDrawable>(width, height) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        detailsOverviewRow.setImageDrawable(resource);
                        // Setting the drawable alone does not redraw the row. Notifying the whole
                        // adapter range makes the details presenter rebind and show the new image.
                        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                    }
                });

        // Adds one action per day, using the day number as the id, so totalDay 3 gives ids 1, 2
        // and 3 labelled 第1天 to 第3天. The onActionClicked listener relies on the id being the day
        // number. With totalDay 0 or less, no action is added.
        for (int i = 0; i < totalDay; i++) {
            detailsOverviewRow.addAction(new Action(i + 1, "第" + (i + 1) + "天"));
        }
        mAdapter.add(detailsOverviewRow);
    }

    private void setupDetailsOverviewRowPresenter() {
        // Set detail background and style.
        DetailsOverviewRowPresenter detailsPresenter =
                new DetailsOverviewRowPresenter(new TrainingDetailsDescriptionPresenter());

        // Uses the large layout style of the details overview presenter.
        detailsPresenter.setStyleLarge(true);

        detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                //更新选中的天数
                selectDay=(int)action.getId();
                // Opens the DAO for a database file named after the sport id; sport id 12, for
                // example, gives "12.db". It is looked up again on every click.
                trainingDao = AppContext.getInstance().getTrainingDaoHelper(trainingSportInfoModel.getSportId() + ".db").getTrainingSportDao();
                dayTrainingSportList = trainingDao.getDayOfTrainingSport(0, selectDay);
                // startTraining reads the dayTrainingSportList and selectDay values just set.
                startTraining();
            }
        });
        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
    }

    private void setupDayListRow() {
        String subcategories[] = {"其他扩展运动"};
        HeaderItem header = new HeaderItem(0, subcategories[0]);
        // The row is added empty and filled later from the network callback; items added to this
        // adapter after attachment appear in the row.
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new ImgCardPresenter());
        mAdapter.add(new ListRow(header, listRowAdapter));
        // Fetches the training list for the current server id; results arrive in onComplete.
        TrainingApi.getTrainingList(AppContext.getInstance().getServerId(), "P", new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                try {
                    // Data is parsed only when the result reports OK and carries a non-empty
                    // string, which is read as a JSON array of training objects.
                    if (result.OK() && !StringUtils.isEmpty(result.getData())) {
                        JSONArray jsonArray = new JSONArray(result.getData());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TrainingSportInfoModel tsInfoModel = TrainingSportInfoModel.parse(jsonArray.getJSONObject(i));
                            // 如果是当前的锻炼，则忽略掉不展示了，首先需要根据sportId比较
                            if (tsInfoModel.getSportId() != trainingSportInfoModel.getSportId()) {
                                if (tsInfoModel.getSportName().equals(trainingSportInfoModel.getSportName())) {
                                    // Skips to the next entry without adding this one.
                                    continue;
                                }
                                listRowAdapter.add(tsInfoModel);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
            }
        });


    }

    private void setupDayListRowPresenter() {
        mPresenterSelector.addClassPresenter(ListRow.class,
                new ListRowPresenter());
    }

    /**
     * Registered in onCreate but takes no action on selection.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only training cards react; clicks on other items, such as the details row, are
            // ignored.
            if (item instanceof TrainingSportInfoModel) {
                TrainingSportInfoModel trainingSportInfoModel = (TrainingSportInfoModel) item;
                Intent intent = new Intent(getActivity(), TrainingDetailsActivity.class);
                intent.putExtra("Training", trainingSportInfoModel);

                // The card's main image becomes a shared element named "Training" for the
                // transition. The cast expects the card views made by ImgCardPresenter to be
                // ImageCardView.
                Bundle bundle =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getActivity(),
                                ((ImageCardView) itemViewHolder.view).getMainImageView(),
                                "Training").toBundle();
                startActivity(intent, bundle);
            }
        }
    }

    private void initTrainingMetaData(final TrainingSportInfoModel trainingSportInfoModel) {
        // Downloads on a new thread and delivers callbacks on the main thread. onNext ignores
        // emitted values; only completion or error matters.
        mCompositeSubscription.add(DownLoadUtil.getDownloadJsonObservable(trainingSportInfoModel, AppContext.getInstance())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrainingSportInfoModel>() {
                    @Override
                    public void onCompleted() {
                        // Sets the shared trainingDao and the list for the default selectDay, so
                        // onActivityResult can later query the DAO again.
                        trainingDao = AppContext.getInstance().getTrainingDaoHelper(trainingSportInfoModel.getSportId() + ".db").getTrainingSportDao();
                        dayTrainingSportList = trainingDao.getDayOfTrainingSport(0, selectDay);
                        // An empty or missing day list after a completed download is handled like
                        // a failure: the local files for this training are removed.
                        if (dayTrainingSportList == null || dayTrainingSportList.size() == 0) {
                            // 清空本地文件
                            DownLoadUtil.cleanPersonalTraining(AppContext.getInstance(), trainingSportInfoModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 清空本地文件
                        DownLoadUtil.cleanPersonalTraining(AppContext.getInstance(), trainingSportInfoModel);
                    }

                    @Override
                    public void onNext(TrainingSportInfoModel trainingSportInfo) {

                    }
                }));

    }

    /**
     * 启动视频播放activity
     */
    private void launchVideoPlayer() {
        // Builds a record for this training tagged with the chosen day. The DTO bundles the total
        // day count, the list and the record for the player.
        TrainingSportRecordModel trainingSportRecordModel = TrainingSportRecordModel.getRecord(trainingSportInfoModel);
        trainingSportRecordModel.setDay(selectDay);
        TrainingSportMetaListDto trainingSportMetaListDto = new TrainingSportMetaListDto(trainingSportInfoModel.getTotalDay(), 1, dayTrainingSportList, trainingSportRecordModel);
        VideoViewPlayActivity.launchActivity(getActivity(), trainingSportMetaListDto);
    }

    /**
     * 启动锻炼，未下载的视频先下载再播放
     */
    private void startTraining() {
        // If no day list is loaded, the video path is skipped, but downloadMusic below still runs;
        // it does its own null check.
        if (dayTrainingSportList != null) {
            // 最终去除了重复的视频
            DownloadFileWrapper todayDownloadFileWrapper = DownLoadUtil.getUnDownloadRepeatVideo(dayTrainingSportList);
            // Files still missing for the day's videos; an empty list means everything is already
            // on disk.
            final List<DownloadFile> todayUnDownLoadList = todayDownloadFileWrapper.getDownloadFiles();

            if (todayUnDownLoadList.size() == 0) {
                // 表示已经下载好了当前的视频，准备进入训练
                launchVideoPlayer();
            } else {
                // 如果当前未下载的文件大于0，则需要网络下载
                if (!NetworkUtils.isAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "请开启您的网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                downLoadProgressDialog = new ProgressDialog(getActivity());
                downLoadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                downLoadProgressDialog.setMessage("开始下载·············");
                downLoadProgressDialog.show();
                // Passed to the download observable; this method does not read it afterwards.
                List<Integer> downloadIDs = new ArrayList<Integer>();
                mCompositeSubscription.add(DownLoadUtil.getDownloadResultKeepObservable(todayUnDownLoadList, downloadIDs, downLoadProgressDialog)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<DownloadFile>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Dismisses the dialog on error so the screen is not left blocked,
                                // then reports the failure.
                                downLoadProgressDialog.dismiss();
                                ToastUtils.showShortToast(getActivity(), "下载失败，请重试");
                                Timber.i("onError:" + e.getMessage());
                            }

                            @Override
                            public void onNext(List<DownloadFile> downloadIDs) {
                                // The player opens only when the returned count equals the needed
                                // count. For example, 5 needed and 4 returned shows the retry
                                // toast instead. The dialog is dismissed in both cases.
                                if (downloadIDs != null) {
                                    int downloadSizes = downloadIDs.size();
                                    int unDownloadSizes = todayUnDownLoadList.size();
                                    downLoadProgressDialog.dismiss();
                                    if (downloadSizes == unDownloadSizes) {
                                        launchVideoPlayer();
                                    } else {
                                        Toast.makeText(getActivity(), "未下载全部，请重新下载", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }));
            }
        }
        // 下载音乐后台执行
        downloadMusic();
    }

    /**
     * 下载音乐
     */
    private void downloadMusic() {
        // Needs both a network and a loaded day list; otherwise nothing happens.
        if (NetworkUtils.isAvailable(getActivity()) && dayTrainingSportList != null) {
            DownloadFileWrapper downloadFileWrapper = DownLoadUtil.getUnDownloadMusic(dayTrainingSportList, getActivity());
            List<DownloadFile> unDownLoadList = downloadFileWrapper.getDownloadFiles();
            if (unDownLoadList.size() > 0) {
                // Subscribed on the io thread with no observeOn, and every callback is empty.
                // Results and errors are discarded; only the files on disk matter.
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

    /**
     * 回调处理选择日期之后
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RQUEST_CODE_SELECT_DAY:
                // 返回且成功的情况下
                if (resultCode == TrainingDaysActivity.RESULT_CODE_SELECT_DAY) {
                    // 根据是否已经选择的训练天数去展示
                    selectDay = data.getIntExtra("selectDay", 1);
                    // Reuses the trainingDao set earlier by metadata loading or an action click to
                    // reload the entries for the new day.
                    dayTrainingSportList = trainingDao.getDayOfTrainingSport(0, selectDay);
                    // Rebinds every row so the display reflects the new selection.
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                }
                break;
        }
    }
}
