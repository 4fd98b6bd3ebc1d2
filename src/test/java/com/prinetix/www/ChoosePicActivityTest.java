/*
 * Robolectric tests drive ChoosePicActivity through its permission request, the album and camera
 * pickers, the share sheet, and loading, network and exit behaviour. Each test starts TestServer
 * and opens activities through launch, so tearDown can pause, stop and destroy every one. Tests
 * click views or dialog items and drain the main looper with idle. They then check started
 * intents, toasts, dialogs and the clipboard. The photo tests return a generated image as the
 * activity result and check that CompressActivity receives a copy exactly 360 pixels wide.
 */
package com.prinetix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.example.captain_miao.grantap.ShadowPermissionActivity;
import com.prinetix.www.activity.ChoosePicActivity;
import com.prinetix.www.activity.CompressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.*;
import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;
import static android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoosePicActivityTest {
    /**
     * The three permissions the activity requests at launch, in the order the request must list
     * them.
     */
    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE};
    /**
     * The class name expected on the intent the activity starts whenever it needs permissions.
     */
    private static final String ASK = ShadowPermissionActivity.class.getName();
    /**
     * Every controller built by launch, so tearDown can shut each one down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Application app;

    /** The media store: gives a scanned file the file's own uri. */
    public static class MediaStub extends ContentProvider {
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the test
        // touches it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    private ChoosePicActivity launch() {
        return launch(ChoosePicActivity.class, null);
    }

    private static void idle() {
        // Runs everything posted to the main looper, such as Handler posts and dialog clicks, so
        // the asserts see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private static Intent next(Activity a) {
        // Each call consumes one started intent; null means none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    private static int width(String path) {
        return BitmapFactory.decodeFile(path).getWidth();
    }

    private static void assertCompressGets360pxCopy(Activity a) {
        Intent i = next(a);
        assertEquals(CompressActivity.class.getName(), cls(i));
        // The copy's path arrives in the "filepath" extra.
        assertEquals(360, width(i.getStringExtra("filepath")));
    }

    @Test
    public void launchShowsEntryAndToastsDenial() {
        // The package's launcher entry must be ChoosePicActivity.
        assertEquals(ChoosePicActivity.class.getName(), cls(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        ChoosePicActivity a = launch();
        for (int id : new int[]{R.id.choosePic, R.id.shareToFreind, R.id.addPic, R.id.addPicText}) {
            assertTrue(a.findViewById(id).isShown());
        }
        // With nothing granted, launching alone starts the permission activity.
        Intent ask = next(a);
        assertEquals(ASK, cls(ask));
        ShadowPermissionActivity p = launch(ShadowPermissionActivity.class, ask);
        PermissionsRequest req = shadowOf(p).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(req.requestedPermissions));
        // -1 is PERMISSION_DENIED for each of the three permissions. The activity then shows a
        // dialog whose negative button leads to the refusal toast.
        p.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{-1, -1, -1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("拒绝授权将无法使用表情制件分享功能。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumPhotoOpensCompressWithA360pxCopy() throws Exception {
        // Granted before launch, so the first started intent is the picker, not the permission
        // request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        ChoosePicActivity a = launch();
        click(a, R.id.addPicText);
        clickInDialog(R.id.fromalbum);
        Intent pick = next(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The photo is 1000x500, so reaching 360 wide means shrinking it.
        File photo = TestServer.photo("album.png", 1000, 500, 0xFF00FF00);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertCompressGets360pxCopy(a);
    }

    @Test
    public void cameraPhotoOpensCompressWithA360pxCopy() throws Exception {
        // Anything the activity sends to the media authority reaches MediaStub.
        Robolectric.setupContentProvider(MediaStub.class, "media");
        shadowOf(app).grantPermissions(PERMISSIONS);
        ChoosePicActivity a = launch();
        click(a, R.id.addPic);
        clickInDialog(R.id.fromCamera);
        Intent camera = next(a);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // 200x100 is narrower than 360, so this case checks that the copy is scaled up.
        byte[] photo = Files.readAllBytes(TestServer.photo("cam.png", 200, 100, 0xFF0000FF).toPath());
        // The test plays the camera app and writes the photo to the EXTRA_OUTPUT path the activity
        // asked for.
        Files.write(new File(out.getPath()).toPath(), photo);
        // A camera result has no data intent; the activity must read the file it named.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertCompressGets360pxCopy(a);
    }

    @Test
    public void albumAnswersWithoutAPhotoStartNothing() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ChoosePicActivity a = launch();
        click(a, R.id.addPic);
        clickInDialog(R.id.fromalbum);
        Intent pick = next(a);
        Uri photo = Uri.fromFile(TestServer.photo("p.png", 400, 400, 0xFFFF0000));
        // A cancelled result, then an OK result with no uri: neither starts anything.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(photo));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertNull(next(a));
        // A uri to a missing file fails at decoding, which shows the retry toast and still starts
        // nothing.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///none.png")));
        assertEquals("读取图片失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }

    @Test
    public void refusedPickerAsksForPermissionsAgain() {
        ChoosePicActivity a = launch();
        // Discards the permission intent started at launch, so the following calls see only what
        // the clicks start.
        next(a);
        click(a, R.id.addPic);
        clickInDialog(R.id.fromalbum);
        // Without permission the choice dialog closes, and the permission activity is started
        // instead of the album picker.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ASK, cls(next(a)));
        // Storage alone doesn't let the camera through; the activity asks again.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        click(a, R.id.addPic);
        clickInDialog(R.id.fromCamera);
        assertEquals(ASK, cls(next(a)));
        // Only that one permission intent was started; no camera intent followed it.
        assertNull(next(a));
    }

    @Test
    public void shareAppToWeChatCopyLinkAndMissingApp() throws Exception {
        // Makes the WeChat share screen resolvable. QQ stays uninstalled for the last part of the
        // test.
        TestServer.installActivity("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        ChoosePicActivity a = launch();
        next(a);
        click(a, R.id.shareToFreind);
        clickInDialog(R.id.wechat);
        Intent send = next(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getComponent().getPackageName());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        for (int id : new int[]{R.string.share_title, R.string.share_des, R.string.download_url}) {
            assertTrue(text.contains(a.getString(id)));
        }
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attached image must have share_icon's width, which shows that drawable was written
        // to a file and shared.
        assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.share_icon).getWidth(), width(stream.getPath()));

        click(a, R.id.shareToFreind);
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickInDialog(R.id.share_copy);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(a.getString(R.string.download_url), cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the link closes the sheet.
        assertFalse(sheet.isShowing());

        click(a, R.id.shareToFreind);
        clickInDialog(R.id.qq);
        // With QQ missing, only a toast appears and no intent is started.
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }

    @Test
    public void baseActivityLoadingNetworkAndDoubleClickExit() {
        // Two instances, so the exit check can show that the second press finishes every open
        // activity, not just the current one.
        ChoosePicActivity other = launch();
        ChoosePicActivity a = launch();
        a.showLoadingDialog("正在加载");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在加载", ((TextView) loading.findViewById(com.prinetix.lib.R.id.lib_loading_message)).getText().toString());
        a.dismissLoadingDialog();
        assertFalse(loading.isShowing());

        TestServer.setNetwork(-1);
        // A broadcast that reports no connectivity must produce the disconnected toast.
        app.sendBroadcast(new Intent(CONNECTIVITY_ACTION).putExtra(EXTRA_NO_CONNECTIVITY, true));
        idle();
        assertEquals(a.getString(com.prinetix.lib.R.string.lib_network_disconnected), ShadowToast.getTextOfLatestToast());

        // The first press only toasts; a second press soon after finishes the app.
        a.doubleClickExitApp();
        assertEquals(a.getString(com.prinetix.lib.R.string.double_click_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.doubleClickExitApp();
        assertTrue(a.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void connectedIsQuietAndLateSecondPressToastsAgain() throws Exception {
        ChoosePicActivity a = launch();
        // Clears the toasts from launch so the count starts at zero.
        ShadowToast.reset();
        TestServer.setNetwork(android.net.ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        a.doubleClickExitApp();
        // Waiting 2.1 s makes the second press act as a new first press: a second toast and no
        // finish.
        Thread.sleep(2100);
        a.doubleClickExitApp();
        assertFalse(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
