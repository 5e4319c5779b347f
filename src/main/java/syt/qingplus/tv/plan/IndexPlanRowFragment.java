/*
 * Shows one row of plan cards on the TV index screen, driven entirely by RxBus events tagged
 * TAG_EVENT_ONREFRESH_INDEX_PLAN. onCreate registers the fragment on the bus and builds a single
 * ListRow around listRowAdapter. Each event clears and refills that adapter from the event's sport
 * list. Clicking a plan opens the free-plan detail screen, and a FunctionModel item, if one is
 * present, starts its intent.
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
import syt.qingplus.tv.function.FunctionModel;
import syt.qingplus.tv.plan.dto.IndexItemDto;
import syt.qingplus.tv.plan.dto.PlanDto;

public class IndexPlanRowFragment extends RowsFragment{

    private ArrayObjectAdapter mRowsAdapter;

    public static final String TAG_EVENT_ONREFRESH_INDEX_PLAN = "TAG_EVENT_ONREFRESH_INDEX_PLAN";

    private ArrayObjectAdapter listRowAdapter;

    public static IndexPlanRowFragment newInstance(){
        IndexPlanRowFragment fragment = new IndexPlanRowFragment();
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
        // Constructed with 3, unlike the my-plans row, which passes 4 to the same presenter class.
        listRowAdapter = new ArrayObjectAdapter(new PlanFreeRowCardPresenter(3));

        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter.add(new ListRow(listRowAdapter));

        setAdapter(mRowsAdapter);
        setOnItemViewClickedListener(new ItemViewClickedListener());

    }

    /**
     * A null event leaves the row as it is. A non-null event always clears the row first, so a
     * null sport list produces an empty row, and a list of five plans yields exactly five cards.
     */
    @RxBusReact(clazz = IndexItemDto.class, tag = TAG_EVENT_ONREFRESH_INDEX_PLAN)
    public void onRefreshRowDataEvent(IndexItemDto o, String tag) {
        if (o != null) {
            listRowAdapter.clear();
            if (o.getSportList() != null) {
                List<PlanDto> myList = o.getSportList();
                for (PlanDto planDto : myList) {
                    listRowAdapter.add(planDto);
                }
            }
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof PlanDto) {
                PlanDto planDto = (PlanDto) item;
                // Every clicked plan gets subscribed set to 2 before launch, regardless of login
                // state. The change is made on the same object the adapter holds.
                planDto.setSubscribed(2);
                PlanFreeDetailActivity.launchActivity(getActivity(), planDto);
            }else if (item instanceof FunctionModel) {
                startActivity(((FunctionModel) item).getIntent());
            }
        }
    }
}
