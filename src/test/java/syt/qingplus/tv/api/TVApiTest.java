package syt.qingplus.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static syt.qingplus.tv.testing.StubServerRule.await;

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

    static class Answer extends ValidationHttpResponseHandler {
        Result result;

        @Override
        public void onComplete(Result result) {
            this.result = result;
        }
    }

    @Test
    public void subscribedPlanIsAmongTheUsersPlans() {
        UserModel.syncUserInfo(Result.parse("{\"data\":{\"userid\":\"u1001\",\"tokenid\":\"old\"}}"), AppContext.getInstance());

        Answer sub = new Answer();
        TVApi.subscribeCourse("p2", "7", sub);
        assertTrue(MainActivity.refresh);
        await(() -> sub.result != null);

        Answer index = new Answer();
        TVApi.getAllPlan(AppContext.getInstance().getServerId(), index);
        await(() -> index.result != null);
        List<String> mine = new ArrayList<>();
        for (IndexItemDto item : JSON.parseObject(index.result.getData(), MainDto.class).getIndexItems()) {
            if (item.getType() == CommonListDto.TYPE.MY_PLAN) {
                for (PlanDto plan : item.getSportList()) {
                    mine.add(plan.getId() + ":" + plan.getSubscribed());
                }
            }
        }
        assertEquals(java.util.Collections.singletonList("p2:0"), mine);
    }
}
