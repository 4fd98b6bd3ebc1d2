/*
 * Runs the stub server as a child JVM and hands its base URL to the app through the
 * prinetix.server system property, then offers helpers that shape the Robolectric world the tests
 * run in: a looper-driven wait, registered activities, an active network and a one-colour photo.
 * start must run before the app makes requests, and waitFor is how tests let background work post
 * results back to the main thread.
 */
package com.prinetix.www;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server (stubs/server) on this machine once and points the app's server setting at it;
 * waits for the app's asynchronous work by running the main looper.
 */
public final class TestServer {
    /**
     * Base URL read from the server's first output line; null until the first start, then shared
     * by every test in the JVM.
     */
    private static String base;

    private TestServer() {
    }

    public static synchronized String start() throws Exception {
        if (base == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // Launches the single-file StubServer.java with the same java binary that runs the
            // tests, passing "0"; stderr is merged so a startup error is what readLine returns and
            // lands in the exception.
            final Process process = new ProcessBuilder(java, "stubs/server/StubServer.java", "0")
                    .redirectErrorStream(true).start();
            // Kills the child process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            if (line == null || !line.startsWith("StubServer listening on ")) {
                throw new IllegalStateException("stub server did not start: " + line);
            }
            base = line.substring("StubServer listening on ".length()).trim();
        }
        // Set on every call, not only the first, so a property that a test pointed elsewhere is
        // reset.
        System.setProperty("prinetix.server", base);
        return base;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs posted main-thread work before each check so results delivered from background
            // threads are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The 20 s limit is wall-clock time, not looper time.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Sleeping gives background threads time for their network or file work.
            Thread.sleep(20);
        }
    }

    /** Makes an app's activity (a sharing app, the Weibo client) resolvable for ACTION_SEND and explicit intents. */
    public static void installActivity(String packageName, String className) throws Exception {
        ComponentName component = new ComponentName(packageName, className);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Sets the active network: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network, so getActiveNetworkInfo returns null.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Writes a PNG photo of one colour. */
    public static File photo(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Stored in the app's cache dir; reusing a name overwrites the earlier photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
