/*
 * Builds the course library browse screen. Once the activity exists, it sets the window
 * background, the title and header colours and the click handlers, then fetches the course market
 * from TVApi and turns each category into one header row. The response is parsed into a
 * CourseMarketDto, and a category titled mDefaultTitle is appended after the server's ones.
 * filterCourseMarket then sorts each category's plans before initGridRow adds the row to
 * mCategoryRowAdapter. The parsed DTO is kept for the search button, and an RxBus event tagged
 * TAG_FRESH_PLAN_LIB clears the rows and fetches again.
 */
package syt.qingplus.tv.plan;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v17.leanback.app.BackgroundManager;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.TVApi;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;
import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.base.rxbus.RxBusReact;
import syt.qingplus.tv.plan.dto.CommonListDto;
import syt.qingplus.tv.plan.dto.CourseMarketDto;
import syt.qingplus.tv.plan.dto.PlanDto;

/**
 * <h3>Description</h3>TV视图的课程库中的固定视图<br>
 */

public class PlanLibFragment extends BrowseFragment {
    private static final int ZOOM_FACTOR = 0;
    private static final int COLUMNS = 4;
    /**
     * Also used by PlanLibGridFragment to recognise the catch-all category that holds every plan
     * in the item map.
     */
    public static final String mDefaultTitle = "全部";
    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private ArrayObjectAdapter mCategoryRowAdapter;
    /**
     * Null until the first successful response; until then the search button opens SearchActivity
     * without this extra.
     */
    private CourseMarketDto mCourseMarketDto;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareBackgroundManager();
        setupUIElements();
        setupEventListeners();
        // Must exist before initData, because the response callback adds rows to it and the
        // refresh handler clears it.
        mCategoryRowAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(mCategoryRowAdapter);
        initData();
        // Registration comes after the adapter is set up, so a refresh event can only arrive once
        // mCategoryRowAdapter exists.
        RxBus.getDefault().register(this);
    }

    /**
     * A plan was added elsewhere (PlanFreeDetailActivity): the rows are loaded again.
     */
    @RxBusReact(clazz = Integer.class, tag = PlanLibGridFragment.TAG_FRESH_PLAN_LIB)
    public void onRefreshPlanLibData(int refresh, String tag) {
        // Cleared first so that reloading replaces the rows instead of appending a second copy of
        // every category; if the new request fails, the screen is left without rows.
        mCategoryRowAdapter.clear();
        initData();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the bus from calling onRefreshPlanLibData on a destroyed fragment.
        RxBus.getDefault().unregister(this);
        mBackgroundManager = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Releases the background manager's hold on the window when the fragment stops.
        mBackgroundManager.release();
        super.onStop();
    }

    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(R.mipmap.bg_window_default);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mBackgroundManager.setDrawable(mDefaultBackground);
    }

    private void setupUIElements() {
        setTitle("课程库");
        // Shows the category header column, and Back then returns focus from the rows to the
        // headers.
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        // set fastLane (or headers) background color
        setBrandColor(ContextCompat.getColor(getActivity(), R.color.fastlane_background));
        // set search icon color
        setSearchAffordanceColor(ContextCompat.getColor(getActivity(), R.color.search_opaque));

    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                if (mCourseMarketDto != null) {
                    // SearchActivity reads this Parcelable under the same key, "courseMarketDto".
                    intent.putExtra("courseMarketDto", mCourseMarketDto);
                }
                startActivity(intent);
            }
        });
    }

    private void initData() {
        TVApi.getCourseLib(new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                // Rows are built only when the call succeeded and returned non-empty data;
                // otherwise the adapter is left as it is.
                if (result.OK() && !StringUtils.isEmpty(result.getData())) {
                    final CourseMarketDto courseMarketDto = JSON.parseObject(result.getData(), CourseMarketDto.class);
                    mCourseMarketDto = courseMarketDto;
                    List<CommonListDto> thinList = new ArrayList<>();
                    // The catch-all entry carries only a title and no data of its own;
                    // filterCourseMarket fills it with every plan in itemMap.
                    CommonListDto commonListDto = new CommonListDto();
                    commonListDto.setTitle(mDefaultTitle);
                    // The server's categories are copied into a new list so that the catch-all
                    // entry can be added last, which puts its row after all server rows.
                    thinList.addAll(courseMarketDto.getThinList());
                    thinList.add(commonListDto);
                    courseMarketDto.setThinList(thinList);
                    filterCourseMarket(courseMarketDto);
                }
            }
        });
    }

    private void filterCourseMarket(CourseMarketDto courseMarketDto) {
        List<CommonListDto> thinList = courseMarketDto.getThinList();
        Map<String, PlanDto> itemMap = courseMarketDto.getItemMap();
        // Produces one row per category, in list order.
        for (int i = 0; i < thinList.size(); i++) {
            CommonListDto commonListDto = thinList.get(i);
            String title = commonListDto.getTitle();
            List<PlanDto> planList = new ArrayList<>();
            List<PlanDto> planDtos = commonListDto.getData(PlanDto.class);
            if (title.equals(mDefaultTitle)) {
                // The catch-all row takes every plan from the map; the map's iteration order is
                // replaced by the sort below.
                planList.addAll(itemMap.values());
            } else {
                for (PlanDto planDto : planDtos) {
                    // Each id is resolved to the full PlanDto from itemMap; an id missing from the
                    // map adds null, which the comparator treats as equal to every plan.
                    planList.add(itemMap.get(planDto.getId()));
                }
            }
            // Lists with fewer than two plans need no sorting.
            if (planList.size() > 1) {
                try {
                    Collections.sort(planList, new Comparator<PlanDto>() {
                        @Override
                        public int compare(PlanDto t2, PlanDto t1) {
                            // Because null compares equal to every plan, the ordering can be
                            // inconsistent, and Collections.sort may then throw
                            // IllegalArgumentException. The catch keeps the row in whatever order
                            // the sort left it.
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
            // A row is added even when its list is empty.
            initGridRow(title, planList);
        }
    }

    private void initGridRow(String title, List<PlanDto> planList) {
        HeaderItem gridHeader = new HeaderItem(title);
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(ZOOM_FACTOR);
        gridPresenter.setNumberOfColumns(COLUMNS);
        // Each row gets its own adapter, and VIEW_TYPE_LIB makes its plan cards bind through
        // bindLibData.
        ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(new PlanFreeRowCardPresenter(PlanFreeRowCardPresenter.VIEW_TYPE_LIB));
        gridRowAdapter.addAll(0, planList);
        ListRow row = new ListRow(gridHeader, gridRowAdapter);
        mCategoryRowAdapter.add(row);
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only plan cards react to a click; the catch-all and category rows hold nothing else.
            if (item instanceof PlanDto) {
                PlanFreeDetailActivity.launchActivity(getActivity(), (PlanDto) item);
            }
        }
    }
}
