/*
 * Walks guided training end to end against the test server. The path runs from fetching a
 * training, through its details screen and day actions, to the downloads a day needs. It then
 * drives the guided player with Robolectric's shadow media player and the looper clock, and ends
 * with the login and record upload on the finish screen. A second details screen and a second
 * player follow. Smaller tests cover stage parsing, which training database stays open, pausing
 * the rest dialog and the day picker's result. The helpers share process-wide state: the played
 * list, the download service bound before each test and unbound after it, and download folders
 * that last for the process.
 */
package syt.qingplus.tv.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syt.qingplus.tv.testing.StubServerRule.call;

import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.DetailsOverviewRow;
import android.support.v17.leanback.widget.DetailsOverviewRowPresenter;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.ListRow;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.util.DataSource;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.URLs;
import syt.qingplus.tv.auth.LoginActivity;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.testing.Screen;
import syt.qingplus.tv.testing.StubServerRule;
import syt.qingplus.tv.training.local.TrainingDBOpenHelper;
import syt.qingplus.tv.training.local.TrainingSportInfoModel;
import syt.qingplus.tv.training.local.TrainingSportMetaModel;
import syt.qingplus.tv.training.local.TrainingSportRecordModel;
import syt.qingplus.tv.training.remote.VoiceDto;
import syt.qingplus.tv.training.remote.TrainingApi;
import syt.qingplus.tv.training.ui.TrainingDaysActivity;
import syt.qingplus.tv.training.ui.TrainingDetailsActivity;
import syt.qingplus.tv.training.ui.TrainingDetailsActivity1;
import syt.qingplus.tv.training.ui.VideoPlayActivity;
import syt.qingplus.tv.training.ui.SportResetPopWindow;
import syt.qingplus.tv.training.ui.TrainingDetailsFragment;
import syt.qingplus.tv.training.ui.TrainingSportFinishActivity;
import syt.qingplus.tv.training.ui.TrainingSportMetaListDto;
import syt.qingplus.tv.training.ui.VideoViewPlayActivity;
import syt.qingplus.tv.utils.DoubleUtil;
import syt.qingplus.tv.utils.DownLoadUtil;
import syt.qingplus.tv.video.VideoViewActivity;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    static TrainingSportInfoModel training(String sportId) {
        // The app's server id and the sport id go to TrainingApi, and the call blocks until the
        // answer arrives.
        Result answer = call(h -> TrainingApi.getTrainingInfo(AppContext.getInstance().getServerId(), sportId, h));
        try {
            // The answer's data string is parsed as JSON into the model; a JSON error fails the
            // test with an AssertionError.
            return TrainingSportInfoModel.parse(new JSONObject(answer.getData()));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The downloader's service, as the system would bind it. */
    @Before
    public void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service is created and its binder is taken from onBind, so the binder can be handed
        // to the app when it binds.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        // Registering the binder for that component makes the app's bindService calls for the
        // downloader's service get it, so FileDownloader downloads can run.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
    }

    static TrainingDetailsFragment details(TrainingDetailsActivity activity) {
        return (TrainingDetailsFragment) activity.getFragmentManager().findFragmentById(R.id.training_details_fragment);
    }

    /** Runs the app's clocks, the looper's and the real one, until the condition holds. */
    static void run(BooleanSupplier condition) {
        // Unlike StubServerRule.await, each pass advances the looper clock by 100 ms so delayed
        // posts and timers fire. It also sleeps 20 ms of real time for background threads such as
        // downloads. It gives up after 30 s of real time and does not idle again once the
        // condition holds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens a training's details and starts its first day, as a user does. */
    static Intent startDay(TrainingDetailsActivity activity, int day) {
        TrainingDetailsFragment fragment = details(activity);
        DetailsOverviewRow overview = (DetailsOverviewRow) fragment.getAdapter().get(0);
        // Actions are one per day, so day 1 is index 0; the action's listener is called directly,
        // with no view click.
        Action action = (Action) overview.getActionsAdapter().get(day - 1);
        DetailsOverviewRowPresenter presenter = (DetailsOverviewRowPresenter) fragment.getAdapter().getPresenter(overview);
        presenter.getOnActionClickedListener().onActionClicked(action);
        // The player is started only after the day's files are downloaded, so the clock runs until
        // some activity is started.
        run(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static TrainingDetailsActivity open(TrainingSportInfoModel training) {
        Intent intent = new Intent(AppContext.getInstance(), TrainingDetailsActivity.class).putExtra("Training", training);
        TrainingDetailsActivity activity = Robolectric.buildActivity(TrainingDetailsActivity.class, intent).setup().get();
        // The screen is ready once <sportId>.json exists in the app's files folder; each test
        // waits for it before using the screen.
        run(() -> new File(AppContext.getInstance().getFilesDir(), training.getSportId() + ".json").exists());
        return activity;
    }

    /** The downloader is process-wide: each test ends its connection, as a process end would. */
    @After
    public void unbindDownloadService() {
        // Without this, the next test would reuse a connection to a service that no longer exists.
        FileDownloader.getImpl().unBindService();
    }

    /** What the players were given, in order. */
    static final List<DataSource> played = new ArrayList<>();

    /** Sounds play for 200 ms under the test, videos and music for a minute; the downloaded files read as media. */
    static VideoViewPlayActivity player(Intent intent) {
        // Each source handed to this provider is recorded in played in order and answered with 200
        // ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        // The day's exercise list from the intent gives each exercise's video, music and voice
        // URLs to register.
        TrainingSportMetaListDto dto = (TrainingSportMetaListDto) intent.getSerializableExtra("exerciseSportListDto");
        for (TrainingSportMetaModel sport : dto.getDayTrainingSportList()) {
            DataSource video = DataSource.toDataSource(DownLoadUtil.getRepeatVideoPath(sport.getRepeatVideoUrl()));
            // The retriever returns durations as strings of milliseconds, here a minute for each
            // downloaded video.
            ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
            ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(60000, 0));
            // background music loops: it is given a minute, as the shadow player doubles its
            // events at every loop
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DownLoadUtil.getMusicPath(sport.getRepeatMusicUrl())),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            // The music is registered under its remote URL too, URLs.URL_API_FILE_URL plus the
            // music path, besides its downloaded path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URLs.URL_API_FILE_URL + sport.getRepeatMusicUrl()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            for (VoiceDto voice : sport.getVoiceMap().values()) {
                // Every voice clip's downloaded file reads as 300 ms long to the retriever.
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(DownLoadUtil.getMusicPath(voice.getUrl())),
                        MediaMetadataRetriever.METADATA_KEY_DURATION, "300");
            }
        }
        // The player is set up only after all media is registered, so whatever it reads while
        // starting finds it.
        return Robolectric.buildActivity(VideoViewPlayActivity.class, intent).setup().get();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * One app run (the download folders are fixed for the life of the process): a training's
     * details, its first day downloaded and played by a guest, who logs in to send it; then the
     * other version's details and player with the next training.
     */
    @Test
    public void guidedTrainingFromDetailsToTheFinish() {
        TrainingDetailsActivity activity = open(training("t1"));
        TrainingDetailsFragment fragment = details(activity);
        DetailsOverviewRow overview = (DetailsOverviewRow) fragment.getAdapter().get(0);
        assertEquals("第1天", ((Action) overview.getActionsAdapter().get(0)).getLabel1());
        // One action per day: t1 has two days.
        assertEquals(2, overview.getActionsAdapter().size());
        ListRow others = (ListRow) fragment.getAdapter().get(1);
        // The row of other trainings fills after the screen opens, so it is waited on.
        run(() -> others.getAdapter().size() == 1);
        assertEquals("晨起拉伸", ((TrainingSportInfoModel) others.getAdapter().get(0)).getSportName());
        // Selecting row 1 makes the rows fragment bind it; its view holder must exist before the
        // card can be read.
        fragment.getRowsFragment().setSelectedPosition(1, false);
        run(() -> fragment.getRowsFragment().findRowViewHolderByPosition(1) != null);
        ImageCardView card = (ImageCardView) Screen.rowItemView(fragment.getRowsFragment(), 1, 0);
        assertEquals("晨起拉伸", card.getTitleText());
        // The card image loads in the background; a drawable on the card shows it arrived.
        run(() -> card.getMainImageView().getDrawable() != null);
        Screen.clickRowItem(fragment.getRowsFragment(), 1, 0);
        // A card click opens another details screen with t2 under "Training".
        assertEquals("t2", ((TrainingSportInfoModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("Training")).getSportId());

        // starting day 1: its exercises from the database, the videos downloaded first
        Intent start = startDay(activity, 1);
        // A progress dialog shows while the day's files download.
        assertTrue(ShadowProgressDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(VideoViewPlayActivity.class.getName(), start.getComponent().getClassName());
        TrainingSportMetaListDto dto = (TrainingSportMetaListDto) start.getSerializableExtra("exerciseSportListDto");
        assertEquals(2, dto.getDayTrainingSportList().size());
        assertEquals(1, dto.getTrainingSportRecord().getDay());
        // The first video is there as soon as the player starts, but the music may still be
        // downloading, hence the wait.
        assertTrue(new File(DownLoadUtil.getRepeatVideoPath(dto.getDayTrainingSportList().get(0).getRepeatVideoUrl())).exists());
        run(() -> new File(DownLoadUtil.getMusicPath(dto.getDayTrainingSportList().get(0).getRepeatMusicUrl())).exists());

        // the guided player, for a guest
        VideoViewPlayActivity play = player(start);
        // Before the countdown the player shows the first exercise, the next one's name, progress
        // 1 of 2 and 0 of 3 reps.
        assertEquals("卷腹", text(play, R.id.sportname_text));
        assertEquals("下一个：平板支撑", text(play, R.id.next_sport_name_text));
        assertEquals("全程进度1/2", text(play, R.id.overall_progress_text));
        assertEquals("0/3", text(play, R.id.count_text));
        // The countdown, then GO, then the first rep are reached only by advancing the looper
        // clock in run.
        run(() -> "3".equals(text(play, R.id.countdown_text)));
        run(() -> "GO".equals(text(play, R.id.countdown_text)));
        run(() -> "1/3".equals(text(play, R.id.count_text)));
        // DPAD_CENTER toggles play; play_btn's tag holds the current label and flips on each
        // press.
        Screen.press(play, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("暂停", play.findViewById(R.id.play_btn).getTag());
        String paused = text(play, R.id.count_text);
        run(() -> true);
        assertEquals(paused, text(play, R.id.count_text));
        Screen.press(play, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("播放", play.findViewById(R.id.play_btn).getTag());
        // the first BACK pauses behind the quit dialog; "继续坚持" resumes
        play.onBackPressed();
        // BACK pauses the exercise while the quit dialog shows.
        assertEquals("暂停", play.findViewById(R.id.play_btn).getTag());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(() -> "播放".equals(play.findViewById(R.id.play_btn).getTag()));
        // After the first exercise's reps, the rest dialog appears and names the next exercise,
        // which then takes the screen.
        run(() -> ShadowDialog.getLatestDialog() instanceof SportResetPopWindow);
        Dialog rest = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) rest.findViewById(R.id.next_name_text)).getText().toString().contains("平板支撑"));
        run(() -> "平板支撑".equals(text(play, R.id.sportname_text)));
        // the coach's line for rep 2 of the first exercise followed its count
        assertTrue(played.contains(DataSource.toDataSource(DownLoadUtil.getMusicPath(
                dto.getDayTrainingSportList().get(0).getVoiceMap().get(2).getUrl()))));
        // The second exercise puts the overall progress at 2 of 2.
        assertEquals("全程进度2/2", text(play, R.id.overall_progress_text));

        // For a guest, the end of the day starts LoginActivity for a result, and no record has
        // reached the server yet.
        run(() -> shadowOf(play).peekNextStartedActivity() != null);
        // The same start is in both of the shadow's queues: the for-result entry is kept to answer
        // it, and the plain queue is drained so the next peek sees only the finish screen.
        Intent login = shadowOf(play).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        // Nothing is uploaded until the guest has logged in.
        assertTrue(stub.server().trainingRecords().isEmpty());
        // The user is synced before the login result is delivered; RESULT_OK then makes the player
        // upload the record and open the finish screen.
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\",\"sex\":\"男\",\"height\":175,\"currentWeight\":70}}"),
                AppContext.getInstance());
        shadowOf(play).receiveResult(login, Activity.RESULT_OK, null);
        run(() -> shadowOf(play).peekNextStartedActivity() != null);
        Intent finish = shadowOf(play).getNextStartedActivity();
        assertEquals(TrainingSportFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The first uploaded record carries sport id t1 and the synced user id.
        assertEquals("t1", stub.server().trainingRecords().get(0).getString("sportid"));
        assertEquals("u1001", stub.server().trainingRecords().get(0).getString("userid"));

        // The finish screen shows the record passed under trainingSportRecord, and its texts are
        // checked against that record.
        TrainingSportFinishActivity done = Robolectric.buildActivity(TrainingSportFinishActivity.class, finish).setup().get();
        assertTrue(text(done, R.id.finish_time_text).endsWith("腹肌训练第1天训练完成"));
        TrainingSportRecordModel record = (TrainingSportRecordModel) finish.getSerializableExtra("trainingSportRecord");
        assertEquals(String.valueOf(record.getCalories()), text(done, R.id.kcal_text));
        assertTrue(text(done, R.id.kcal_like_text).startsWith("消耗"));
        // Minutes are seconds / 60.0 formatted by DoubleUtil.decimalOne; for example 90 s gives
        // 1.5 before formatting.
        assertEquals("时长 " + DoubleUtil.decimalOne(record.getSeconds() / 60.0) + "min", text(done, R.id.consume_time_text));
        assertEquals("动作 2个", text(done, R.id.sport_num_text));

        // the other version: the days grid with day 2 picked, its exercise cards and their
        // explanation video, then its player
        ActivityController<TrainingDetailsActivity1> otherController = Robolectric.buildActivity(TrainingDetailsActivity1.class,
                new Intent(AppContext.getInstance(), TrainingDetailsActivity1.class).putExtra("Training", training("t1"))).setup();
        TrainingDetailsActivity1 other = otherController.get();
        assertEquals("腹肌训练", text(other, R.id.training_detail_name_text));
        RecyclerView days = other.findViewById(R.id.training_day_select_gridview);
        RecyclerView sports = other.findViewById(R.id.training_day_sport_gridview);
        // Day 1 is shown first with its two exercises; the day grid has two cells.
        run(() -> sports.getAdapter() != null && sports.getAdapter().getItemCount() == 2);
        assertEquals(2, days.getAdapter().getItemCount());
        ((HorizontalGridView) days).setSelectedPosition(1);
        run(() -> sports.getAdapter().getItemCount() == 1 && days.findViewHolderForAdapterPosition(1) != null
                && sports.findViewHolderForAdapterPosition(0) != null);
        // The card joins the order number 01 and the exercise name.
        assertEquals("01  平板支撑", ((TextView) sports.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.training_day_sport_name_text)).getText().toString());
        assertEquals("3秒", ((TextView) sports.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.training_day_content_text)).getText().toString());
        // The exercise's video card opens the explanation video screen.
        sports.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.training_day_sport_video_card).performClick();
        assertEquals(VideoViewActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // back from that video, with day 2's video to be downloaded again
        otherController.pause().stop().restart().start().resume();
        // The delete must succeed, which proves day 1 left the file there.
        assertTrue(new File(DownLoadUtil.getRepeatVideoPath(dto.getDayTrainingSportList().get(1).getRepeatVideoUrl())).delete());
        // Clicking day 2's cell downloads what is missing, then starts the player with day 2.
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        run(() -> shadowOf(other).peekNextStartedActivity() != null);
        Intent otherStart = shadowOf(other).getNextStartedActivity();
        assertEquals(VideoViewPlayActivity.class.getName(), otherStart.getComponent().getClassName());
        assertEquals(2, ((TrainingSportMetaListDto) otherStart.getSerializableExtra("exerciseSportListDto")).getTrainingSportRecord().getDay());

        // This player is set up and finished at once; its intent, with the class swapped by
        // setClass, opens VideoPlayActivity with the same extras.
        player(otherStart).finish();
        VideoPlayActivity texture = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(otherStart).setClass(AppContext.getInstance(), VideoPlayActivity.class)).setup().get();
        assertEquals("平板支撑", text(texture, R.id.sportname_text));
        // Two presses pause and resume; the day then ends with no login, as the user is already
        // synced, and the record of day 2 is uploaded second.
        Screen.press(texture, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("暂停", texture.findViewById(R.id.play_btn).getTag());
        Screen.press(texture, KeyEvent.KEYCODE_DPAD_CENTER);
        run(() -> shadowOf(texture).peekNextStartedActivity() != null);
        assertEquals(TrainingSportFinishActivity.class.getName(), shadowOf(texture).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, stub.server().trainingRecords().get(1).getIntValue("day"));
    }

    @Test
    public void trainingDataKeepsItsStageAndOneOpenDatabase() throws Exception {
        // Parsing fresh JSON takes stageCode from it, and parse with an existing model and new
        // JSON gives the new stage, 3.
        TrainingSportInfoModel parsed = TrainingSportInfoModel.parse(new JSONObject("{\"sportId\":\"12\",\"stageCode\":2}"));
        assertEquals(2, parsed.getStageCode());
        assertEquals(3, TrainingSportInfoModel.parse(parsed, new JSONObject("{\"sportId\":\"12\",\"stageCode\":3}")).getStageCode());

        // Asking for a helper under a second database name leaves the first one closed and the
        // second open, so only one is open here.
        TrainingDBOpenHelper first = AppContext.getInstance().getTrainingDaoHelper("t1.db").getTrainingDBOpenHelper();
        TrainingDBOpenHelper second = AppContext.getInstance().getTrainingDaoHelper("t2.db").getTrainingDBOpenHelper();
        assertFalse(first.isOpen());
        assertTrue(second.isOpen());
    }

    /** The rest between exercises, paused and resumed as its player screen is; frames follow the clock. */
    @Test
    public void aPausedRestHoldsItsBarAndItsSeconds() {
        // Set before the dialog is built, so the animator's frames are posted on the looper and
        // run only as idleFor advances it.
        ShadowChoreographer.setPaused(true);
        SportResetPopWindow rest = new SportResetPopWindow(Robolectric.buildActivity(Activity.class).setup().get());
        rest.show();
        // A 10-second rest; two seconds idled leave 8 on the text.
        rest.startProgressWithAnimation(10);
        for (int second = 0; second < 2; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Pause must hold both the bar and the seconds: two more idled seconds change neither.
        rest.pause();
        CircularProgressBar bar = rest.findViewById(R.id.progressbar);
        float held = bar.getProgress();
        TextView left = rest.findViewById(R.id.progress_text);
        assertEquals("8", left.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(held, bar.getProgress(), 0);
        rest.resume();
        // Resuming and idling without advancing the clock still shows 8.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", left.getText().toString());
    }

    @Test
    public void daysPickerReturnsTheChosenDay() {
        // Three days in the grid, with day 2 selected on entry.
        Intent intent = new Intent(AppContext.getInstance(), TrainingDaysActivity.class)
                .putExtra("title", "选择天数").putExtra("totalDay", 3).putExtra("selectDay", 2);
        TrainingDaysActivity days = Robolectric.buildActivity(TrainingDaysActivity.class, intent).setup().get();
        assertEquals("选择天数", text(days, R.id.training_day_select_title));
        RecyclerView grid = days.findViewById(R.id.training_day_select_gridview);
        assertEquals(3, grid.getAdapter().getItemCount());
        run(() -> grid.findViewHolderForAdapterPosition(2) != null);
        // Cell 2 is day 3: the screen finishes with RQUEST_CODE_SELECT_DAY as its result code and
        // selectDay 3, position plus one.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.training_day_grid_item_rootlayout).performClick();
        assertTrue(days.isFinishing());
        assertEquals(TrainingDetailsFragment.RQUEST_CODE_SELECT_DAY, shadowOf(days).getResultCode());
        assertEquals(3, shadowOf(days).getResultIntent().getIntExtra("selectDay", 0));
    }
}
