/*
 * Drives each API task end to end under Robolectric: a test starts a task, the task posts its
 * Result through the default EventBus, onResult queues it, and await hands back the first Result
 * of the wanted type. ServerRule supplies the server URL for each test. Several checks read what
 * Result classes wrote to shared preferences, and some tests set System properties that the
 * in-process server or the app reads on later requests. Within a test the order of calls matters,
 * because later checks depend on state left by earlier ones: collections added and then removed,
 * mission counts used up, and the CPI token stored before the other CPI calls.
 */
package com.ck101.comics.data;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.ck101.comics.R;
import com.ck101.comics.core.BaseActivity;
import com.ck101.comics.core.ComicsApp;
import com.ck101.comics.data.object.ObjComic;
import com.ck101.comics.data.object.ObjComicVols;
import com.ck101.comics.data.object.ObjConfig;
import com.ck101.comics.data.object.ObjCpiConfig;
import com.ck101.comics.data.object.ObjCpiRecord;
import com.ck101.comics.data.object.ObjComicPageReturn;
import com.ck101.comics.data.object.retrun.ObjComicIndexReturn;
import com.ck101.comics.data.object.retrun.ObjUserMissionRemainReturn;
import com.ck101.comics.data.result.ResultComicCategory;
import com.ck101.comics.data.result.ResultComicGetCollect;
import com.ck101.comics.data.result.ResultComicIndex;
import com.ck101.comics.data.result.ResultComicIntro;
import com.ck101.comics.data.result.ResultComicKeywords;
import com.ck101.comics.data.result.ResultComicList;
import com.ck101.comics.data.result.ResultComicPage;
import com.ck101.comics.data.result.ResultComicVolList;
import com.ck101.comics.data.result.ResultDoMission;
import com.ck101.comics.data.result.ResultEasyComic;
import com.ck101.comics.data.result.ResultGetConfig;
import com.ck101.comics.data.result.ResultGetCpiConfig;
import com.ck101.comics.data.result.ResultGetCpiDevice;
import com.ck101.comics.data.result.ResultGetCpiInstall;
import com.ck101.comics.data.result.ResultGetCpiOpen;
import com.ck101.comics.data.result.ResultImgsSlice;
import com.ck101.comics.data.result.ResultUserMissionRemain;
import com.ck101.comics.data.task.TaskCPIGetConfig;
import com.ck101.comics.data.task.TaskCPIGetDevice;
import com.ck101.comics.data.task.TaskCPISetImpression;
import com.ck101.comics.data.task.TaskCPISetInstall;
import com.ck101.comics.data.task.TaskCPISetOpen;
import com.ck101.comics.data.task.TaskComicCategory;
import com.ck101.comics.data.task.TaskComicCollectAdd;
import com.ck101.comics.data.task.TaskComicCollectDel;
import com.ck101.comics.data.task.TaskComicGetCollect;
import com.ck101.comics.data.task.TaskComicIndex;
import com.ck101.comics.data.task.TaskComicIntro;
import com.ck101.comics.data.task.TaskComicKeywords;
import com.ck101.comics.data.task.TaskComicList;
import com.ck101.comics.data.task.TaskComicPage;
import com.ck101.comics.data.task.TaskComicRecommendAdd;
import com.ck101.comics.data.task.TaskComicRecommendDel;
import com.ck101.comics.data.task.TaskComicVolList;
import com.ck101.comics.data.task.TaskDoMission;
import com.ck101.comics.data.task.TaskGetConfig;
import com.ck101.comics.data.task.TaskImgsSlice;
import com.ck101.comics.data.task.TaskUserMissionRemain;
import com.ck101.comics.ServerRule;
import com.ck101.comics.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One round trip per task through TaskBase, TaskExecutor and the Result classes to the replacement
 * server (stubs/server), started in-process on a free port. Expected values come from
 * stubs/server/data/dataset.json or from earlier requests.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRoundTripTest {

    /**
     * User id sent with every per-user request in userCollectionsAndMissions. Collections,
     * recommendations, reading places and mission points are all checked under it, so every call
     * there must send the same value.
     */
    private static final long UID = 7;

    @Rule
    public final ServerRule serverRule = new ServerRule();

    /**
     * Filled from pool threads and drained on the test thread, which is why it is a thread-safe
     * queue. Results that await skips are removed and lost. The offline test and errorPaths then
     * scan whatever is left.
     */
    private final LinkedBlockingQueue<ResultBase> results = new LinkedBlockingQueue<>();
    /**
     * Base URL ending in a slash, as the built URLs such as server + "pages/privacy" show.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = serverRule.url;
        // Registration has to come before any task runs. Otherwise a Result posted early reaches
        // no subscriber, and await times out.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Stops this instance from collecting Results of tasks that are still running when the
        // next test's instance registers.
        EventBus.getDefault().unregister(this);
    }

    /** Every Result is posted from a pool thread; this one is delivered on that thread. */
    @Subscribe
    public void onResult(ResultBase result) {
        results.add(result);
    }

    /**
     * Waits up to 30 seconds, polling in 100 ms steps so the deadline is rechecked even when
     * nothing arrives. Any Result of another type taken along the way is discarded. For example, a
     * ResultComicIndex that arrives while a ResultComicList is awaited is lost, so each test
     * awaits its Results in the order the tasks were started.
     */
    private <T extends ResultBase> T await(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ResultBase result = results.poll(100, TimeUnit.MILLISECONDS);
            // isInstance is false for the null that a timed-out poll returns, so an empty poll
            // simply loops again.
            if (type.isInstance(result)) {
                return type.cast(result);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Keeps the server's order, so the list assertions check ordering as well as membership.
     */
    private static List<Integer> ids(List<ObjComic> comics) {
        List<Integer> ids = new ArrayList<>();
        for (ObjComic comic : comics) {
            ids.add(comic.getComic_id());
        }
        return ids;
    }

    @Test
    public void appCipherWorksUnderRobolectric() throws Exception {
        // Fails early if the JVM's providers under Robolectric do not offer this transformation.
        assertNotNull(Cipher.getInstance("AES/CBC/PKCS7PADDING"));
    }

    @Test
    public void comicApi() throws Exception {
        // build() alone submits the task; no exec() follows before the test waits for its Result.
        new TaskGetConfig.Builder().device_token("device").token("firebase ungenerate").os_type(1).notification(1).build();
        ObjConfig config = await(ResultGetConfig.class).getResult().getData();
        assertEquals("17", config.getVersion());
        assertEquals("24", config.getCPI_Expire_Timestamp());
        assertEquals(5, config.getTask().size());
        assertEquals(50, config.getTask().get(0).getPoint());
        assertEquals(server + "pages/privacy", config.getPrivacy_url());
        // Cached by ResultGetConfig.
        assertEquals("17", AppUtils.getPref(ComicsApp.getAppContext(), "config", "config", ObjConfig.class).getVersion());

        // The in-process server reads this property, so the second answer must carry 18. A value
        // served from the cached config would still say 17.
        System.setProperty("comics.server.config.version", "18");
        new TaskGetConfig.Builder().device_token("device").token("firebase ungenerate").os_type(1).notification(1).build();
        assertEquals("18", await(ResultGetConfig.class).getResult().getData().getVersion());

        new TaskComicIndex().exec();
        ObjComicIndexReturn index = await(ResultComicIndex.class).getResult();
        // Locked: banners, then new updates, ranking and new arrivals, without the adult section.
        assertEquals(4, index.getData().size());
        assertEquals(4, index.getData().get(0).getBanner().size());
        assertEquals(server + "images/banner1.png", index.getData().get(0).getBanner().get(0).getThumb_url());
        assertEquals(101, index.getData().get(1).getCate_id());
        // The server's order for this section, not ascending ids.
        assertEquals(Arrays.asList(5, 3, 1, 4, 2, 7), ids(index.getData().get(1).getComic()));

        new TaskComicCategory().exec();
        assertEquals(3, await(ResultComicCategory.class).getResult().getData().size());

        new TaskComicKeywords().exec();
        assertTrue(await(ResultComicKeywords.class).getResult().getData().contains("偵探"));

        new TaskComicList.Builder().cateId(103).build();
        ResultComicList ranking = await(ResultComicList.class);
        // The first page holds these twelve ids, and total_page reports 2.
        assertEquals(Arrays.asList(2, 4, 1, 5, 3, 7, 8, 9, 10, 11, 12, 13), ids(ranking.getResult().getData()));
        assertEquals(2, ranking.getResult().getTotal_page());
        // Category 104, page 2, holds only comic 7.
        new TaskComicList.Builder().cateId(104).page(2).build();
        assertEquals(Collections.singletonList(7), ids(await(ResultComicList.class).getResult().getData()));
        new TaskComicList.Builder().tagId(1).build();
        assertEquals(Arrays.asList(1, 4), ids(await(ResultComicList.class).getResult().getData()));
        // The same keyword that the keywords call returned matches exactly one comic.
        new TaskComicList.Builder().search("偵探").build();
        assertEquals(Collections.singletonList(2), ids(await(ResultComicList.class).getResult().getData()));

        new TaskComicIntro.Builder().comic_id(1).build();
        ObjComic comic = await(ResultComicIntro.class).getResult().getData();
        assertEquals("星之旅人", comic.getComic_name());
        assertEquals(2, comic.getComic_tags().size());
        assertEquals(103, comic.getComic_vols().get(0).getVols().get(0).getVol_id());
        assertEquals(3, comic.getLast_vol());

        new TaskComicVolList.Builder().comic_id(1).build();
        ObjComicVols vols = await(ResultComicVolList.class).getResult().getData().get(0);
        assertEquals(1, vols.getVol_type());
        assertEquals(3, vols.getVols().size());

        new TaskComicPage.Builder().comic_id(1).vol_id(102).build();
        ObjComicPageReturn.DataBean page = await(ResultComicPage.class).getResult().getData();
        assertEquals("第2話", page.getComic_vol_name());
        assertEquals(3, page.getVol_pages().size());
        assertEquals(server + "images/page2.png", page.getVol_pages().get(0).getPage_url());
        // With no ck_uid sent, pid comes back as the first page's id. With a collected reading
        // place, it is that place instead (see userCollectionsAndMissions).
        assertEquals(page.getVol_pages().get(0).getPage_id(), page.getPid());

        List<String> urls = Arrays.asList(page.getVol_pages().get(0).getPage_url(), page.getVol_pages().get(1).getPage_url());
        // Sends two page URLs along with screen size and zoom. The answer has one list of URLs per
        // input, and the second image comes back as a list holding only its own URL.
        new TaskImgsSlice.Builder().width(720).height(1280).zoomRatio(1.2).list(urls).build();
        List<List<String>> slices = await(ResultImgsSlice.class).getResult().getData();
        assertEquals(Collections.singletonList(urls.get(1)), slices.get(1));
    }

    @Test
    public void adultComicsNeedTheUnlock() throws Exception {
        new TaskComicIntro.Builder().comic_id(6).build();
        // Without the unlock flag, comic 6 is refused: the Result is posted but is not successful.
        assertFalse(await(ResultComicIntro.class).isSuccess());

        // Test code alone marks the local record unlocked; the server only reads the flag sent.
        ObjCpiRecord record = new ObjCpiRecord();
        record.setCPIUnlock(true);
        // Written under the same file and key that cpiApi reads the CPI record from, so the
        // requests that follow carry the unlocked flag.
        AppUtils.putPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", record);
        new TaskComicIndex().exec();
        ObjComicIndexReturn index = await(ResultComicIndex.class).getResult();
        // With the unlock, the index grows from four sections to five. The second section holds
        // only comic 6.
        assertEquals(5, index.getData().size());
        assertEquals(Collections.singletonList(6), ids(index.getData().get(1).getComic()));
        new TaskComicIntro.Builder().comic_id(6).build();
        assertEquals(2, await(ResultComicIntro.class).getResult().getData().getIs_adult());
    }

    @Test
    public void userCollectionsAndMissions() throws Exception {
        // Comic 1 is added twice. The second call, with vol and page ids, sets the reading place
        // that getCollect and the page request return below.
        new TaskComicCollectAdd.Builder().ck_uid(UID).comic_id(1).build();
        assertTrue(await(ResultEasyComic.class).getResult());
        new TaskComicCollectAdd.Builder().ck_uid(UID).comic_id(1).vol_id(102).page_id(10202).build();
        assertTrue(await(ResultEasyComic.class).getResult());
        new TaskComicRecommendAdd.Builder().ck_uid(UID).comic_id(2).build();
        assertTrue(await(ResultEasyComic.class).getResult());

        new TaskComicGetCollect(UID).exec();
        List<ObjComic> collected = await(ResultComicGetCollect.class).getResult().getData();
        // Only comic 1 appears; the recommendation of comic 2 does not show in this list.
        assertEquals(Collections.singletonList(1), ids(collected));
        assertEquals(102, collected.get(0).getVid());
        assertEquals(10202, collected.get(0).getPid());

        new TaskComicPage.Builder().comic_id(1).vol_id(102).ck_uid(UID).build();
        assertEquals(10202, await(ResultComicPage.class).getResult().getData().getPid());
        new TaskComicIntro.Builder().comic_id(2).ck_uid(UID).build();
        assertTrue(await(ResultComicIntro.class).getResult().getData().isIs_recommend());

        // The delete calls take a list of comic ids, not a single id.
        new TaskComicCollectDel.Builder().ck_uid(UID).comic_id(Collections.singletonList(1)).build();
        assertTrue(await(ResultEasyComic.class).getResult());
        new TaskComicRecommendDel.Builder().ck_uid(UID).comic_id(Collections.singletonList(2)).build();
        assertTrue(await(ResultEasyComic.class).getResult());
        new TaskComicGetCollect(UID).exec();
        assertTrue(await(ResultComicGetCollect.class).getResult().getData().isEmpty());
        new TaskComicIntro.Builder().comic_id(2).ck_uid(UID).build();
        assertFalse(await(ResultComicIntro.class).getResult().getData().isIs_recommend());

        // The remain result is posted and cached under "config"/"remain".
        new TaskUserMissionRemain.Builder().ck_uid(UID).build();
        assertTrue(await(ResultUserMissionRemain.class).isSuccess());
        assertEquals(1, awaitRemain("OPEN_APP", 1));
        // The class passed as cls comes back unchanged from ResultDoMission.getCls().
        new TaskDoMission.Builder().ck_uid(UID).task("OPEN_APP").cls(TaskRoundTripTest.class).build();
        ResultDoMission done = await(ResultDoMission.class);
        assertTrue(done.isSuccess());
        // Points accumulate per user: 50 here, then WATCH_AD adds 200 for a total of 250 below.
        assertEquals("OPEN_APP +50 = 50", done.getResult().getMsg());
        assertEquals(TaskRoundTripTest.class, done.getCls());
        // ResultDoMission asks for the remain counts again.
        assertEquals(0, awaitRemain("OPEN_APP", 0));
        new TaskDoMission.Builder().ck_uid(UID).task("WATCH_AD").build();
        assertEquals("WATCH_AD +200 = 250", await(ResultDoMission.class).getResult().getMsg());
        // After one WATCH_AD, its remaining count reads 2.
        assertEquals(2, awaitRemain("WATCH_AD", 2));
    }

    /**
     * Reads the cached remain list every 100 ms, up to 100 times (about 10 seconds), until the
     * count for the task equals expected. It returns the last count seen, or -1 if the task never
     * appeared, so a failing assertEquals shows what was actually cached. The polling is needed
     * because the cache is refreshed after the mission Result is posted.
     */
    private int awaitRemain(String task, int expected) throws InterruptedException {
        int remain = -1;
        for (int i = 0; i < 100 && remain != expected; i++) {
            Thread.sleep(100);
            ObjUserMissionRemainReturn cached = AppUtils.getPref(ComicsApp.getAppContext(), "config", "remain",
                    ObjUserMissionRemainReturn.class);
            if (cached != null) {
                for (ObjUserMissionRemainReturn.DataBean bean : cached.getData()) {
                    // If several entries share a task name, the last one wins.
                    if (bean.getTask().equals(task)) {
                        remain = bean.getRemain_times();
                    }
                }
            }
        }
        return remain;
    }

    @Test
    public void cpiApi() throws Exception {
        new TaskCPIGetDevice().exec();
        String token = await(ResultGetCpiDevice.class).getResult().getToken();
        assertFalse(token.isEmpty());
        // As the splash screens do: the token goes back as X-CUTMECO-STRING.
        ObjCpiRecord record = AppUtils.getPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", ObjCpiRecord.class);
        record.setCPIUserToken(token);
        AppUtils.putPref(ComicsApp.getAppContext(), "cpi", "cpiPrefer", record);

        new TaskCPIGetConfig().exec();
        ObjCpiConfig config = await(ResultGetCpiConfig.class).getResult();
        assertEquals(1, config.getData().size());
        // The ad is not yet installed on this device, so install_date is empty. The loop below
        // checks that it is filled after the install call.
        assertEquals("", config.getData().get(0).getInstall_date());
        assertEquals(server + "images/cpi_app.png", config.getData().get(0).getApp_image());
        // ad_id arrives as a string and is parsed for the constructors below.
        int adId = Integer.parseInt(config.getData().get(0).getAd_id());

        // The constructor alone submits these tasks; neither exec() nor build() is called.
        new TaskCPISetInstall(adId);
        assertTrue(await(ResultGetCpiInstall.class).isSuccess());
        new TaskCPISetOpen(adId);
        assertNotNull(await(ResultGetCpiOpen.class).getResult());
        // An ad id the server does not know gives an unsuccessful Result with no data.
        new TaskCPISetOpen(99);
        ResultGetCpiOpen unknown = await(ResultGetCpiOpen.class);
        assertFalse(unknown.isSuccess());
        assertNull(unknown.getResult());
        new TaskCPISetImpression(adId).exec();
        // The impression posts nothing; it shows in a later config of this device.
        String impression = "";
        // Up to 50 config reads, each awaited in turn, until the impression date appears. Install
        // and open dates must already be set on every pass.
        for (int i = 0; i < 50 && impression.isEmpty(); i++) {
            new TaskCPIGetConfig().exec();
            ObjCpiConfig.CpiDataBean ad = await(ResultGetCpiConfig.class).getResult().getData().get(0);
            assertFalse(ad.getInstall_date().isEmpty());
            assertFalse(ad.getOpen_date().isEmpty());
            impression = ad.getImpression_date();
        }
        assertFalse(impression.isEmpty());

        // Read by the in-process server: the ad list comes back empty, but the landing texts are
        // still sent.
        System.setProperty("comics.server.cpi.ads", "none");
        new TaskCPIGetConfig().exec();
        ObjCpiConfig none = await(ResultGetCpiConfig.class).getResult();
        assertTrue(none.getData().isEmpty());
        assertNotNull(none.getLanding_data().getAd_step1_title());
    }

    @Test
    public void offlineTaskRunsOnceAfterTheRetries() throws Exception {
        // The network dialog opens over the activity in front.
        serverRule.start(BaseActivity.class, new Intent(ComicsApp.getAppContext(), BaseActivity.class));
        ConnectivityManager network = (ConnectivityManager) ComicsApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored before the retry.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the task does not run; it opens the dialog with the retry button
        // instead.
        shadowOf(network).setActiveNetworkInfo(null);
        new TaskComicCategory().exec();
        // Runs the main looper so the dialog is actually showing before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View retry = ShadowDialog.getLatestDialog().findViewById(R.id.no_network_btn);
        // The network is back before the first press, so the retried task can reach the server.
        shadowOf(network).setActiveNetworkInfo(online);
        // The first press runs the task; the second resubmits the parked ones off the main thread
        // and then closes the dialog.
        retry.performClick();
        await(ResultComicCategory.class);
        retry.performClick();
        // Right after the second press the dialog is still up, which shows that it closes later,
        // after the resubmit finishes.
        assertTrue(retry.isShown());
        ServerRule.idleUntil(() -> !retry.isShown());
        // Waits until the pool has completed every task it accepted, so any duplicate category
        // request would have posted its Result by then.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.getInstance().getExcutor();
        ServerRule.idleUntil(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        // await already took the one expected ResultComicCategory. Another one left in the queue
        // would mean the task ran twice.
        for (ResultBase result : results) {
            assertFalse(result instanceof ResultComicCategory);
        }
    }

    @Test
    public void errorPaths() throws Exception {
        // result: false -> the Result is posted, not successful, without data.
        new TaskComicIntro.Builder().comic_id(999).build();
        ResultComicIntro intro = await(ResultComicIntro.class);
        assertFalse(intro.isSuccess());
        assertNull(intro.getResult());
        // isSuccess needs both a true first argument and "result": true in the JSON. A missing key
        // with true fails, and so does false with "result": true.
        assertFalse(new ResultBase(true, new JSONObject("{}")).isSuccess());
        assertFalse(new ResultBase(false, new JSONObject("{\"result\":true}")).isSuccess());

        // Non-200: TaskBase still decrypts the answer and returns the status.
        final int[] status = new int[1];
        final StringBuilder body = new StringBuilder();
        // Run directly on the test thread, so the status and body can be captured in the arrays
        // and checked right away.
        TaskBase probe = new TaskBase() {
            @Override
            public void onRun() throws java.io.IOException {
                // An endpoint the server does not serve, so it answers 404 with a JSON body whose
                // result is false.
                status[0] = httpPostJson(getApiUri("api/no-such-endpoint"), new JSONObject(), body);
            }

            @Override
            public void onRelease() {
            }
        };
        probe.run();
        assertEquals(404, status[0]);
        assertFalse(new JSONObject(body.toString()).getBoolean("result"));

        // A task that gets a non-200 posts nothing.
        System.setProperty("comics.website.url", server + "missing/");
        new TaskComicIndex().exec();
        // A fixed wait, because there is no Result to await. A post arriving later than two
        // seconds would go unnoticed.
        Thread.sleep(2000);
        for (ResultBase result : results) {
            assertFalse(result instanceof ResultComicIndex);
        }
    }
}
