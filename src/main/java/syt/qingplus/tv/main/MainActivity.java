/*
 * Shows the home rows by fetching the server index for the current user and fanning its items out
 * over RxBus. Each item is posted under the tag of the row fragment its type selects, so the
 * fragments fill themselves. A reload happens on create, on any refresh-main-data event, and on a
 * resume after refresh was set. The flag is cleared first, so one change reloads only once.
 */
package syt.qingplus.tv.main;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import syt.qingplus.tv.R;
import syt.qingplus.tv.api.Result;
import syt.qingplus.tv.api.TVApi;
import syt.qingplus.tv.api.ValidationHttpResponseHandler;
import syt.qingplus.tv.base.BaseActivity;
import syt.qingplus.tv.base.rxbus.RxBus;
import syt.qingplus.tv.base.rxbus.RxBusReact;
import syt.qingplus.tv.plan.IndexM7RowFragment;
import syt.qingplus.tv.plan.IndexMyRowFragment;
import syt.qingplus.tv.plan.IndexPlanRowFragment;
import syt.qingplus.tv.plan.dto.CommonListDto;
import syt.qingplus.tv.plan.dto.IndexItemDto;
import syt.qingplus.tv.plan.dto.MainDto;
import syt.qingplus.tv.widget.MainTipDialog;

/**
 * The home screen: the my-plans, challenge and catalogue rows of the server's index.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set when the index changed elsewhere (a plan added, a sport submitted, a login); the next
     * resume reloads the rows and clears it.
     */
    public static boolean refresh = false;
    /**
     * Tag of the event that forces a reload; its Boolean payload is not read.
     */
    public static final String TAG_EVENT_ONREFRESH_MAIN_DATA = "TAG_EVENT_ONREFRESH_MAIN_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy, so the reload handler is live only while
        // the screen exists.
        RxBus.getDefault().register(this);
        // Cleared before the first load, since that load already covers any earlier change.
        refresh = false;
        loadIndex();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (refresh) {
            // Cleared before the load starts so that a second resume does not load again.
            refresh = false;
            loadIndex();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @RxBusReact(clazz = Boolean.class, tag = TAG_EVENT_ONREFRESH_MAIN_DATA)
    public void onRefreshMainData(Boolean changed, String tag) {
        loadIndex();
    }

    private void loadIndex() {
        TVApi.getAllPlan(appContext.getServerId(), new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                // A response that arrives while the screen is finishing, an error result or empty
                // data leaves the rows as they are.
                if (isFinishing() || !result.OK() || StringUtils.isEmpty(result.getData())) {
                    return;
                }
                MainDto mainDto = JSON.parseObject(result.getData(), MainDto.class);
                if (mainDto.getTipsDto() != null) {
                    // A tip in the index is shown each time the index loads and carries one.
                    new MainTipDialog(MainActivity.this, mainDto.getTipsDto()).show();
                }
                if (mainDto.getIndexItems() != null) {
                    for (IndexItemDto item : mainDto.getIndexItems()) {
                        // Items are posted in the order the server lists them, and each fragment
                        // picks its own items by the tag alone.
                        RxBus.getDefault().post(item, rowTag(item.getType()));
                    }
                }
            }
        });
    }

    /**
     * MY_PLAN goes to the my-plans row and PLAN_BONUS_CHALLENGE to the challenge row. Every other
     * type, including unknown ones, goes to the catalogue row.
     */
    private static String rowTag(int type) {
        switch (type) {
            case CommonListDto.TYPE.MY_PLAN:
                return IndexMyRowFragment.TAG_EVENT_ONREFRESH_INDEX_MY;
            case CommonListDto.TYPE.PLAN_BONUS_CHALLENGE:
                return IndexM7RowFragment.TAG_EVENT_ONREFRESH_INDEX_M7;
            default:
                return IndexPlanRowFragment.TAG_EVENT_ONREFRESH_INDEX_PLAN;
        }
    }
}
