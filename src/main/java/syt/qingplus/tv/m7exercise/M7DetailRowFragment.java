/*
 * Shows the exercise items of an M7 plan as one horizontal row of cards and starts video playback
 * when a playable card is clicked. setupFragment builds a single ListRow backed by listRowAdapter.
 * The row stays empty until M7DetailActivity posts a PlanDetailDto on RxBus; onRefreshRowDataEvent
 * then refills the row and keeps the detail for the click handler. Registration with RxBus lasts
 * from onCreate to onDestroy.
 */
package syt.qingplus.tv.m7exercise;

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

/**
 * 计划详情，有权限的运动清单
 */
public class M7DetailRowFragment extends RowsFragment {

    /**
     * Outer adapter holding the single ListRow; listRowAdapter below holds that row's PlanItemDto
     * cards.
     */
    private ArrayObjectAdapter mRowsAdapter;
    private ArrayObjectAdapter listRowAdapter;

    // M7 详细页面数据 用于存储视频数据结构
    private PlanDetailDto m7DetailDto;

    public static M7DetailRowFragment newInstance() {
        M7DetailRowFragment fragment = new M7DetailRowFragment();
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
        listRowAdapter = new ArrayObjectAdapter(new PaidPlanCardPresenter());
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        mRowsAdapter.add(new ListRow(listRowAdapter));

        setAdapter(mRowsAdapter);

        setOnItemViewClickedListener(new ItemViewClickedListener());
    }

    @RxBusReact(clazz = PlanDetailDto.class, tag = M7DetailActivity.TAG_EVENT_ON_REFRESH_M7_PLAN_DATA)
    public void onRefreshRowDataEvent(PlanDetailDto planDetailDto, String tag) {
        // The row is cleared first, so a reply with no items empties the row and leaves
        // m7DetailDto at its previous value.
        listRowAdapter.clear();
        // 需要判定计划数据可用情况
        // 只取运动清单的第一组
        if (null != planDetailDto && null != planDetailDto.getItems() && !planDetailDto.getItems().isEmpty()) {
            this.m7DetailDto = planDetailDto;
            // 获取当前的天数
            int currentDay = planDetailDto.getCurrentDay();
            // 当前获取当前日期在数据中的位置
            int currentDayPos = 0;
            // Only the first group is shown; an empty items list leaves the row empty.
            List<PlanItemDto> planItemDtoList = planDetailDto.getItems().get(0);
            int size = planItemDtoList.size();
            // The last item whose day equals the current day wins. For example, with days 1, 2, 3
            // and current day 2, currentDayPos becomes 1; with no match it stays 0 and the first
            // card is selected.
            for (int i = 0; i < size; i++) {
                PlanItemDto tempPlanItemDto = planItemDtoList.get(i);
                listRowAdapter.add(tempPlanItemDto);
                if (currentDay == tempPlanItemDto.getDay()) {
                    currentDayPos = i;
                }
            }
            // Row 0 is the only row, and the task then moves the selection within it to
            // currentDayPos with smooth scrolling.
            setSelectedPosition(0, true, new ListRowPresenter.SelectItemViewHolderTask(currentDayPos));
        }
    }


    private final class ItemViewClickedListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

            // Locked or invalid items only show a toast; an empty server id is checked first and
            // is treated as not logged in. Playable statuses open the video screen, and any other
            // status does nothing.
            if (item instanceof PlanItemDto) {
                PlanItemDto clickedPlanItemDto = (PlanItemDto) item;
                // 当前运动的状态码
                int status = clickedPlanItemDto.getStatus();
                switch (status) {
                    case VideoStatus.STTAUS_INVALID:
                    case VideoStatus.STTAUS_LOCKED:
                        if (StringUtils.isEmpty(AppContext.getInstance().getServerId())) {
                            Toast.makeText(getActivity(), "您尚未登陆", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Toast.makeText(getActivity(), "该运动尚未解锁", Toast.LENGTH_SHORT).show();
                        break;
                    case VideoStatus.STTAUS_TODO:
                    case VideoStatus.STTAUS_COMPLETED:
                    case VideoStatus.STTAUS_NORMAL:
                    // The clicked item is converted together with m7DetailDto, the detail last
                    // received; if no event has arrived yet, that argument is null.
                    case VideoStatus.STTAUS_VIEW:
                        // 开启视屏播放界面
                        startActivity(PLVideoViewActivity.getIntent(getActivity(),
                                // 视频转化类
                                VideoModel.video2VideoModel(clickedPlanItemDto, m7DetailDto)));
                        break;
                }
            }
        }
    }
}
