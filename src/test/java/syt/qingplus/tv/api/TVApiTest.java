/*
 * After a user is synced into AppContext, subscribing plan p2 through TVApi must set
 * MainActivity.refresh. The index fetched for that user must then list p2 as the only plan in its
 * MY_PLAN items. StubServerRule.call takes a request that needs a handler and returns the Result
 * it produced.
 */
package syt.qingplus.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static syt.qingplus.tv.testing.StubServerRule.call;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.main.AppContext;
import syt.qingplus.tv.main.MainActivity;
import syt.qingplus.tv.plan.dto.CommonListDto;
import syt.qingplus.tv.plan.dto.IndexItemDto;
import syt.qingplus.tv.plan.dto.MainDto;
import syt.qingplus.tv.plan.dto.PlanDto;
import syt.qingplus.tv.testing.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class TVApiTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void subscribedPlanIsAmongTheUsersPlans() {
        // The user is synced from a bare data object without a head, setting only userid and
        // tokenid, which is enough for getServerId below to return u1001.
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\",\"tokenid\":\"old\"}}"), AppContext.getInstance());

        call(h -> TVApi.subscribeCourse("p2", "7", h));
        assertTrue(MainActivity.refresh);

        Result index = call(h -> TVApi.getAllPlan(AppContext.getInstance().getServerId(), h));
        List<String> mine = new ArrayList<>();
        // The index data is parsed with fastjson into MainDto. Only MY_PLAN items are kept, and
        // each of their plans is recorded as id:subscribed, so p2 with subscribed 0 gives p2:0.
        for (IndexItemDto item : JSON.parseObject(index.getData(), MainDto.class).getIndexItems()) {
            if (item.getType() == CommonListDto.TYPE.MY_PLAN) {
                for (PlanDto plan : item.getSportList()) {
                    mine.add(plan.getId() + ":" + plan.getSubscribed());
                }
            }
        }
        assertEquals(java.util.Collections.singletonList("p2:0"), mine);
    }
}
