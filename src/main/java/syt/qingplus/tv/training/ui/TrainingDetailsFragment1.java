/*
 * Builds a leanback details screen for the training found in the host activity's intent. The
 * screen has a top overview row with the title picture and two actions and, once loaded, a row of
 * cards for the selected day's sports. onCreate starts an asynchronous metadata download, then
 * builds the adapter, the overview row and its presenter. When the download completes, a per-sport
 * database is opened, the day's sports are read and the card row is appended. The start action
 * downloads any missing day videos before opening the player and starts a music download
 * alongside. Every subscription goes into one composite.
 */
package syt.qingplus.tv.training.ui;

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
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnActionClickedListener;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import syt.qingplus.tv.R;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.training.local.ITrainingDao;
import syt.qingplus.tv.training.local.TrainingSportInfoModel;
import syt.qingplus.tv.training.local.TrainingSportMetaModel;
import syt.qingplus.tv.training.local.TrainingSportRecordModel;
import syt.qingplus.tv.training.presenter.CardPresenter;
import syt.qingplus.tv.utils.DoubleUtil;
import syt.qingplus.tv.utils.DownLoadUtil;
import syt.qingplus.tv.utils.DownloadFile;
import syt.qingplus.tv.utils.DownloadFileWrapper;

public class TrainingDetailsFragment1 extends DetailsFragment{
    public static final String TAG = "TrainingDetailsFragment";
    /**
     * Request code that onActivityResult matches before it reads a new day from the returned
     * intent.
     */
    public static final int RQUEST_CODE_SELECT_DAY = 1;

    /**
     * Action ids compared in the overview presenter's click listener; the start action's label
     * shows the selected day.
     */
    public static final int ACTION_START_TRAINING = 1;
    public static final int ACTION_SELECT_DAY = 2;
    /**
     * Thumbnail size in dp, which setupDetailsOverviewRow converts to pixels before sizing the
     * Glide target; for example, 274 dp on a screen of density 2.0 becomes 548 px.
     */
    public static final int DETAIL_THUMB_WIDTH = 274;
    public static final int DETAIL_THUMB_HEIGHT = 274;
    /**
     * Holds the metadata and download subscriptions so that onDestroy can cancel them all at once.
     */
    private CompositeSubscription mCompositeSubscription;
    private TrainingSportInfoModel trainingSportInfoModel;
    private ArrayObjectAdapter mAdapter;
    private ClassPresenterSelector mPresenterSelector;
    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    /**
     * Sports of the selected day, filled from the training database when the metadata download
     * completes and replaced after a day is picked. It stays null until then, and while it is null
     * startTraining does nothing.
     */
    private List<TrainingSportMetaModel> dayTrainingSportList;
    /**
     * Day number, starting at 1, used in the DAO query, the start action's label and the card row
     * header.
     */
    private int selectDay = 1;
    private DetailsOverviewRow detailsOverviewRow;
    private int totalDay = 1;
    private ArrayObjectAdapter daySportAdapter;
    /**
     * Assigned only in the download's onCompleted, so it is null before that.
     */
    private ITrainingDao trainingDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeSubscription = new CompositeSubscription();
        prepareBackgroundManager();
        // The training arrives as a Serializable extra under "Training"; without it no rows are
        // built and MainActivity is started instead.
        trainingSportInfoModel = (TrainingSportInfoModel) getActivity().getIntent().getSerializableExtra("Training");
        if(trainingSportInfoModel!=null){
            // The download runs off the main thread and its callbacks are posted to the main
            // thread, so they run after onCreate returns, when mAdapter and mPresenterSelector
            // below already exist.
            initTrainingMetaData(trainingSportInfoModel);
            setupAdapter();
            setupDetailsOverviewRow();
            setupDetailsOverviewRowPresenter();
            updateBackground(trainingSportInfoModel.getTitlePicUrl());
            setOnItemViewClickedListener(new ItemViewClickedListener());
            setOnItemViewSelectedListener(new ItemViewSelectedListener());
        }else{
            Intent intent = new Intent(getActivity(),MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels pending loads and downloads so their callbacks stop reaching this fragment once
        // it is gone; a return from another screen keeps them.
        mCompositeSubscription.unsubscribe();
    }

    /**
     * Must run before updateBackground, which sizes its Glide target from mMetrics. Attaching to
     * the activity window lets setDrawable paint behind the whole screen.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(R.drawable.default_background);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * Loads the image center-cropped to the full display size taken from mMetrics and, on success,
     * hands it to the BackgroundManager.
     */
    protected void updateBackground(String uri) {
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

    /**
     * The ClassPresenterSelector picks a presenter by row class, so each row type needs a
     * registered presenter. DetailsOverviewRow gets one in setupDetailsOverviewRowPresenter and
     * ListRow in setupDayListRowPresenter.
     */
    private void setupAdapter() {
        mPresenterSelector = new ClassPresenterSelector();
        mAdapter = new ArrayObjectAdapter(mPresenterSelector);
        setAdapter(mAdapter);
    }

    private void setupDetailsOverviewRow() {
        detailsOverviewRow = new DetailsOverviewRow(trainingSportInfoModel);
        // The default drawable shows until Glide delivers the picture.
        detailsOverviewRow.setImageDrawable(getResources().getDrawable(R.drawable.default_background));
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
                        // Setting the image alone does not redraw the row; notifying every row
                        // makes the presenters rebind and show the new picture.
                        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                    }
                });

        // The label is composed from selectDay when the row is built; with the default of 1 it
        // reads 第1天.
        detailsOverviewRow.addAction(new Action(ACTION_START_TRAINING, "第"+selectDay+"天"));
        detailsOverviewRow.addAction(new Action(ACTION_SELECT_DAY, "天数选择"));
        mAdapter.add(detailsOverviewRow);
    }
    private void setupDetailsOverviewRowPresenter() {
        // Set detail style.
        DetailsOverviewRowPresenter detailsPresenter =
                new DetailsOverviewRowPresenter(new TrainingDetailsDescriptionPresenter());
        detailsPresenter.setStyleLarge(true);
        detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Actions are routed by the ids given in setupDetailsOverviewRow; any other id
                // only shows a toast with the action's text.
                if (action.getId() == ACTION_START_TRAINING) {
                    startTraining();
                } else if(action.getId() == ACTION_SELECT_DAY){
                    // day selection triggers nothing here
                } else {
                    Toast.makeText(getActivity(), action.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
    }

    /**
     * Appends the card row after the overview row; it is only called from the download's
     * onCompleted when the day's list is non-empty.
     */
    private void setupDayListRow() {
        String headerName = "第" + selectDay + "天运动";
        daySportAdapter = new ArrayObjectAdapter(new CardPresenter(getActivity()));
        // Copies the current list into the card adapter, so later reassigning dayTrainingSportList
        // does not change these cards.
        daySportAdapter.addAll(0, dayTrainingSportList);
        HeaderItem header = new HeaderItem(0, headerName);
        mAdapter.add(new ListRow(header, daySportAdapter));
    }

    private void setupDayListRowPresenter(){
        // Registering after the row was added still works, because the selector is consulted when
        // rows are bound.
        mPresenterSelector.addClassPresenter(ListRow.class,new ListRowPresenter());
    }

    /**
     * Card clicks and selections are received but trigger nothing.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
        }
    }

    /**
     * Downloads the training's JSON through DownLoadUtil on a new thread; onNext's value is
     * ignored and all work happens in onCompleted or onError.
     */
    private void initTrainingMetaData(final TrainingSportInfoModel trainingSportInfoModel){
        mCompositeSubscription.add(DownLoadUtil.getDownloadJsonObservable(trainingSportInfoModel,AppContext.getInstance())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrainingSportInfoModel>() {
                    @Override
                    public void onCompleted() {
                       // The database file is named after the sport id plus ".db"; for example,
                       // sport id 12 opens "12.db".
                       trainingDao = AppContext.getInstance().getTrainingDaoHelper(trainingSportInfoModel.getSportId()+".db").getTrainingSportDao();
                        // Queries with 0 and the selected day. A null or empty result leads to
                        // cleanPersonalTraining instead of a card row, as does any download error.
                        dayTrainingSportList = trainingDao.getDayOfTrainingSport(0, selectDay);
                        if(dayTrainingSportList!=null&&dayTrainingSportList.size()!=0){
                            setupDayListRow();
                            setupDayListRowPresenter();
                        }else{
                            DownLoadUtil.cleanPersonalTraining(AppContext.getInstance(),trainingSportInfoModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DownLoadUtil.cleanPersonalTraining(AppContext.getInstance(),trainingSportInfoModel);
                    }

                    @Override
                    public void onNext(TrainingSportInfoModel trainingSportInfo) {

                    }
                }));
    }


    /**
     * freeState is fixed at 1. The DTO bundles the training's total days, the current day's sports
     * and the record from TrainingSportRecordModel.getRecord for VideoPlayActivity.
     */
    private void launchVideoPlayer() {
        int freeState = 1;
        TrainingSportMetaListDto trainingSportMetaListDto = new TrainingSportMetaListDto(trainingSportInfoModel.getTotalDay(), freeState, dayTrainingSportList, TrainingSportRecordModel.getRecord(trainingSportInfoModel));
        VideoPlayActivity.launchActivity(getActivity(),trainingSportMetaListDto);
    }

    private void startTraining(){
        if(dayTrainingSportList!=null){
            // Finds the day's videos not yet on disk; an empty result starts the player at once.
            DownloadFileWrapper todayDownloadFileWrapper = DownLoadUtil.getUnDownloadRepeatVideo(dayTrainingSportList);
            final List<DownloadFile> todayUnDownLoadList = todayDownloadFileWrapper.getDownloadFiles();
            if(todayUnDownLoadList.size()==0){
                launchVideoPlayer();
            }else if(!NetworkUtils.isAvailable(getActivity())){
                Toast.makeText(getActivity(),"请开启您的网络",Toast.LENGTH_SHORT).show();
                return;
            }else{
                List<Integer> downloadIDs=new ArrayList<>();
                // Adding the download to the composite lets onDestroy cancel it.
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
                                    // The parameter shadows the local downloadIDs list, and its
                                    // size counts the files the observable reports. For example, 3
                                    // of 3 launches the player, while 2 of 3 shows a toast asking
                                    // to download again.
                                    if(downloadIDs!=null){
                                        int downloadSizes = downloadIDs.size();
                                        int unDownloadSizes = todayUnDownLoadList.size();
                                        int p =(int)(DoubleUtil.div(Double.valueOf(downloadSizes), Double.valueOf(unDownloadSizes),2)*100);
                                        if(downloadSizes==unDownloadSizes){
                                            launchVideoPlayer();
                                        }else{
                                            Toast.makeText(getActivity(),"未下载全部，请重新下载",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            }
                        }));
            }
        }
        // Runs right after the video download is subscribed, not after it finishes, so both
        // downloads can proceed together.
        downloadMusic();
    }

    /**
     * Fetches the day's missing music files on the io scheduler when a network is present. The
     * callbacks are empty, so no observeOn is needed, and nothing is subscribed when every file is
     * already present.
     */
    private void downloadMusic() {
        if(NetworkUtils.isAvailable(getActivity())&&dayTrainingSportList!=null){
            DownloadFileWrapper downloadFileWrapper = DownLoadUtil.getUnDownloadMusic(dayTrainingSportList,getActivity());
            List<DownloadFile> unDownLoadList = downloadFileWrapper.getDownloadFiles();
            if(unDownLoadList.size()>0){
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case RQUEST_CODE_SELECT_DAY:
                if(resultCode == TrainingDaysActivity.RESULT_CODE_SELECT_DAY){
                    // A missing "selectDay" extra falls back to day 1. Replacing the list makes
                    // the next start use the newly chosen day, and the notify rebinds all rows.
                    selectDay = data.getIntExtra("selectDay",1);
                    dayTrainingSportList = trainingDao.getDayOfTrainingSport(0,selectDay);
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                }
                break;
        }
    }
}
