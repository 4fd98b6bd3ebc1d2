/*
 * Runs one download for each start request. The url extra goes to OkHttpClientManager's download
 * delegate, with the external download folder as the target. The callback then either opens the
 * package installer on the saved file or toasts a failure. Each outcome calls stopSelf with its
 * own startId, so the service stops only once its most recent request has finished. installApk is
 * static and can also be called with any Context.
 */
package com.prinetix.www.service;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.prinetix.lib.utils.ToastUtils;
import com.prinetix.www.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.File;

/**
 * Downloads the apk of the "url" extra into the external storage's download folder, hands it to
 * the package installer and stops.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or an empty url ends this request at once. START_NOT_STICKY means the
        // system does not restart the service with a null intent after killing it.
        String url = intent != null ? intent.getStringExtra("url") : null;
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The call returns at once; the callback runs later, and the callback is what stops the
        // service.
        OkHttpClientManager.getDownloadDelegate().downloadAsyn(url,
                Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showLongToast(UpdateService.this, "下载失败，请稍后重试");
                        stopSelf(startId);
                    }

                    @Override
                    public void onResponse(String path) {
                        installApk(UpdateService.this, path);
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    /**
     * Opens the package installer on the apk file.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK is required because the context may be a Service rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLongToast(context, "无法安装，请到下载目录手动安装");
        }
    }
}
