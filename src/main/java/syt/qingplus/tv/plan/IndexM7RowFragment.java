/*
 * Shows a single horizontal row of paid plan cards on a TV browse screen, filled and refilled from
 * RxBus events rather than loaded by the fragment itself. onCreate registers with the bus and then
 * builds the adapters. The event handler replaces the row's items, and clicking a PlanDto opens
 * its detail screen. Unregistering in onDestroy stops event delivery once the fragment is gone.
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

import java.util.List;

import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.base.rxbus.RxBusReact;
import syt.qingplus.tv.m7exercise.M7DetailActivity;
import syt.qingplus.tv.m7exercise.PaidPlanCardPresenter;
import syt.qingplus.tv.plan.dto.IndexItemDto;
import syt.qingplus.tv.plan.dto.PlanDto;

public class IndexM7RowFragment extends RowsFragment {

    /**
     * Outer adapter holding the one ListRow; the row's own cards live in listRowAdapter, which is
     * the adapter every refresh edits.
     */
    private ArrayObjectAdapter mRowsAdapter;

    /**
     * Bus tag that senders must use to reach onRefreshRowDataEvent in this fragment.
     */
    public static final String TAG_EVENT_ONREFRESH_INDEX_M7 = "TAG_EVENT_ONREFRESH_INDEX_M7";

    private ArrayObjectAdapter listRowAdapter;

    public static IndexM7RowFragment newInstance(){
        IndexM7RowFragment fragment = new IndexM7RowFragment();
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

    /**
     * Replaces the whole row with the event's sport list. When the event or its list is null, the
     * method returns without touching the adapter, so the cards from the last event stay on
     * screen. An empty list clears the row.
     */
    @RxBusReact(clazz = IndexItemDto.class, tag = TAG_EVENT_ONREFRESH_INDEX_M7)
    public void onRefreshRowDataEvent(IndexItemDto o, String tag) {
        if (o != null && o.getSportList() != null) {
            listRowAdapter.clear();
            List<PlanDto> sportList = o.getSportList();
            for (PlanDto planDto : sportList) {
                listRowAdapter.add(planDto);
            }
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            // Items of any other type are ignored by this listener.
            if (item instanceof PlanDto) {
                PlanDto planDto = (PlanDto) item;
                M7DetailActivity.launchActivity(getActivity(), planDto);
            }
        }
    }
}
