/*
 * Shows a full-screen splash, either the app's own label layout or a decoded ad bitmap, and
 * finishes it after SHOW_TIME through a delayed runnable on the main looper. The intent extras
 * read in onCreate are kept in fields for onClick, which is attached only to the ad image. A tap
 * opens the link or starts the apk download and then finishes at once. onDestroy removes the
 * pending close.
 */
package com.prinetix.www.advertise;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinetix.lib.utils.ToastUtils;
import com.prinetix.www.R;
import com.prinetix.www.service.UpdateService;

/**
 * Full-screen splash that closes by itself after SHOW_TIME. Extra "type" 0 shows the app's icon
 * and name; 1 shows the ad picture at the local path "imgUrl" with "appName". A tap on the ad
 * opens "url" in a browser ("isWebpage"), or for "isApk" downloads the apk from "url" and installs
 * it (UpdateService).
 */
public class FullScreenAdvertiseActivity extends Activity implements View.OnClickListener {
    /**
     * Delay in milliseconds before closeTask runs, so 3000 means three seconds on screen.
     */
    private static final long SHOW_TIME = 3000;

    /**
     * Bound to the main looper, so closeTask calls finish on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    private String appName;
    private boolean isApk;
    private boolean isWebpage;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window settings must come before setContentView, because a no-title request made
        // after content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_advertise);

        Intent intent = getIntent();
        appName = intent.getStringExtra("appName");
        isApk = intent.getBooleanExtra("isApk", false);
        isWebpage = intent.getBooleanExtra("isWebpage", false);
        url = intent.getStringExtra("url");
        String imgUrl = intent.getStringExtra("imgUrl");

        ((TextView) findViewById(R.id.splashName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // A missing or unreadable picture leaves the app's own splash.
        Bitmap ad = intent.getIntExtra("type", 0) == 1 && !TextUtils.isEmpty(imgUrl) ? BitmapFactory.decodeFile(imgUrl) : null;
        // The app's own splash layout is hidden only when the decode succeeded; the name label
        // stays hidden when no appName was passed.
        if (ad != null) {
            findViewById(R.id.splashLayout).setVisibility(View.GONE);
            ImageView adImage = (ImageView) findViewById(R.id.adImage);
            adImage.setImageBitmap(ad);
            adImage.setVisibility(View.VISIBLE);
            adImage.setOnClickListener(this);
            TextView adName = (TextView) findViewById(R.id.adAppName);
            adName.setText(appName);
            adName.setVisibility(TextUtils.isEmpty(appName) ? View.GONE : View.VISIBLE);
        }
        // The timer starts for both kinds of splash, so the screen closes after three seconds even
        // without a tap.
        handler.postDelayed(closeTask, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps closeTask from calling finish on an activity that was
        // already left early, by a tap or by back.
        handler.removeCallbacks(closeTask);
    }

    @Override
    public void onClick(View v) {
        // With an empty url, or with neither flag set, a tap only closes the splash; when both
        // flags are true, isWebpage wins.
        if (!TextUtils.isEmpty(url)) {
            if (isWebpage) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showLongToast(this, "无法打开链接");
                }
            } else if (isApk) {
                ToastUtils.showLongToast(this, "开始下载" + (appName != null ? appName : ""));
                // The download runs in UpdateService, so it goes on after this activity finishes
                // on the next line.
                startService(new Intent(this, UpdateService.class).putExtra("url", url));
            }
        }
        finish();
    }
}
