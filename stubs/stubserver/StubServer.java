/*
 * Stand-in for the service the app talks to (URLs.HOST, URLs.M7_HOST and FILEHOST), which can't be
 * had here. It is no part of the app: a small HTTP server on this machine that serves every
 * endpoint the app sends to, with the envelope Result.parse reads, computed from the catalogue in
 * stubs/data/catalog.json and from what earlier calls changed (tokens, QR logins, subscriptions,
 * submitted sport). Sign-in and the deposit payment are not rebuilt: a phone's confirmation of a
 * QR code is the call POST /stub/confirm?code=..&userid=.., and a user is set as paid only by a
 * test's own call of setPaid.
 *
 * Start: StubServer <port> [data folder]; the app is pointed at it with the system properties
 * api.host=http://127.0.0.1:<port>, api.m7host=http://127.0.0.1:<port>/ws and
 * api.filehost=127.0.0.1:<port>.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Every request enters handle(), which serves /files/ from the data folder and /training/<id>.json
 * from the catalogue, and otherwise merges query and body into one JSON object for route(). The
 * login, QR, confirmation and start-time paths need no token. Every other path needs a tokenid
 * that quickLogin or checkLogin issued. Tokens, QR codes, subscriptions and done days live only in
 * memory, and each card or detail is rebuilt per call from the catalogue plus that state.
 */
public class StubServer {
    /** ret of a token-carrying call whose token is unknown or missing: the app logs in again. */
    public static final int RET_RELOGIN = 2;
    private static final int TYPE_MY_PLAN = 14;
    private static final int TYPE_PLAN_BONUS_CHALLENGE = 15;
    private static final int TYPE_RECOMMEND_PLAN = 4;
    private static final int TYPE_PLAN_SET = 2;

    private final HttpServer server;
    private final File dataDir;
    private final JSONObject catalog;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> plans = new LinkedHashMap<>();
    private final Map<String, JSONObject> challenges = new LinkedHashMap<>();

    /** token → user id ("" for a device without a user). */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** QR code → user id once a phone confirmed it, "" before. */
    private final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    /** user id → ids of the plans the user added. */
    private final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();
    /** user id + plan id → the days done, with their calories. */
    private final Map<String, Map<Integer, Double>> doneDays = new ConcurrentHashMap<>();
    private final Set<String> paidUsers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** users (or guest tokens) that were shown the index tip. */
    private final Set<String> tipShown = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final List<JSONObject> trainingRecords = Collections.synchronizedList(new ArrayList<>());

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.catalog = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()),
                StandardCharsets.UTF_8));
        for (Object o : catalog.getJSONArray("users")) {
            users.put(((JSONObject) o).getString("userid"), (JSONObject) o);
        }
        for (Object o : catalog.getJSONArray("plans")) {
            plans.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : catalog.getJSONArray("challenges")) {
            challenges.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        // Port 0 binds a free port, which port() and base() then report.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port, new File(args.length > 1 ? args[1] : "stubs/data"));
        server.start();
        System.out.println("stand-in server on " + server.base());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** Points the app's host settings at this server; call before the app's URLs class loads. */
    public void pointAppHere() {
        System.setProperty("api.host", base());
        System.setProperty("api.m7host", base() + "/ws");
        System.setProperty("api.filehost", "127.0.0.1:" + port());
        System.setProperty("api.updatehost", base());
    }

    /** The phone's part of a QR login: the user confirms the code. */
    public boolean confirmQrCode(String code, String userid) {
        if (!qrCodes.containsKey(code) || !users.containsKey(userid)) {
            return false;
        }
        qrCodes.put(code, userid);
        return true;
    }

    /** The QR codes handed out, oldest first. */
    public List<String> qrCodes() {
        return new ArrayList<>(qrCodes.keySet());
    }

    /** Only a test may call this: the user paid the challenge deposit. */
    public void setPaid(String userid) {
        paidUsers.add(userid);
    }

    public List<JSONObject> trainingRecords() {
        return trainingRecords;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.startsWith("/training/") && path.endsWith(".json")) {
                JSONArray sport = trainingSport(path.substring("/training/".length(), path.length() - ".json".length()));
                send(ex, sport == null ? 404 : 200, "application/json", sport == null ? "no such training" : JSON.toJSONString(sport, SerializerFeature.DisableCircularReferenceDetect));
                return;
            }
            JSONObject req = readRequest(ex);
            JSONObject answer = route(path, req);
            if (answer == null) {
                send(ex, 404, "text/plain", "no such endpoint: " + path);
            } else {
                send(ex, 200, "application/json", JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject route(String path, JSONObject req) {
        switch (path) {
            case "/ws/common/user/quicklogin":
                return quickLogin(req);
            case "/ws/tv/v1/login/qrcode":
                return qrCode();
            case "/ws/tv/v1/login/checklogin":
                return checkLogin(req);
            case "/stub/confirm":
                return confirmQrCode(req.getString("code"), req.getString("userid")) ? ok(null) : fail(1, "无效的二维码");
            case "/ws/task/v1/challenge/getstarttime":
                return ok(new JSONObject().fluentPut("startTime", now()));
            default:
                break;
        }
        String token = req.getString("tokenid");
        if (token == null || !tokens.containsKey(token)) {
            return fail(RET_RELOGIN, "请重新登录");
        }
        // The user comes from the request's own userid, not from the user the token was issued
        // for; a userid missing from the catalogue gives null, the guest case the handlers below
        // check.
        String userid = users.containsKey(req.getString("userid")) ? req.getString("userid") : null;
        switch (path) {
            case "/ws/task/v2/tv/index":
                return ok(index(userid, token));
            case "/ws/task/v2/tv/courselib":
                return ok(courseLib(userid));
            case "/ws/task/v2/tv/tvcoursedetail":
                return planDetail(req.getString("courseid"), userid);
            case "/plan/v1/tv/scheme/tvsportdetail":
                return challengeDetail(req.getString("id"), userid);
            case "/ws/task/v2/tv/sub":
                return subscribe(req.getString("courseid"), userid);
            case "/ws/task/v2/tv/submitsport":
                return submitSport(req, userid);
            case "/ws/task/v1/challenge/getchallengedetails":
                return ok(challengeList(userid));
            case "/ws/task/v1/challenge/finishchallenge":
                return finishChallenge(req, userid);
            case "/ws/fit/v4.5/training/list":
                return ok(trainingList(req.getString("type")));
            case "/ws/fit/v4.5/training/info":
                return trainingInfo(req.getString("sportid"));
            case "/ws/fit/v4.5/training/finish":
                return finishTraining(req, userid);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- login

    private JSONObject quickLogin(JSONObject req) {
        String token = "t" + UUID.randomUUID().toString().replace("-", "");
        String userid = req.getString("usersid");
        tokens.put(token, users.containsKey(userid) ? userid : "");
        return ok(new JSONObject().fluentPut("tokenid", token));
    }

    private JSONObject qrCode() {
        String code = base() + "/qr/" + UUID.randomUUID().toString().replace("-", "");
        // An empty user id marks a code no phone confirmed yet; checkLogin answers ret 1 until
        // confirmQrCode fills it in.
        qrCodes.put(code, "");
        return ok(code);
    }

    private JSONObject checkLogin(JSONObject req) {
        JSONObject data = req.getJSONObject("data");
        String code = data == null ? null : data.getString("url");
        String userid = code == null ? null : qrCodes.get(code);
        if (userid == null) {
            return fail(1, "无效的二维码");
        }
        if (userid.isEmpty()) {
            return fail(1, "等待扫码确认");
        }
        // Removing the code makes a second check of it fail as unknown; success answers ret 2, not
        // the 0 of ok(), with a copy of the catalogue user carrying the new token.
        qrCodes.remove(code);
        String token = "t" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userid);
        JSONObject user = (JSONObject) users.get(userid).clone();
        user.put("tokenid", token);
        return envelope(2, "登录成功", user);
    }

    // ---------------------------------------------------------------- plans

    private JSONObject index(String userid, String token) {
        JSONObject main = new JSONObject();
        String tipKey = userid != null ? userid : token;
        // tipShown.add is true only the first time a key is seen, so the tip comes with the first
        // index call alone; a guest is keyed by token, so each new quickLogin sees it again.
        if (catalog.containsKey("tip") && tipShown.add(tipKey)) {
            main.put("tipsDto", catalog.getJSONObject("tip"));
        }
        JSONArray items = new JSONArray();
        JSONArray mine = new JSONArray();
        JSONArray all = new JSONArray();
        for (JSONObject plan : plans.values()) {
            JSONObject card = planCard(plan, userid);
            all.add(card);
            if (isSubscribed(userid, plan.getString("id"))) {
                mine.add(card);
            }
        }
        JSONArray challengeCards = new JSONArray();
        for (JSONObject challenge : challenges.values()) {
            challengeCards.add(planCard(challenge, userid));
        }
        items.add(indexItem(TYPE_MY_PLAN, "我的方案", mine));
        items.add(indexItem(TYPE_PLAN_BONUS_CHALLENGE, "奖金挑战", challengeCards));
        items.add(indexItem(TYPE_RECOMMEND_PLAN, "推荐方案", all));
        main.put("indexItems", items);
        return main;
    }

    private static JSONObject indexItem(int type, String title, JSONArray plans) {
        return new JSONObject().fluentPut("type", type).fluentPut("title", title).fluentPut("sportList", plans);
    }

    private JSONObject courseLib(String userid) {
        JSONArray thinList = new JSONArray();
        for (Object o : catalog.getJSONArray("categories")) {
            JSONObject category = (JSONObject) o;
            JSONArray ids = new JSONArray();
            for (Object id : category.getJSONArray("plans")) {
                ids.add(new JSONObject().fluentPut("id", id));
            }
            thinList.add(new JSONObject().fluentPut("type", TYPE_PLAN_SET)
                    .fluentPut("title", category.getString("title")).fluentPut("array", ids));
        }
        JSONObject itemMap = new JSONObject(new LinkedHashMap<>());
        for (JSONObject plan : plans.values()) {
            itemMap.put(plan.getString("id"), planCard(plan, userid));
        }
        return new JSONObject().fluentPut("thinList", thinList).fluentPut("itemMap", itemMap);
    }

    /** PlanDto of a plan or challenge for this user. */
    private JSONObject planCard(JSONObject plan, String userid) {
        String id = plan.getString("id");
        int total = totalDays(plan);
        int done = done(userid, id).size();
        JSONObject card = new JSONObject();
        card.put("id", id);
        card.put("type", plan.getString("type"));
        card.put("name", plan.getString("name"));
        card.put("pic", fileUrl(plan.getString("pic")));
        card.put("requiredEqu", plan.getString("requiredEqu"));
        card.put("sort", plan.getIntValue("sort"));
        // Inverted flag: 0 means subscribed and 1 not, here as in the detail and subscribe
        // answers.
        card.put("subscribed", isSubscribed(userid, id) ? 0 : 1);
        card.put("totalDay", total);
        card.put("currentDay", done);
        card.put("status", done >= total ? 1 : 0);
        card.put("statusName", done >= total ? "已完成" : done > 0 ? "进行中" : "未开始");
        card.put("progress", "已完成" + done + "/" + total + "天");
        return card;
    }

    private JSONObject planDetail(String planId, String userid) {
        JSONObject plan = plans.get(planId);
        if (plan == null) {
            return fail(1, "方案不存在");
        }
        boolean subscribed = isSubscribed(userid, planId);
        Set<Integer> done = done(userid, planId).keySet();
        int total = totalDays(plan);
        int current = currentDay(done, total);
        JSONArray stages = stages(plan);
        int currentStage = stageOf(stages, current);
        JSONArray stageMeta = new JSONArray();
        JSONArray items = new JSONArray();
        int firstDay = 1;
        int currentInStage = current;
        for (int s = 0; s < stages.size(); s++) {
            JSONObject stage = stages.getJSONObject(s);
            int days = stage.getIntValue("days");
            int stageCode = s + 1;
            stageMeta.add(new JSONObject().fluentPut("stageCode", stageCode).fluentPut("name", stage.getString("name"))
                    .fluentPut("day", "第" + firstDay + "-" + (firstDay + days - 1) + "天")
                    .fluentPut("isOpen", subscribed && stageCode <= currentStage ? 1 : 0));
            JSONArray stageItems = new JSONArray();
            for (int d = firstDay; d < firstDay + days; d++) {
                // Days of a subscribed plan: 1 done, 0 the current day, 4 in a later stage, else
                // -1. With stages of 3 and 4 days and days 1-3 done, current is 4 in stage 2, so
                // days 1-3 give 1, day 4 gives 0 and days 5-7 give -1.
                int status;
                if (!subscribed) {
                    status = -1;
                } else if (done.contains(d)) {
                    status = 1;
                } else if (d == current) {
                    status = 0;
                } else {
                    status = stageCode > currentStage ? 4 : -1;
                }
                stageItems.add(item(plan, d, status, 1));
            }
            if (stageCode == currentStage) {
                currentInStage = current - firstDay + 1;
            }
            items.add(stageItems);
            firstDay += days;
        }
        boolean staged = "4".equals(plan.getString("type"));
        JSONObject detail = detailBase(plan, userid);
        detail.put("schemeTotalDay", total);
        detail.put("stageMetaData", stageMeta);
        detail.put("items", items);
        detail.put("stageCode", staged ? currentStage : 0);
        detail.put("currentDay", staged ? currentInStage : current);
        detail.put("subscribed", subscribed ? 0 : 1);
        detail.put("extNames", plan.getJSONArray("extNames"));
        return ok(detail);
    }

    private JSONObject challengeDetail(String challengeId, String userid) {
        JSONObject challenge = challenges.get(challengeId);
        if (challenge == null) {
            return fail(1, "挑战不存在");
        }
        boolean paid = userid != null && paidUsers.contains(userid);
        Set<Integer> done = done(userid, challengeId).keySet();
        int total = totalDays(challenge);
        int current = currentDay(done, total);
        JSONArray list = new JSONArray();
        list.add(item(challenge, 0, 5, 2));
        for (int d = 1; d <= total; d++) {
            int status;
            if (userid == null) {
                status = -1;
            } else if (!paid) {
                status = 4;
            } else if (done.contains(d)) {
                status = 1;
            } else if (d == current) {
                // The last day shows 3 rather than 0 while current; currentDay keeps it current
                // after it is done, but the done check above comes first.
                status = d == total ? 3 : 0;
            } else {
                status = -1;
            }
            list.add(item(challenge, d, status, 2));
        }
        JSONObject detail = detailBase(challenge, userid);
        detail.put("schemeTotalDay", total);
        detail.put("items", Collections.singletonList(list));
        detail.put("currentDay", current);
        detail.put("stageCode", 1);
        detail.put("subscribed", paid ? 0 : 1);
        detail.put("challengeExplain", challenge.getString("challengeExplain"));
        // isChallenger 1 and isChallenge 0: the deposit is unpaid; 0 and 0: the challenge is open.
        detail.put("isChallenger", userid == null ? 1 : paid ? 0 : 1);
        detail.put("isChallenge", userid == null ? 1 : 0);
        return ok(detail);
    }

    private JSONObject detailBase(JSONObject plan, String userid) {
        JSONObject detail = new JSONObject();
        detail.put("id", plan.getString("id"));
        detail.put("name", plan.getString("name"));
        detail.put("desc", plan.getString("desc"));
        detail.put("type", plan.getIntValue("type"));
        detail.put("schemeNumber", "S" + plan.getString("id"));
        detail.put("orderNo", userid == null ? null : "O" + plan.getString("id") + userid);
        return detail;
    }

    /** PlanItemDto of one day (day 0 is the preview) with its video on this server. */
    private JSONObject item(JSONObject plan, int day, int status, int videoType) {
        JSONObject item = new JSONObject();
        item.put("id", plan.getString("id") + "-" + day);
        item.put("day", day);
        item.put("name", day == 0 ? "视频集锦" : "第" + day + "天 " + plan.getString("dayName"));
        item.put("pic", fileUrl(plan.getString("pic")));
        item.put("status", status);
        item.put("type", videoType);
        item.put("requiredEqu", plan.getString("requiredEqu"));
        item.put("trainingTime", plan.getIntValue("trainingTime"));
        item.put("coefficient", plan.getDoubleValue("coefficient"));
        item.put("useFastForward", status == 1 || status == 5);
        item.put("timeNodes", plan.getJSONArray("timeNodes"));
        JSONObject urls = new JSONObject(new LinkedHashMap<>());
        for (Map.Entry<String, Object> v : catalog.getJSONObject("videos").entrySet()) {
            urls.put(v.getKey(), fileUrl((String) v.getValue()));
        }
        item.put("videoUrlMap", urls);
        item.put("videoUrl", urls.getString(catalog.getString("defaultResolution")));
        return item;
    }

    private JSONObject subscribe(String planId, String userid) {
        if (userid == null) {
            return fail(1, "请先登录");
        }
        if (!plans.containsKey(planId)) {
            return fail(1, "方案不存在");
        }
        // Toggles: a plan already held is removed, so a repeated call unsubscribes.
        Set<String> mine = subscriptions.computeIfAbsent(userid, k -> ConcurrentHashMap.newKeySet());
        if (!mine.add(planId)) {
            mine.remove(planId);
        }
        return ok(new JSONObject().fluentPut("subscribed", mine.contains(planId) ? 0 : 1));
    }

    private JSONObject submitSport(JSONObject req, String userid) {
        String planId = req.getString("id");
        int day = req.getIntValue("day");
        JSONObject plan = plans.containsKey(planId) ? plans.get(planId) : challenges.get(planId);
        if (userid == null || plan == null) {
            return fail(1, "提交失败");
        }
        // Plans need a subscription, challenges a paid user; an id in both maps counts as a plan,
        // as at the lookup above.
        boolean allowed = plans.containsKey(planId) ? isSubscribed(userid, planId) : paidUsers.contains(userid);
        // With days 1 and 2 done, day 3 or a replay of day 1 passes and day 5 fails; a replay
        // overwrites that day's calories.
        Map<Integer, Double> done = doneDays.computeIfAbsent(userid + "/" + planId, k -> new ConcurrentHashMap<>());
        // the current day, or a day done before (played again)
        if (!allowed || day != currentDay(done.keySet(), totalDays(plan)) && !done.containsKey(day)) {
            return fail(1, "该运动尚未解锁");
        }
        done.put(day, req.getDoubleValue("calorie"));
        double consume = 0;
        int times = 0;
        // Sums every plan and challenge of this user by the userid/ key prefix; consume keeps one
        // decimal, so 12.34 plus 5.0 gives 17.3.
        for (Map.Entry<String, Map<Integer, Double>> e : doneDays.entrySet()) {
            if (e.getKey().startsWith(userid + "/")) {
                for (double kcal : e.getValue().values()) {
                    consume += kcal;
                    times++;
                }
            }
        }
        return ok(new JSONObject().fluentPut("consume", String.valueOf(Math.round(consume * 10) / 10.0))
                .fluentPut("courseName", plan.getString("name")).fluentPut("trainingTimes", String.valueOf(times)));
    }

    private JSONArray challengeList(String userid) {
        JSONArray list = new JSONArray();
        for (JSONObject challenge : challenges.values()) {
            JSONObject one = new JSONObject();
            one.put("sportId", challenge.getString("id"));
            one.put("name", challenge.getString("name"));
            one.put("totalDay", totalDays(challenge));
            one.put("orderNo", userid == null ? null : "O" + challenge.getString("id") + userid);
            list.add(one);
        }
        return list;
    }

    private JSONObject finishChallenge(JSONObject req, String userid) {
        JSONObject sport = new JSONObject();
        sport.put("id", req.getString("sportid"));
        sport.put("day", req.getIntValue("day"));
        sport.put("calorie", req.getDoubleValue("calorie"));
        return submitSport(sport, userid);
    }

    // ---------------------------------------------------------------- training

    private JSONArray trainingList(String type) {
        JSONArray list = new JSONArray();
        for (Object o : catalog.getJSONArray("trainings")) {
            JSONObject training = (JSONObject) o;
            if (type == null || type.equals(training.getString("sportType"))) {
                list.add(trainingCard(training));
            }
        }
        return list;
    }

    private JSONObject trainingInfo(String sportId) {
        JSONObject training = training(sportId);
        return training == null ? fail(1, "训练不存在") : ok(trainingCard(training));
    }

    private JSONObject training(String sportId) {
        for (Object o : catalog.getJSONArray("trainings")) {
            if (((JSONObject) o).getString("sportId").equals(sportId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** What TrainingSportInfoModel.parse reads: the pictures on this server, ossUrl its JSON. */
    private JSONObject trainingCard(JSONObject training) {
        // Cloned so that removing days leaves the catalogue entry whole for trainingSport and the
        // day count below.
        JSONObject card = (JSONObject) training.clone();
        card.remove("days");
        card.put("picUrl", fileUrl(training.getString("picUrl")));
        card.put("titlePicUrl", fileUrl(training.getString("titlePicUrl")));
        card.put("ossUrl", base() + "/training/" + training.getString("sportId") + ".json");
        card.put("totalDay", training.getJSONArray("days").size());
        return card;
    }

    /** The exercises of every day, in the form TrainingDBOpenHelper stores. */
    private JSONArray trainingSport(String sportId) {
        JSONObject training = training(sportId);
        if (training == null) {
            return null;
        }
        JSONArray sport = new JSONArray();
        JSONArray days = training.getJSONArray("days");
        for (int d = 0; d < days.size(); d++) {
            JSONArray exercises = days.getJSONArray(d);
            for (int o = 0; o < exercises.size(); o++) {
                JSONObject exercise = exercises.getJSONObject(o);
                JSONObject row = (JSONObject) exercise.clone();
                row.put("stage", 0);
                row.put("day", d + 1);
                row.put("order", o + 1);
                row.put("issupport", "1");
                row.put("actionnameurl", fileUrl(exercise.getString("actionname_voice")));
                row.put("repeatvideocode", exercise.getString("code"));
                row.put("repeatvideourl", fileUrl(exercise.getString("repeatvideo")));
                row.put("repeatvideopic", fileUrl(training.getString("picUrl")));
                row.put("explainvideocode", exercise.getString("code"));
                row.put("explainvideourl", fileUrl(exercise.getString("repeatvideo")));
                row.put("explainvideosize", exercise.getDoubleValue("repeatvideosize"));
                row.put("repeatmusiccode", exercise.getString("music"));
                row.put("repeatmusicurl", fileUrl(exercise.getString("music")));
                JSONObject voices = new JSONObject();
                for (Map.Entry<String, Object> voice : exercise.getJSONObject("voiceprompt").entrySet()) {
                    voices.put(voice.getKey(), fileUrl((String) voice.getValue()));
                }
                row.put("voiceprompt", voices);
                sport.add(row);
            }
        }
        return sport;
    }

    private JSONObject finishTraining(JSONObject req, String userid) {
        if (userid == null) {
            return fail(1, "请先登录");
        }
        JSONObject record = new JSONObject();
        for (String key : new String[]{"sportid", "day", "second", "kcal", "taskcode", "finishtime"}) {
            record.put(key, req.getString(key));
        }
        record.put("userid", userid);
        trainingRecords.add(record);
        return ok(null);
    }

    // ---------------------------------------------------------------- rules

    private boolean isSubscribed(String userid, String planId) {
        return userid != null && subscriptions.getOrDefault(userid, Collections.emptySet()).contains(planId);
    }

    private Map<Integer, Double> done(String userid, String planId) {
        return userid == null ? Collections.emptyMap() : doneDays.getOrDefault(userid + "/" + planId, Collections.emptyMap());
    }

    /** The first day not done; the last day once all are done. */
    private static int currentDay(Set<Integer> done, int total) {
        // Done {1, 2, 4} with total 5 gives 3; all five done gives 5; total 0 gives 1.
        int day = 1;
        while (done.contains(day) && day < total) {
            day++;
        }
        return day;
    }

    /**
     * A plan without stages becomes one stage named after the plan holding its days value, so
     * totalDays and stageOf treat both forms alike.
     */
    private static JSONArray stages(JSONObject plan) {
        JSONArray stages = plan.getJSONArray("stages");
        if (stages == null) {
            stages = new JSONArray();
            stages.add(new JSONObject().fluentPut("name", plan.getString("name")).fluentPut("days", plan.getIntValue("days")));
        }
        return stages;
    }

    private static int stageOf(JSONArray stages, int day) {
        int last = 0;
        for (int s = 0; s < stages.size(); s++) {
            last += stages.getJSONObject(s).getIntValue("days");
            if (day <= last) {
                return s + 1;
            }
        }
        return stages.size();
    }

    private static int totalDays(JSONObject plan) {
        int total = 0;
        for (Object stage : stages(plan)) {
            total += ((JSONObject) stage).getIntValue("days");
        }
        return total;
    }

    private String fileUrl(String name) {
        return name == null ? null : base() + "/files/" + name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- HTTP

    private static JSONObject ok(Object data) {
        return envelope(0, "成功", data);
    }

    private static JSONObject fail(int ret, String msg) {
        return envelope(ret, msg, null);
    }

    private static JSONObject envelope(int ret, String msg, Object data) {
        JSONObject answer = new JSONObject();
        answer.put("head", new JSONObject().fluentPut("ret", ret).fluentPut("msg", msg));
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    /** Query parameters, then a JSON or form body. */
    private static JSONObject readRequest(HttpExchange ex) throws IOException {
        JSONObject req = new JSONObject();
        putForm(req, ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        // Body keys overwrite query keys of the same name.
        if (text.startsWith("{")) {
            req.putAll(JSON.parseObject(text));
        } else {
            putForm(req, text);
        }
        return req;
    }

    private static void putForm(JSONObject req, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File file = new File(new File(dataDir, "files"), name);
        if (name.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain", "no such file");
            return;
        }
        Map<String, String> types = new HashMap<>();
        types.put("png", "image/png");
        types.put("mp4", "video/mp4");
        types.put("mp3", "audio/mpeg");
        types.put("json", "application/json");
        // Without a dot, lastIndexOf gives -1 and the whole name is looked up as the extension.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        ex.getResponseHeaders().set("Content-Type", types.getOrDefault(ext, "application/octet-stream"));
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
