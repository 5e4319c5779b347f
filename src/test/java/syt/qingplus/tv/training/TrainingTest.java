package syt.qingplus.tv.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syt.qingplus.tv.testing.StubServerRule.await;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.DetailsOverviewRow;
import android.support.v17.leanback.widget.DetailsOverviewRowPresenter;
import android.support.v17.leanback.widget.ListRow;
import android.os.IBinder;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.testing.Screen;
import syt.qingplus.tv.testing.StubServerRule;
import syt.qingplus.tv.training.local.TrainingSportInfoModel;
import syt.qingplus.tv.training.remote.TrainingApi;
import syt.qingplus.tv.training.ui.TrainingDetailsActivity;
import syt.qingplus.tv.training.ui.TrainingDetailsFragment;
import syt.qingplus.tv.training.ui.TrainingSportMetaListDto;
import syt.qingplus.tv.training.ui.VideoViewPlayActivity;
import syt.qingplus.tv.utils.DownLoadUtil;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    static TrainingSportInfoModel training(String sportId) {
        Result[] answer = {null};
        TrainingApi.getTrainingInfo(AppContext.getInstance().getServerId(), sportId, new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                answer[0] = result;
            }
        });
        await(() -> answer[0] != null);
        try {
            return TrainingSportInfoModel.parse(new JSONObject(answer[0].getData()));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The downloader's service, as the system would bind it. */
    @Before
    public void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
    }

    static TrainingDetailsFragment details(TrainingDetailsActivity activity) {
        return (TrainingDetailsFragment) activity.getFragmentManager().findFragmentById(R.id.training_details_fragment);
    }

    /** Runs the app's clocks, the looper's and the real one, until the condition holds. */
    static void run(BooleanSupplier condition) {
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
        Action action = (Action) overview.getActionsAdapter().get(day - 1);
        DetailsOverviewRowPresenter presenter = (DetailsOverviewRowPresenter) fragment.getAdapter().getPresenter(overview);
        presenter.getOnActionClickedListener().onActionClicked(action);
        run(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static TrainingDetailsActivity open(TrainingSportInfoModel training) {
        Intent intent = new Intent(AppContext.getInstance(), TrainingDetailsActivity.class).putExtra("Training", training);
        TrainingDetailsActivity activity = Robolectric.buildActivity(TrainingDetailsActivity.class, intent).setup().get();
        run(() -> new File(AppContext.getInstance().getFilesDir(), training.getSportId() + ".json").exists());
        return activity;
    }

    @Test
    public void detailsListDaysAndOtherTrainingsAndStartADay() {
        TrainingDetailsActivity activity = open(training("t1"));
        TrainingDetailsFragment fragment = details(activity);
        DetailsOverviewRow overview = (DetailsOverviewRow) fragment.getAdapter().get(0);
        assertEquals("第1天", ((Action) overview.getActionsAdapter().get(0)).getLabel1());
        assertEquals(2, overview.getActionsAdapter().size());
        ListRow others = (ListRow) fragment.getAdapter().get(1);
        run(() -> others.getAdapter().size() == 1);
        assertEquals("晨起拉伸", ((TrainingSportInfoModel) others.getAdapter().get(0)).getSportName());

        Intent player = startDay(activity, 1);
        assertEquals(VideoViewPlayActivity.class.getName(), player.getComponent().getClassName());
        TrainingSportMetaListDto dto = (TrainingSportMetaListDto) player.getSerializableExtra("exerciseSportListDto");
        assertEquals(2, dto.getDayTrainingSportList().size());
        assertEquals("卷腹", dto.getDayTrainingSportList().get(0).getSportName());
        assertEquals(1, dto.getTrainingSportRecord().getDay());
        assertTrue(new File(DownLoadUtil.getRepeatVideoPath(dto.getDayTrainingSportList().get(0).getRepeatVideoUrl())).exists());
        assertTrue(ShadowProgressDialog.getLatestDialog() instanceof ProgressDialog);
        run(() -> new File(DownLoadUtil.getMusicPath(dto.getDayTrainingSportList().get(0).getRepeatMusicUrl())).exists());

        fragment.getRowsFragment().setSelectedPosition(1, false);
        run(() -> fragment.getRowsFragment().findRowViewHolderByPosition(1) != null);
        Screen.clickRowItem(fragment.getRowsFragment(), 1, 0);
        TrainingSportInfoModel other = (TrainingSportInfoModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("Training");
        assertEquals("t2", other.getSportId());
    }
}
