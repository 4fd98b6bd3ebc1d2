/*
 * Robolectric tests that drive the app's update, advertise, statistics, cache, bitmap and HTTP
 * helpers against the TestServer. The setup starts that server before each test and builds a fresh
 * Activity. Most tests call an app entry point and then poll with waitFor until its asynchronous
 * work shows up. They then assert on the recorded intents and dialogs, the cache contents, or
 * counts that the server reports back.
 */
package com.prinetix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinetix.www.advertise.FullScreenAdvertiseActivity;
import com.prinetix.www.api.Api;
import com.prinetix.www.bean.AdvertiseResponse;
import com.prinetix.www.service.UpdateService;
import com.prinetix.www.utils.ACache;
import com.prinetix.www.utils.AdvertiseManager;
import com.prinetix.www.utils.BitmapUtils;
import com.prinetix.www.utils.OkHttpClientManager;
import com.prinetix.www.utils.StatManager;
import com.prinetix.www.utils.UpdateManager;
import com.qq.e.comm.util.Md5Util;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.prinetix.www.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateAdvertiseStatTest {
    /**
     * Base URL returned by TestServer.start(); every expected file or page URL in the assertions
     * is built from it.
     */
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void updateOnWifiDownloadsAndInstallsTheApk() throws Exception {
        TestServer.setNetwork(ConnectivityManager.TYPE_MOBILE);
        UpdateManager.update(activity);
        // On a mobile network no dialog may appear, so the test waits a full second before
        // checking; an immediate check would pass before any asynchronous update check had
        // finished.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TestServer.setNetwork(ConnectivityManager.TYPE_WIFI);
        UpdateManager.update(activity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否更新版本1.2.9到最新版本1.3.0", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the button click, so the service start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(base + "/files/kuaidong.apk", service.getStringExtra("url"));
        // Robolectric only records started services without running them, so the recorded intent
        // is replayed into a real UpdateService here.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).isFile());
    }

    @Test
    public void advertiseIsFetchedCachedThenShown() throws Exception {
        new AdvertiseManager(activity).showAdvertise();
        // With nothing cached yet, the first call opens the splash (type 0) while the advertise is
        // fetched in the background.
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenAdvertiseActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(0, splash.getIntExtra("type", -1));
        ACache cache = ACache.get(activity);
        // The picture's cache key is the MD5 hex of its full URL; the test waits until that key
        // holds a value.
        String picKey = Md5Util.encode(base + "/files/ad.png");
        waitFor(() -> cache.getAsString(picKey) != null);

        // The second call finds the cached advertise and picture, so it opens the advertise itself
        // (type 1) with the cached local file path.
        new AdvertiseManager(activity).showAdvertise();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, ad.getIntExtra("type", -1));
        assertEquals(cache.getAsString(picKey), ad.getStringExtra("imgUrl"));
        assertTrue(new File(ad.getStringExtra("imgUrl")).isFile());
        assertEquals("示例应用", ad.getStringExtra("appName"));
        assertEquals(base + "/files/ad.html", ad.getStringExtra("url"));
        assertTrue(ad.getBooleanExtra("isWebpage", false));

        FullScreenAdvertiseActivity screen = Robolectric.buildActivity(FullScreenAdvertiseActivity.class, ad).setup().get();
        ImageView image = screen.findViewById(R.id.adImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertFalse(screen.isFinishing());
        // Advances the main looper clock by four seconds; the next assertion expects the screen to
        // close itself within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cachedAdvertiseWithoutPictureShowsTheSplash() {
        // A successful cached response with empty data, kept for 60 seconds, stands for an
        // advertise without a picture; the splash must still be shown.
        ACache.get(activity).put("kd_splash", new Gson().fromJson("{success:true,data:{}}", AdvertiseResponse.class), 60);
        new AdvertiseManager(activity).showAdvertise();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void statisticsAreCountedByTheServer() throws Exception {
        assertCountedOnce("/article/item/addLike.html", () -> StatManager.statArticleItemLike(9041));
        assertCountedOnce("/article/addClick.html", () -> StatManager.statArticleDownload(9041));
    }

    private void assertCountedOnce(String path, Runnable call) throws Exception {
        int before = count(path);
        call.run();
        int[] polls = {0, 0};
        // count() is itself counted by the server, so the k-th poll subtracts k. For example, if
        // before is 10 and the stat call has landed, the first poll reads 12 and gives 12 - 10 - 1
        // = 1. If it has not landed yet, the poll gives 0 and polling continues. A second count
        // would give 2 and fail the assertion.
        waitFor(() -> (polls[1] = count(path) - before - ++polls[0]) > 0);
        assertEquals(1, polls[1]);
    }

    /** The count so far for id 9041; this request is counted too. */
    private static int count(String path) throws Exception {
        // Asks the server for the current count of the given path for id 9041; the JSON field data
        // holds that number.
        try (Reader in = new InputStreamReader(new URL(Api.getRequsetUrl(path) + "?id=9041").openStream(),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class).get("data").getAsInt();
        }
    }

    @Test
    public void cacheEntriesExpire() throws Exception {
        ACache cache = ACache.get(activity);
        HashMap<String, Integer> value = new HashMap<>();
        value.put("a", 1);
        // A lifetime of 1 second; the 1100 ms sleep below passes it, so both entries must then
        // read as null.
        cache.put("s", "text", 1);
        cache.put("o", value, 1);
        assertEquals("text", cache.getAsString("s"));
        assertEquals(value, cache.getAsObject("o"));
        Thread.sleep(1100);
        assertNull(cache.getAsString("s"));
        assertNull(cache.getAsObject("o"));
    }

    @Test
    public void bitmapSizeWithZeroWidthIsFinite() {
        // The first argument is the zero width; both returned sizes must be neither infinite nor
        // NaN.
        float[] size = BitmapUtils.getBitmapSize(0, 100, 0, 10);
        assertTrue(Float.isFinite(size[0]) && Float.isFinite(size[1]));
    }

    @Test
    public void httpErrorReachesOnErrorAndOnAfter() throws Exception {
        List<String> calls = new ArrayList<>();
        // The path does not exist on the server, so the request fails: onError must run,
        // onResponse must not, and onAfter must come last.
        OkHttpClientManager.getAsyn(base + "/missing.html", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                calls.add("error");
            }

            @Override
            public void onResponse(String response) {
                calls.add("response");
            }

            @Override
            public void onAfter() {
                calls.add("after");
            }
        });
        // onAfter is the last callback, so waiting for it ensures the list is complete before its
        // exact order is checked.
        waitFor(() -> calls.contains("after"));
        assertEquals(Arrays.asList("error", "after"), calls);
    }
}
