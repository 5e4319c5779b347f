/*
 * Shows one horizontal leanback row of paid plan cards, refilled whenever a MainDto refresh event
 * arrives on RxBus, and opens the detail screen for a clicked plan. onCreate registers the
 * fragment with the bus and builds the adapters; onDestroy unregisters it. The event handler
 * writes into listRowAdapter, so setupFragment must have run before any event is handled.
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

import java.util.List;

import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.base.rxbus.RxBusReact;
import syt.qingplus.tv.plan.dto.MainDto;
import syt.qingplus.tv.plan.dto.PlanDto;

public class PlanPaidRowFragment extends RowsFragment {

    private ArrayObjectAdapter mRowsAdapter;
    private ArrayObjectAdapter listRowAdapter;

    public static PlanPaidRowFragment newInstance() {
        PlanPaidRowFragment fragment = new PlanPaidRowFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy so the bus stops calling into a
        // destroyed fragment.
        RxBus.getDefault().register(this);
        setupFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    private void setupFragment() {

        // listRowAdapter holds the cards and mRowsAdapter holds the single ListRow that wraps it,
        // so refilling listRowAdapter updates the row without rebuilding the rows.
        listRowAdapter = new ArrayObjectAdapter(new PaidPlanCardPresenter());
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter.add(new ListRow(listRowAdapter));
        setAdapter(mRowsAdapter);
        setOnItemViewClickedListener(new ItemViewClickedListener());
    }

    /**
     * A null MainDto or a null pro list leaves the row as it was; otherwise the row is cleared and
     * refilled in list order, so an event with three plans replaces whatever was shown with
     * exactly those three.
     */
    @RxBusReact(clazz = MainDto.class, tag = "TAG_EVENT_ONREFRESHMAINDATA")
    public void onRefreshRowDataEvent(MainDto mainDto, String tag){
        if (mainDto != null) {
            if(mainDto.getProList() != null){
                listRowAdapter.clear();
                List<PlanDto> sportList = mainDto.getProList();
                for(PlanDto planDto: sportList){
                    listRowAdapter.add(planDto);
                }
            }
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            // Only PlanDto items open the detail screen; clicks on any other item type are
            // ignored.
            if(item instanceof PlanDto) {
                PlanDto planDto = (PlanDto)item;
                M7DetailActivity.launchActivity(getActivity(), planDto);
            }
        }
    }



}
