/*
 * Runs a leanback search screen over the plans of a course market supplied through
 * setCourseMarketDto. Each query change or submit rebuilds a single result row of the plans whose
 * names contain the trimmed, lower-cased query. Clicking a plan opens its free detail screen.
 * Until a market is supplied, every search shows nothing.
 */
package syt.qingplus.tv.plan;

import android.os.Bundle;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.view.View;

import java.util.Locale;

import syt.qingplus.tv.plan.dto.CourseMarketDto;
import syt.qingplus.tv.plan.dto.PlanDto;

/**
 * Searches the course library's plans by name; a result opens the plan's detail.
 */
public class SearchFragment extends android.support.v17.leanback.app.SearchFragment
        implements android.support.v17.leanback.app.SearchFragment.SearchResultProvider {

    /**
     * Holds at most one ListRow, the current results, which leanback reads through
     * getResultsAdapter.
     */
    private final ArrayObjectAdapter mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    private CourseMarketDto mCourseMarketDto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSearchResultProvider(this);
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof PlanDto) {
                PlanFreeDetailActivity.launchActivity(getActivity(), (PlanDto) item);
            }
        });
    }

    public void setCourseMarketDto(CourseMarketDto courseMarketDto) {
        mCourseMarketDto = courseMarketDto;
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        search(newQuery);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    private void search(String query) {
        // Cleared first so that an empty query or a miss removes the previous results.
        mRowsAdapter.clear();
        // For example, the query " Yoga " becomes "yoga" and matches a plan named "Morning YOGA";
        // both sides are lower-cased in the default locale.
        String word = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        if (word.isEmpty() || mCourseMarketDto == null || mCourseMarketDto.getItemMap() == null) {
            return;
        }
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new PlanFreeRowCardPresenter(PlanFreeRowCardPresenter.VIEW_TYPE_LIB));
        // Results follow the map's iteration order, and plans with no name are never matched.
        for (PlanDto planDto : mCourseMarketDto.getItemMap().values()) {
            if (planDto.getName() != null && planDto.getName().toLowerCase(Locale.getDefault()).contains(word)) {
                listRowAdapter.add(planDto);
            }
        }
        // No header row is added when nothing matches, so hasResults stays false.
        if (listRowAdapter.size() > 0) {
            mRowsAdapter.add(new ListRow(new HeaderItem("搜索结果"), listRowAdapter));
        }
    }

    public boolean hasResults() {
        return mRowsAdapter.size() > 0;
    }

    /**
     * Puts the focus on the search box.
     */
    public void focusOnSearch() {
        // getView is null before the view is made or after it is destroyed, and then nothing is
        // focused.
        View searchBar = getView() == null ? null : getView().findViewById(android.support.v17.leanback.R.id.lb_search_bar);
        if (searchBar != null) {
            searchBar.requestFocus();
        }
    }
}
