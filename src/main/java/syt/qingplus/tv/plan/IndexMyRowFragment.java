/*
 * Shows one row of the user's plans on the TV index screen, refreshed by RxBus events tagged
 * TAG_EVENT_ONREFRESH_INDEX_MY. Each refresh rebuilds the row: it puts an add-plan function card
 * first when the app reports a logged-in user, then the event's plans. Clicks are routed by item
 * type: plans open the free-plan detail screen, and function cards start their own intent.
 * Registration in onCreate and unregistration in onDestroy bound the period in which events
 * arrive.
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

import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.base.rxbus.RxBusReact;
import syt.qingplus.tv.function.FunctionModel;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.plan.dto.IndexItemDto;
import syt.qingplus.tv.plan.dto.PlanDto;

public class IndexMyRowFragment extends RowsFragment{

    private ArrayObjectAdapter mRowsAdapter;

    public static final String TAG_EVENT_ONREFRESH_INDEX_MY = "TAG_EVENT_ONREFRESH_INDEX_MY";

    private ArrayObjectAdapter listRowAdapter;

    public static IndexMyRowFragment newInstance(){
        IndexMyRowFragment fragment = new IndexMyRowFragment();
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
        // Uses the same card presenter class as the plan row, constructed here with 4 instead of
        // 3.
        listRowAdapter = new ArrayObjectAdapter(new PlanFreeRowCardPresenter(4));

        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter.add(new ListRow(listRowAdapter));

        setAdapter(mRowsAdapter);
        setOnItemViewClickedListener(new ItemViewClickedListener());

    }

    /**
     * Clearing before adding keeps repeated events from stacking duplicate cards. A null event is
     * ignored and leaves the old cards in place. A non-null event with a null list still clears
     * the row and may leave only the add-plan card. Example: a logged-in user with two plans gets
     * three cards, with the function card at index 0.
     */
    @RxBusReact(clazz = IndexItemDto.class, tag = TAG_EVENT_ONREFRESH_INDEX_MY)
    public void onRefreshRowDataEvent(IndexItemDto o, String tag) {
        if (o != null) {
            listRowAdapter.clear();
            if(AppContext.getInstance().isLogin()){
                listRowAdapter.add(FunctionModel.getAddPlanFunction(getActivity()));
            }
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
                // With no current user, the plan's subscribed value is overwritten with 2 before
                // launch. This changes the same PlanDto object the adapter holds, so a later bind
                // of that card sees the new value.
                UserModel userModel = AppContext.getInstance().getCurrentUser();
                if(userModel==null){
                    planDto.setSubscribed(2);
                }
                PlanFreeDetailActivity.launchActivity(getActivity(), planDto);
            }else  if (item instanceof FunctionModel) {
                startActivity(((FunctionModel) item).getIntent());
            }
        }
    }
}
