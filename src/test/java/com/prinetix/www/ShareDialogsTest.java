/*
 * Exercises the two share dialogs and the weibo sign-in path of a running CompressActivity under
 * Robolectric, checking which Intent each button starts, what file it copies or uploads, and what
 * it toasts. Every test starts from setUp, which launches the activity against the stub server
 * with several sharing packages' activities registered. Each press goes through click, which reads
 * the next started activity back from the shadow. The detail and mobile helpers build a fresh
 * dialog for every press, and share.gif is deleted before some presses so a copy check proves that
 * press wrote it.
 */
package com.prinetix.www;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.prinetix.www.activity.CompressActivity;
import com.prinetix.www.bean.Article;
import com.prinetix.www.bean.ArticleItemViewEvent;
import com.prinetix.www.utils.SettingUtils;
import com.prinetix.www.widget.KDDetailMobileShareDialog;
import com.prinetix.www.widget.KDDetailShareDialog;
import com.prinetix.www.widget.Topbar;

import de.greenrobot.event.EventBus;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {
    /**
     * Article URL given to the dialogs; tests look for it in EXTRA_TEXT and on the clipboard.
     */
    private static final String LINK = "http://share.example/s/1";
    /**
     * Class-name prefix of the three com.tencent.mm activities registered in setUp, which the
     * wechat, wechat_circle, wechat_favourite and wechatEmoji buttons are expected to target.
     */
    private static final String UI = "com.tencent.mm.ui.tools.";
    private ActivityController<CompressActivity> controller;
    private CompressActivity activity;
    /**
     * Source GIF resolved against the working directory; every copy and upload must reproduce its
     * bytes exactly.
     */
    private final File gif = new File("stubs/server/data/files/cat1.gif").getAbsoluteFile();
    /**
     * External-storage file the dialogs are expected to copy the GIF into before attaching it to
     * the started Intent.
     */
    private File shareGif;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SettingUtils.setEditor(app, "show_operate_guide", true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        File photo = TestServer.photo("p.png", 360, 360, Color.WHITE);
        controller = Robolectric.buildActivity(CompressActivity.class,
                new Intent().putExtra("filepath", photo.getPath())).setup();
        activity = controller.get();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.gifContainer);
        // The stub catalogue yields three rows; waiting for them ensures the activity's loading
        // has finished before any test shows a dialog.
        TestServer.waitFor(() -> rows.getChildCount() == 3);
        shareGif = new File(Environment.getExternalStorageDirectory(), "share.gif");
        // The com.sina.weibo activity is not registered here, so
        // weiboSignInFailuresToastAuthFailed can post the sign-in event while it is absent.
        for (String ui : new String[]{"ShareImgUI", "ShareToTimeLineUI", "AddFavoriteUI"}) {
            TestServer.installActivity("com.tencent.mm", UI + ui);
        }
        TestServer.installActivity("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        TestServer.installActivity("com.qzone", "com.qzone.Share");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void detailDialogSendsEachButtonToItsAppThenAsksForTheAd() throws Exception {
        installWeibo();
        SettingUtils.setEditor(activity, "show_ad", 7);
        // With a null article the emoji button starts nothing and toasts share_failed instead.
        new KDDetailShareDialog(activity, null).show();
        assertNull(click(R.id.wechatEmoji));
        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        Intent emoji = detail(R.id.wechatEmoji);
        assertEquals(UI + "ShareImgUI", emoji.getComponent().getClassName());
        assertSharesCopy(emoji);
        String[] uis = {"ShareImgUI", "ShareToTimeLineUI", "AddFavoriteUI"};
        int[] ids = {R.id.wechat, R.id.wechat_circle, R.id.wechat_favourite};
        for (int k = 0; k < 3; k++) {
            Intent wechat = detail(ids[k]);
            assertEquals(UI + uis[k], wechat.getComponent().getClassName());
            assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
        }
        // Deleting the copy first makes the qq check prove this press writes share.gif again
        // instead of relying on the emoji press's copy.
        shareGif.delete();
        Intent qq = detail(R.id.qq);
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());
        assertSharesCopy(qq);
        Intent qzone = detail(R.id.qzone);
        assertEquals("com.qzone", qzone.getPackage());
        assertTrue(qzone.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
        assertEquals("com.sina.weibo", detail(R.id.weibo).getComponent().getPackageName());
        // The copy button starts no activity; it puts the link on the clipboard, toasts and closes
        // the dialog.
        assertNull(detail(R.id.share_copy));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With show_ad at 7, two seconds of looper time after all the presses above leave no
        // AD_DEMO log; ShadowLog keeps every entry of the test, so the later checks see only what
        // the cancel press caused.
        assertTrue(adLogsAfter(2000).isEmpty());
        SettingUtils.setEditor(activity, "show_ad", 8);
        detail(R.id.cancelShare);
        // With show_ad at 8, the cancel press leads to an interstitial request logged between 1900
        // and 2000 ms of looper time, because the two waits add up: nothing at 1900, a failed load
        // at 2000.
        assertTrue(adLogsAfter(1900).isEmpty());
        assertTrue(adLogsAfter(100).get(0).msg.startsWith("LoadInterstitialAd Fail"));
    }

    @Test
    public void mobileDialogUploadsForALinkAndSharesFilesAtOnce() throws Exception {
        new KDDetailMobileShareDialog(activity, gif, null).show();
        // With a null URL the wechat press starts nothing at once; it uploads the GIF first and
        // starts the chat activity with the new link only afterwards.
        assertNull(click(R.id.wechat));
        TestServer.waitFor(() -> activity.getShareUrl() != null);
        String url = activity.getShareUrl();
        assertTrue(url.contains("/uploads/"));
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals(UI + "ShareImgUI", wechat.getComponent().getClassName());
        assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        // Downloads the uploaded file back from the stub server and compares it byte for byte with
        // the source.
        assertArrayEquals(FileUtils.readFileToByteArray(gif), IOUtils.toByteArray(new URL(url)));

        assertTrue(mobile(R.id.wechat, LINK).getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
        // The qq and emoji presses share a fresh copy of the file immediately even though the URL
        // is null.
        assertSharesCopy(mobile(R.id.qq, null));
        assertSharesCopy(mobile(R.id.wechatEmoji, null));
        installWeibo();
        assertEquals("com.sina.weibo", mobile(R.id.weibo, null).getComponent().getPackageName());
    }

    @Test
    public void weiboSignInSavesTheTokenAndPostsTheComposedGif() throws Exception {
        installWeibo();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.gifContainer);
        ViewGroup list = (ViewGroup) rows.getChildAt(0).findViewById(R.id.list_tools);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        TestServer.waitFor(() -> activity.stickerView.hasSticker());
        ((Topbar) activity.findViewById(R.id.topbar)).getRightView().performClick();
        TestServer.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d.findViewById(R.id.weibo) != null;
        });
        // The weibo press starts the sign-in activity; its result is fed back as if the user had
        // signed in.
        Intent sso = click(R.id.weibo);
        shadowOf(activity).receiveResult(sso, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "tok").putExtra("expires_in", "3600").putExtra("uid", "42"));
        SharedPreferences saved = activity.getSharedPreferences("com_weibo_sdk_android", 0);
        assertEquals("tok", saved.getString("access_token", null));
        assertEquals("42", saved.getString("uid", null));
        // expires_in is not stored as the raw "3600"; the stored long must lie past the current
        // wall-clock time in milliseconds.
        assertTrue(saved.getLong("expires_in", 0) > System.currentTimeMillis());
        String success = activity.getString(R.string.share_success);
        TestServer.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weiboSignInFailuresToastAuthFailed() throws Exception {
        String failed = activity.getString(R.string.auth_failed);
        // Event code 5 starts sign-in; with no weibo activity registered yet, auth_failed is
        // toasted at once.
        EventBus.getDefault().post(new ArticleItemViewEvent(5, null));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        installWeibo();
        // Three rejected answers: a zero expiry, a missing token, and a cancelled result with no
        // data.
        Intent[] answers = {new Intent().putExtra("access_token", "tok").putExtra("expires_in", "0"),
                new Intent().putExtra("expires_in", "3600"), null};
        for (Intent answer : answers) {
            // Clearing toasts lets each assertion see only the toast of that attempt.
            ShadowToast.reset();
            assertEquals(failed, signIn(answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer));
        }
        Intent valid = new Intent().putExtra("access_token", "tok").putExtra("expires_in", "3600");
        // A token with a positive expiry passes sign-in, so the toast becomes share_failed rather
        // than auth_failed.
        assertEquals(activity.getString(R.string.share_failed), signIn(Activity.RESULT_OK, valid));
    }

    /**
     * idle runs tasks already due, then idleFor advances the shadow clock by millis and runs tasks
     * due in that window; the list holds every AD_DEMO entry of the test so far, not only new
     * ones.
     */
    private List<ShadowLog.LogItem> adLogsAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        return ShadowLog.getLogsForTag("AD_DEMO");
    }

    /**
     * Posts the sign-in event, answers the activity it started with code and answer (null for a
     * cancel), and returns the toast that follows.
     */
    private String signIn(int code, Intent answer) {
        EventBus.getDefault().post(new ArticleItemViewEvent(5, null));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), code, answer);
        return ShadowToast.getTextOfLatestToast();
    }

    private void installWeibo() throws Exception {
        TestServer.installActivity("com.sina.weibo", "com.sina.weibo.SSOActivity");
    }

    /**
     * Builds a dialog for an article linking to LINK with the source GIF as its picture, then
     * presses id on it.
     */
    private Intent detail(int id) {
        Article article = new Article();
        article.setUrl(LINK);
        article.setMainPicPath(gif.getPath());
        new KDDetailShareDialog(activity, article).show();
        return click(id);
    }

    /**
     * Deletes share.gif first so a copy check after this press proves the press wrote it; a null
     * url makes the dialog upload for a link.
     */
    private Intent mobile(int id, String url) {
        shareGif.delete();
        new KDDetailMobileShareDialog(activity, gif, url).show();
        return click(id);
    }

    /**
     * Presses id on the most recent dialog and returns the activity it started, or null when none
     * was started.
     */
    private Intent click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the intent streams share.gif and that its bytes equal the source GIF.
     */
    private void assertSharesCopy(Intent intent) throws Exception {
        assertEquals(Uri.fromFile(shareGif), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(FileUtils.readFileToByteArray(gif), FileUtils.readFileToByteArray(shareGif));
    }
}
