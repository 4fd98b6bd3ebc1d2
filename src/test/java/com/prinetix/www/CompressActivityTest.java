package com.prinetix.www;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinetix.lib.dialog.LoadingDialog;
import com.prinetix.www.activity.CompressActivity;
import com.prinetix.www.gif.CommonUtil;
import com.prinetix.www.gif.GifHelper;
import com.prinetix.www.utils.SettingUtils;
import com.prinetix.www.widget.GDTAdView;
import com.prinetix.www.widget.GifHolder;
import com.prinetix.www.widget.GuideOperationDialog;
import com.prinetix.www.widget.Topbar;
import com.qq.e.ads.banner.BannerView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import me.isming.sticker.library.StickerView;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CompressActivityTest {
    private static final int PHOTO = Color.rgb(200, 200, 0);
    private final List<ActivityController<CompressActivity>> launched = new ArrayList<>();
    private String base;
    private File photo;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start();
        photo = TestServer.photo("photo.png", 360, 360, PHOTO);
    }

    @After
    public void tearDown() {
        for (ActivityController<CompressActivity> c : launched) {
            c.pause().stop().destroy();
        }
    }

    private CompressActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompressActivity.class)
                .putExtra("filepath", photo.getPath());
        ActivityController<CompressActivity> c = Robolectric.buildActivity(CompressActivity.class, intent).setup();
        launched.add(c);
        return c.get();
    }

    private CompressActivity loaded() throws Exception {
        CompressActivity a = launch();
        TestServer.waitFor(() -> rows(a).getChildCount() >= 3);
        return a;
    }

    private static ViewGroup rows(CompressActivity a) {
        return (ViewGroup) a.findViewById(R.id.gifContainer);
    }

    private static ViewGroup stickers(CompressActivity a, int row) {
        return (ViewGroup) ((ViewGroup) rows(a).getChildAt(row).findViewById(R.id.list_tools)).getChildAt(0);
    }

    private static void idle(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static StickerView stick(CompressActivity a) throws Exception {
        stickers(a, 0).getChildAt(0).performClick();
        TestServer.waitFor(a.stickerView::hasSticker);
        return a.stickerView;
    }

    private static RectF stickerRect(StickerView sv) {
        RectF r = new RectF(0, 0, sv.getDrawable().getIntrinsicWidth(), sv.getDrawable().getIntrinsicHeight());
        sv.getImgMatrix().mapRect(r);
        return r;
    }

    private static void drag(StickerView sv, float dx, float dy) {
        RectF r = stickerRect(sv);
        long t = SystemClock.uptimeMillis();
        float x = r.centerX(), y = r.centerY();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            sv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x + e[1] * dx, y + e[1] * dy, 0));
        }
    }

    private static Topbar topbar(CompressActivity a) {
        return (Topbar) a.findViewById(R.id.topbar);
    }

    private static Dialog shareDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.wechatEmoji) != null ? d : null;
    }

    private static long count(Class<?> type) {
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    @Test
    public void catalogueShowsOneRowPerCategoryGuideOnceAndBannerFromThirdLaunch() throws Exception {
        SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "show_ad", 2);
        CompressActivity a = loaded();
        assertEquals(1, count(LoadingDialog.class));
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals(3, rows(a).getChildCount());
        String[] titles = {"猫咪", "狗狗", "心情"};
        int[] sizes = {3, 2, 2};
        for (int i = 0; i < 3; i++) {
            GifHolder row = (GifHolder) rows(a).getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.gifTitle)).getText().toString());
            assertEquals(sizes[i], stickers(a, i).getChildCount());
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideOperationDialog);

        SettingUtils.setEditor(RuntimeEnvironment.getApplication(), "show_ad", 3);
        CompressActivity b = loaded();
        assertEquals(4, rows(b).getChildCount());
        GDTAdView ad = (GDTAdView) rows(b).getChildAt(3);
        rows(b).removeView(ad);
        rows(b).addView(ad);
        assertTrue(ad.getChildAt(0) instanceof BannerView);
        rows(b).removeView(ad);
        assertEquals(1, count(GuideOperationDialog.class));
    }

    @Test
    public void catalogueNetworkErrorToasts() throws Exception {
        System.setProperty("prinetix.server", "http://127.0.0.1:1/app2/api");
        try {
            CompressActivity a = launch();
            String text = a.getString(R.string.please_check_network);
            TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, rows(a).getChildCount());
            assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        } finally {
            System.setProperty("prinetix.server", base);
        }
    }

    @Test
    public void rowTitleOpensCategoryGridAndDismissBringsRowsBack() throws Exception {
        CompressActivity a = loaded();
        GridView grid = (GridView) a.findViewById(R.id.gifGrid);
        View dismiss = a.findViewById(R.id.dimissGrid);
        rows(a).getChildAt(1).findViewById(R.id.gifTitle).performClick();
        idle(0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, dismiss.getVisibility());
        assertEquals(View.GONE, rows(a).getVisibility());
        assertEquals(2, grid.getChildCount());

        dismiss.performClick();
        idle(0);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.GONE, dismiss.getVisibility());
        assertEquals(View.VISIBLE, rows(a).getVisibility());

        rows(a).getChildAt(0).findViewById(R.id.gifTitle).performClick();
        idle(0);
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(2).performClick();
        TestServer.waitFor(a.stickerView::hasSticker);
        assertEquals(90, stickerRect(a.stickerView).width(), 0.5f);
    }

    @Test
    public void popGridSlidesPanelOverTheScreenAndBackKeyCollapsesIt() throws Exception {
        CompressActivity a = loaded();
        View panel = a.findViewById(R.id.bottomLayout);
        int bottom = a.findViewById(android.R.id.content).getHeight();
        int top = panel.getTop();
        int height = panel.getHeight();
        assertEquals(bottom, top + height);
        a.findViewById(R.id.popGrid).performClick();
        idle(400);
        assertEquals(0, panel.getTop() + panel.getTranslationY(), 0.5f);
        assertTrue(panel.getBottom() + panel.getTranslationY() >= bottom);

        a.onBackPressed();
        assertFalse(a.isFinishing());
        idle(400);
        assertEquals(top, panel.getTop() + panel.getTranslationY(), 0.5f);
        assertEquals(bottom, panel.getBottom());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tappedStickerIsLoadedAndDragMovesIt() throws Exception {
        CompressActivity a = loaded();
        StickerView sv = stick(a);
        RectF before = stickerRect(sv);
        assertEquals(120, before.width(), 0.5f);
        sv.setPositionChanged(false);
        drag(sv, -50, 30);
        RectF after = stickerRect(sv);
        assertEquals(before.left - 50, after.left, 0.5f);
        assertEquals(before.top + 30, after.top, 0.5f);
        assertTrue(sv.isPositionChanged());
    }

    @Test
    public void shareOnWifiComposesUploadsAndReusesUnmovedFile() throws Exception {
        TestServer.setNetwork(ConnectivityManager.TYPE_WIFI);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        photo = TestServer.photo("portrait.png", 360, 480, PHOTO);
        CompressActivity a = loaded();
        StickerView sv = stick(a);
        // The user drags the sticker's centre over the photo's pixel (297, 132) as it is shown.
        ImageView pic = (ImageView) a.findViewById(R.id.sourcePic);
        Drawable d = pic.getDrawable();
        Bitmap shown = ((BitmapDrawable) d).getBitmap();
        float[] seen = {297f * d.getBounds().width() / shown.getWidth(), 132f * d.getBounds().height() / shown.getHeight()};
        pic.getImageMatrix().mapPoints(seen);
        RectF r = stickerRect(sv);
        drag(sv, pic.getLeft() + seen[0] - r.centerX(), pic.getTop() + seen[1] - r.centerY());
        topbar(a).getRightView().performClick();
        TestServer.waitFor(() -> shareDialog() != null);
        assertTrue(a.getShareUrl().startsWith(base + "/uploads/"));

        File gif = new File(Environment.getExternalStorageDirectory(), "test.gif");
        byte[] bytes = Files.readAllBytes(gif.toPath());
        assertArrayEquals(bytes, IOUtils.toByteArray(new URL(a.getShareUrl())));
        assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains("NETSCAPE2.0\u0003\u0001\u0000\u0000"));
        GifHelper.GifFrame[] frames = CommonUtil.getGif(new FileInputStream(gif));
        assertEquals(3, frames.length);
        // A photo narrowed to fit the area's height would have put it at this place instead.
        float narrowed = ((View) pic.getParent()).getHeight() / 480f * 360 / a.getResources().getDisplayMetrics().widthPixels;
        int[] colours = {Color.RED, Color.rgb(0, 0xAA, 0), Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Bitmap f = frames[i].image;
            assertEquals(360, f.getWidth());
            assertEquals(480, f.getHeight());
            assertColour(colours[i], f.getPixel(297, 132));
            assertColour(PHOTO, f.getPixel((int) (297 * narrowed), (int) (132 * narrowed)));
            assertColour(PHOTO, f.getPixel(350, 470));
        }

        shareDialog().dismiss();
        long written = gif.lastModified();
        topbar(a).getRightView().performClick();
        assertNotNull(shareDialog());
        assertEquals(written, gif.lastModified());

        shareDialog().dismiss();
        drag(sv, 10, 10);
        topbar(a).getRightView().performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        TestServer.waitFor(() -> shareDialog() != null);
    }

    private static void assertColour(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void shareWithoutStickerOnMobileDataOrOfflineTakesNoUpload() throws Exception {
        CompressActivity a = loaded();
        topbar(a).getRightView().performClick();
        assertEquals("您还没有添加gif贴纸呢", ShadowToast.getTextOfLatestToast());

        stick(a);
        TestServer.setNetwork(ConnectivityManager.TYPE_MOBILE);
        topbar(a).getRightView().performClick();
        TestServer.waitFor(() -> shareDialog() != null);
        assertNull(a.getShareUrl());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "test.gif").exists());

        shareDialog().dismiss();
        TestServer.setNetwork(-1);
        topbar(a).getRightView().performClick();
        TestServer.waitFor(() -> "暂无网络，无法分享".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shareDialog());
    }

    @Test
    public void lastStepFinishesExceptWhilePanelExpanded() throws Exception {
        CompressActivity a = loaded();
        View pop = a.findViewById(R.id.popGrid);
        pop.performClick();
        idle(400);
        topbar(a).getLeftView().performClick();
        assertFalse(a.isFinishing());
        pop.performClick();
        idle(400);
        topbar(a).getLeftView().performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void umengUpdateDialogShowsOnlyForAnUpdate() throws Exception {
        loaded();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        UmengUpdateAgent.setPendingResponse(new UpdateResponse("1.3.0", "log"));
        loaded();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update != null && update.isShowing());
        assertEquals("1.3.0", shadowOf(update).getTitle().toString());
    }
}
