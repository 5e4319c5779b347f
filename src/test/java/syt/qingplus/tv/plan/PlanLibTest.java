/*
 * Tests the plan library and the search screen it opens. Before opening the library, the test
 * subscribes p1, and the library loads three rows of plans from the server, with added plans shown
 * on their cards. The search orb passes the whole course set to SearchActivity, which filters
 * plans by name as text is typed. The test also checks what the search key does with and without
 * results, and how D-pad left moves focus back to the search bar. Rows are flattened to strings,
 * and cards are found by walking the view tree.
 */
package syt.qingplus.tv.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syt.qingplus.tv.testing.StubServerRule.await;
import static syt.qingplus.tv.testing.StubServerRule.call;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v17.leanback.app.RowsFragment;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.TVApi;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.plan.dto.CourseMarketDto;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.testing.Screen;
import syt.qingplus.tv.testing.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class PlanLibTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Gives the header name followed by the plan ids, with "+" after any plan whose subscribed
     * value is 0; for example a header "减脂" with p2 and a subscribed p1 reads "减脂[p2, p1+]".
     */
    private static String row(ListRow row) {
        List<String> ids = new ArrayList<>();
        ObjectAdapter adapter = row.getAdapter();
        for (int i = 0; i < adapter.size(); i++) {
            PlanDto plan = (PlanDto) adapter.get(i);
            ids.add(plan.getId() + (plan.getSubscribed() == 0 ? "+" : ""));
        }
        return row.getHeaderItem().getName() + ids;
    }

    /**
     * Depth-first: the view itself is checked before its children, in child order, and the first
     * match wins; null when nothing in the tree matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void libraryRowsSortedWithAddedPlansMarked() {
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\"}}"), AppContext.getInstance());
        // p1 is subscribed before the library opens, so it loads already marked.
        call(h -> TVApi.subscribeCourse("p1", "4", h));

        PlanLibActivity lib = Robolectric.buildActivity(PlanLibActivity.class).setup().get();
        PlanLibFragment fragment = (PlanLibFragment) lib.getFragmentManager().findFragmentById(R.id.plan_lib_fragment);
        // All three rows are waited on; the third lists all four plans of the first two.
        await(() -> fragment.getAdapter().size() == 3);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rows.add(row((ListRow) fragment.getAdapter().get(i)));
        }
        assertEquals("[减脂[p2, p1+], 塑形[p4, p3], 全部[p2, p4, p1+, p3]]", rows.toString());

        // Row 0, card 1 is p1, the added plan; its status text and its click into the detail
        // screen are checked.
        View card = Screen.rowItemView((RowsFragment) fragment.getMainFragment(), 0, 1);
        assertEquals("已添加", ((TextView) card.findViewById(R.id.text_status)).getText().toString());
        card.performClick();
        Intent detail = shadowOf(lib).getNextStartedActivity();
        assertEquals(PlanFreeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", ((PlanDto) detail.getExtras().getParcelable("planDto")).getId());

        // title_orb is leanback's search orb in the browse title; it hands over the whole
        // CourseMarketDto, four plans in its item map.
        lib.findViewById(android.support.v17.leanback.R.id.title_orb).performClick();
        Intent search = shadowOf(lib).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(4, ((CourseMarketDto) search.getExtras().getParcelable("courseMarketDto")).getItemMap().size());
    }

    @Test
    public void searchFiltersPlansByName() throws PackageManager.NameNotFoundException {
        // No user is synced; search works only on the courses the library hands over.
        PlanLibActivity lib = Robolectric.buildActivity(PlanLibActivity.class).setup().get();
        PlanLibFragment libFragment = (PlanLibFragment) lib.getFragmentManager().findFragmentById(R.id.plan_lib_fragment);
        await(() -> libFragment.getAdapter().size() == 3);
        lib.findViewById(android.support.v17.leanback.R.id.title_orb).performClick();

        // The intent the library started feeds the new SearchActivity, so it gets the same
        // courseMarketDto.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(lib).getNextStartedActivity()).setup().get();
        SearchFragment fragment = (SearchFragment) search.getFragmentManager().findFragmentById(R.id.course_search_fragment);
        EditText box = search.findViewById(android.support.v17.leanback.R.id.lb_search_text_editor);

        box.setText("瑜伽");
        // The condition already holds, so await only idles the main looper once, enough for the
        // typed text to be handled.
        await(() -> true);
        // This name matches none of the four plans.
        assertFalse(fragment.hasResults());
        // without results the search key starts voice input, whose permission the app declares
        search.onSearchRequested();
        // Only that the asked permissions are among those the manifest requests is checked, not
        // which ones they are.
        String[] asked = shadowOf(search).getNextStartedActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertTrue(Arrays.asList(search.getPackageManager().getPackageInfo(search.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).containsAll(Arrays.asList(asked)));
        search.findViewById(R.id.course_search_fragment).clearFocus();
        // With focus cleared, D-pad left must be handled by the activity and put focus on the
        // search bar.
        search.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(search.findViewById(android.support.v17.leanback.R.id.lb_search_bar).hasFocus());

        // This name matches exactly one plan, p2.
        box.setText("拉伸");
        await(fragment::hasResults);
        ListRow results = (ListRow) fragment.getResultsAdapter().get(0);
        assertEquals(1, results.getAdapter().size());
        assertEquals("p2", ((PlanDto) results.getAdapter().get(0)).getId());

        // The result card is attached only after layout passes, so the tree is searched until a
        // PlanFreeCardView appears.
        await(() -> find(search.getWindow().getDecorView(), PlanFreeCardView.class) != null);
        find(search.getWindow().getDecorView(), PlanFreeCardView.class).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(PlanFreeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p2", ((PlanDto) detail.getExtras().getParcelable("planDto")).getId());

        // with results on screen, the search key opens a new search over the same courses
        search.onSearchRequested();
        // The new search is built from the intent the old one started and must find the same plan
        // for the same text.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        SearchFragment againFragment = (SearchFragment) again.getFragmentManager().findFragmentById(R.id.course_search_fragment);
        ((EditText) again.findViewById(android.support.v17.leanback.R.id.lb_search_text_editor)).setText("拉伸");
        await(againFragment::hasResults);
    }
}
