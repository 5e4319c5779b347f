/*
 * Shows the plans of a single course library category as a four-column grid, built from a
 * CourseMarketDto handed in through newInstance rather than fetched here. loadLibPlanData finds
 * the category whose title equals mTitle and expands it into full PlanDto objects from the DTO's
 * item map, or takes every item for the mDefaultTitle category. It then sorts them by descending
 * sort value and replaces the adapter's content. The same load runs on creation and again whenever
 * an RxBus event tagged TAG_FRESH_PLAN_LIB arrives, and clicking a card opens the plan's detail
 * screen.
 */
package syt.qingplus.tv.plan;

import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.app.VerticalGridFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.VerticalGridPresenter;

import com.blankj.utilcode.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.base.rxbus.RxBusReact;
import syt.qingplus.tv.plan.dto.CommonListDto;
import syt.qingplus.tv.plan.dto.CourseMarketDto;
import syt.qingplus.tv.plan.dto.PlanDto;

/**
 * <h3>Description</h3>课程库中课程列表的grid视图<br>
 */

public class PlanLibGridFragment extends VerticalGridFragment {
    private static final int ZOOM_FACTOR = 0;
    private static final int COLUMNS = 4;
    private ArrayObjectAdapter mGridAdapter;
    public static final String TAG_FRESH_PLAN_LIB = "refresh_plan_lib";//刷新课程库中课程列表的tag
    private String mTitle;//标题，用来判断课程类别
    private CourseMarketDto mCourseMarketDto;

    /**
     * The two fields it sets are the grid's only data source, so the fragment has to be built
     * through this method for the grid to show anything.
     */
    public static PlanLibGridFragment newInstance(String title, CourseMarketDto courseMarketDto) {
        PlanLibGridFragment grid = new PlanLibGridFragment();
        grid.mTitle = title;
        grid.mCourseMarketDto = courseMarketDto;
        return grid;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(false);//隐藏标题
        RxBus.getDefault().register(this);//注册rxbus
        setupFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.getDefault().unregister(this);
    }

    private void setupFragment() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(ZOOM_FACTOR);
        gridPresenter.setNumberOfColumns(COLUMNS);
        setGridPresenter(gridPresenter);
        // The adapter is attached before loading, and loadLibPlanData only fills it.
        mGridAdapter = new ArrayObjectAdapter(new PlanFreeRowCardPresenter(PlanFreeRowCardPresenter.VIEW_TYPE_LIB));
        setAdapter(mGridAdapter);

        // The entrance transition starts 500 ms after creation, on the thread's looper, which here
        // is the main thread running onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startEntranceTransition();
            }
        }, 500);

        setOnItemViewClickedListener(new ItemViewClickedListener());

        // Without a course market, the grid stays empty.
        if (mCourseMarketDto != null) {
            loadLibPlanData();
        }
    }

    private void loadLibPlanData() {
        List<CommonListDto> thinList = mCourseMarketDto.getThinList();
        List<PlanDto> planList = new ArrayList<>();
        Map<String, PlanDto> itemMap = mCourseMarketDto.getItemMap();
        // Every category whose title matches contributes, so two categories sharing a title would
        // put their plans in twice.
        for (int i = 0; i < thinList.size(); i++) {
            CommonListDto commonListDto = thinList.get(i);
            String title = commonListDto.getTitle();
            if (title.equals(mTitle)) {
                if (mTitle.equals(PlanLibFragment.mDefaultTitle)) {
                    planList.addAll(itemMap.values());
                } else {
                    List<PlanDto> planDtos = commonListDto.getData(PlanDto.class);
                    for (PlanDto planDto : planDtos) {
                        // Ids are resolved through itemMap; an id that is missing there adds null.
                        planList.add(itemMap.get(planDto.getId()));
                    }
                }
            }
        }
        if (planList.size() > 1) {
            try {
                // Uses the same comparator as PlanLibFragment: the higher sort value comes first,
                // and null compares equal to every plan, which can make the sort throw the
                // exception caught below.
                Collections.sort(planList, new Comparator<PlanDto>() {
                    @Override
                    public int compare(PlanDto t2, PlanDto t1) {
                        if (t1 == null || t2 == null) {
                            return 0;
                        } else {
                            if (t1.getSort() > t2.getSort()) {
                                return 1;
                            } else if (t1.getSort() < t2.getSort()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Clearing before addAll makes a refresh replace the grid instead of appending to it.
        mGridAdapter.clear();
        mGridAdapter.addAll(0, planList);
    }


    /**
     * The posted Integer is ignored: any event with this tag reloads from the held course market,
     * and without one the grid stays as it is.
     */
    @RxBusReact(clazz = Integer.class, tag = TAG_FRESH_PLAN_LIB)
    public void onRefreshPlanLibData(int fresh,String tag) {
        LogUtils.d("lingyun","接受到了刷新数据的请求");
        // A refresh reloads only from the DTO held since creation; nothing is fetched again here.
        if (mCourseMarketDto != null) {
            loadLibPlanData();
        }
    }


    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only PlanDto items open the detail screen.
            if (item instanceof PlanDto) {
                PlanFreeDetailActivity.launchActivity(getActivity(), (PlanDto) item);
            }
        }
    }
}
