/*
 * Hosts the course search fragment declared in the course_search layout and hands it the
 * CourseMarketDto that the library screen sends as a Parcelable extra, when one was sent. It also
 * routes the search key and D-pad left to the fragment.
 */
package syt.qingplus.tv.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import syt.qingplus.tv.R;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.plan.dto.CourseMarketDto;

/**
 * <h3>Description</h3>TV中课程库的课程搜索<br>
 */

public class SearchActivity extends BaseActivity {

    private CourseMarketDto mCourseMarketDto;
    private SearchFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_search);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCourseMarketDto = bundle.getParcelable("courseMarketDto");
        }
        // The fragment comes from the layout, so this lookup only works after setContentView.
        mFragment = (SearchFragment) getFragmentManager().findFragmentById(R.id.course_search_fragment);
        if (mCourseMarketDto != null) {
            mFragment.setCourseMarketDto(mCourseMarketDto);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // With results showing, the search key opens a new SearchActivity carrying the same
        // extras; otherwise it calls startRecognition on the fragment.
        if (mFragment.hasResults()) {
            startActivity(new Intent(this, SearchActivity.class).putExtras(getIntent()));
        } else {
            mFragment.startRecognition();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad left moves focus to the search field only while there are no results, and the key
        // is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !mFragment.hasResults()) {
            mFragment.focusOnSearch();
        }
        return super.onKeyDown(keyCode, event);
    }
}
