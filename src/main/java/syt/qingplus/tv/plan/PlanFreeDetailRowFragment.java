/*
 * Leanback rows fragment holding one horizontal row of plan item cards, filled only by RxBus
 * events from PlanFreeDetailActivity. The full-detail event stores the detail, loads its current
 * stage's items and selects the current day. The stage-change event reuses that stored detail to
 * swap items, so it depends on the full-detail event having arrived first. Clicking a card opens
 * the video player or shows a toast, based on the item's status.
 */
package syt.qingplus.tv.plan;

import android.os.Bundle;
import android.support.v17.leanback.app.RowsFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.widget.Toast;

import com.blankj.utilcode.utils.StringUtils;

import java.util.List;

import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.base.rxbus.RxBusReact;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.plan.dto.PlanDetailDto;
import syt.qingplus.tv.plan.dto.PlanItemDto;
import syt.qingplus.tv.video.PLVideoViewActivity;
import syt.qingplus.tv.video.VideoModel;
import syt.qingplus.tv.video.VideoStatus;

public class PlanFreeDetailRowFragment extends RowsFragment {

    private ArrayObjectAdapter mRowsAdapter;
    private ArrayObjectAdapter listRowAdapter;
    private PlanDetailDto mPlanDetailDto;

    public static PlanFreeDetailRowFragment newInstance() {
        PlanFreeDetailRowFragment fragment = new PlanFreeDetailRowFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.getDefault().register(this);
        setupFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    private void setupFragment() {
        // The single row adapter is created once and refilled in place by both event handlers, so
        // the row object itself never changes.
        listRowAdapter = new ArrayObjectAdapter(new PlanFreeRowCardPresenter(2));
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter.add(new ListRow(listRowAdapter));
        setAdapter(mRowsAdapter);
        setOnItemViewClickedListener(new PlanFreeDetailRowFragment.ItemViewClickedListener());
    }

    /**
     * The tag literal must equal the activity's TAG_EVENT_ONREFRESH_FREE_PLAN_DATA value for the
     * detail posts to arrive here.
     */
    @RxBusReact(clazz = PlanDetailDto.class, tag = "TAG_EVENT_ONREFRESH_FREE_PLAN_DATA")
    public void onRefreshRowDataEvent(PlanDetailDto planDetailDto, String tag) {
        // Cleared before the checks, so a null detail or null items leaves an empty row.
        listRowAdapter.clear();
        if (planDetailDto != null && planDetailDto.getItems() != null) {
            mPlanDetailDto = planDetailDto;
            // For type 4 the stage code is 1-based, so code 2 reads items index 1; for other types
            // the code is used as the index directly.
            int stageIndex = planDetailDto.getStageCode();
            if (mPlanDetailDto.getType() == 4) {
                stageIndex -= 1;
            }
            List<PlanItemDto> sportList = planDetailDto.getItems().get(stageIndex);
            for (PlanItemDto planItemDto : sportList) {
                listRowAdapter.add(planItemDto);
            }
            //选中当前天
            if (planDetailDto.getStageCode() <= mPlanDetailDto.getStageCode()) {
                int currentDay = planDetailDto.getCurrentDay();
                // currentDay is 1-based, so day 3 selects card index 2 in row 0.
                setSelectedPosition(0, true, new ListRowPresenter.SelectItemViewHolderTask(currentDay - 1));
            }
        }
    }

    @RxBusReact(clazz = Integer.class, tag = PlanFreeDetailActivity.TAG_EVENT_REFRESH_STAGE_DATA)
    public void onRefreshStageData(int stageCode, String tag) {
        // Stage codes from the picker are 1-based, so stage 2 reads items index 1.
        List<PlanItemDto> dtos = mPlanDetailDto.getItems().get(stageCode - 1);
        // An empty stage keeps the items already shown instead of blanking the row.
        if (dtos.size() > 0) {
            listRowAdapter.clear();
            for (PlanItemDto dto : dtos) {
                listRowAdapter.add(dto);
            }
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof PlanItemDto) {
                // Invalid items cannot be played: the toast says "not logged in" when there is no
                // server id, otherwise "not subscribed to this plan".
                switch (((PlanItemDto)item).getStatus()) {
                    case VideoStatus.STTAUS_INVALID:
                        if (StringUtils.isEmpty(AppContext.getInstance().getServerId())) {
                            Toast.makeText(PlanFreeDetailRowFragment.this.getActivity(), "您尚未登陆", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PlanFreeDetailRowFragment.this.getActivity(), "您尚未订阅该方案", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case VideoStatus.STTAUS_NORMAL:
                        PlanItemDto planItemDto = (PlanItemDto)item;
                        // The player model is built from both the item and the stored plan detail.
                        VideoModel videoModel = VideoModel.video2VideoModel(planItemDto, mPlanDetailDto);
                        PlanFreeDetailRowFragment.this.startActivity(PLVideoViewActivity.getIntent(PlanFreeDetailRowFragment.this.getActivity(), videoModel));
                        break;
                    case VideoStatus.STTAUS_LOCKED://阶段未开启
                        Toast.makeText(PlanFreeDetailRowFragment.this.getActivity(), "阶段尚未开启", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
