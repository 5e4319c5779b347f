/*
 * Shows one horizontal leanback row of free plan cards that is rebuilt on each MainDto refresh
 * event from RxBus. When the user is logged in, an add-plan function tile goes in front of the
 * plans. Clicking a plan opens its detail screen, and clicking a function tile starts that tile's
 * intent. Bus registration spans onCreate to onDestroy, and setupFragment must have created
 * listRowAdapter before events are handled.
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
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.plan.dto.MainDto;
import syt.qingplus.tv.plan.dto.PlanDto;

/**
 * 功能描述：免费训练计划窗口
 */
public class PlanFreeRowFragment extends RowsFragment {
    private ArrayObjectAdapter mRowsAdapter;
    private ArrayObjectAdapter listRowAdapter;
    public static PlanFreeRowFragment newInstance() {
        PlanFreeRowFragment fragment = new PlanFreeRowFragment();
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
        listRowAdapter = new ArrayObjectAdapter(new PlanFreeRowCardPresenter(PlanFreeRowCardPresenter.VIEW_TYPE_MY));
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        mRowsAdapter.add(new ListRow(listRowAdapter));
        setAdapter(mRowsAdapter);
        setOnItemViewClickedListener(new ItemViewClickedListener());
    }

    @RxBusReact(clazz = MainDto.class, tag = "TAG_EVENT_ONREFRESHMAINDATA")
    public void onRefreshRowDataEvent(MainDto mainDto, String tag){
        if (mainDto != null) {
            // The row is cleared for any non-null MainDto, even when the sport list is null, so a
            // null list leaves only the add tile (logged in) or an empty row.
            listRowAdapter.clear();
            // Login state is checked on every event, so the add tile shows or hides depending on
            // the state at refresh time. For example, a logged-in user with two plans sees three
            // tiles: the add tile, then the two plans.
            if(AppContext.getInstance().isLogin()) {
                listRowAdapter.add(FunctionModel.getAddPlanFunction(getActivity()));
            }
            if(mainDto.getSportList() != null){
                List<PlanDto> myList = mainDto.getSportList();
                for(PlanDto planDto: myList){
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
            // Dispatches on the item's type: plans open the free-plan detail screen, function
            // tiles launch their own intent, and anything else is ignored.
            if(item instanceof PlanDto) {
                PlanDto planDto = (PlanDto)item;
                PlanFreeDetailActivity.launchActivity(getActivity(), planDto);
            } else if (item instanceof FunctionModel) {
                startActivity(((FunctionModel) item).getIntent());
            }
        }
    }
}
