/*
 * Asks the server for the latest Android version and, on Wi-Fi, prompts the user to download it
 * through UpdateService. update compares the server's version and force version with the installed
 * version code and picks a forced or optional dialog. showDlg uses a static flag so only one
 * dialog is open at a time. Each way out of the dialog clears the flag again.
 */
package com.prinetix.www.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.prinetix.lib.utils.NetWorkUtils;
import com.prinetix.www.api.Api;
import com.prinetix.www.bean.VersionResponse;
import com.prinetix.www.service.UpdateService;
import com.squareup.okhttp.Request;

public class UpdateManager {

    private static boolean bisShowDlg = false;

    public static void update(final Activity context) {
        OkHttpClientManager.getAsyn(Api.getRequsetUrl("/version/getAndroid.html"), new OkHttpClientManager.ResultCallback<VersionResponse>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(VersionResponse response) {
                // Treated as a valid answer only when code is "0" and result is true; anything
                // else is ignored silently.
                if (response.getCode().equals("0") && response.getResult()) {
                    int clientVersionCode = DeviceUtils.getVersionCode(context);//客户端的版本号
                    int newVersionCode = response.getData().getVersion();//服务器端的版本号
                    int forceVersion = response.getData().getForceVersion();
                    // Example: installed 10, server 12, force 11 gives a forced dialog; with force
                    // 10 it is optional. Off Wi-Fi no prompt appears.
                    if (newVersionCode > clientVersionCode && NetWorkUtils.isWifiConnected(context)) {
                        String url = response.getData().getUrl();
                        if (forceVersion > clientVersionCode)
                            showDlg(context, url, 1, response.getData().getVersionName());
                        else
                            showDlg(context, url, 0, response.getData().getVersionName());
                    }
                }
            }

        });
    }

    private static void showDlg(final Activity mcontext, final String apkUrl, int bisForce, String versionName) {
        // The flag is set before the dialog is built and cleared by the confirm button, the cancel
        // button or a cancel, so a second check while a dialog is open does nothing.
        if (bisShowDlg == false) {
            bisShowDlg = true;
        } else {
            return;
        }

        String nowName = DeviceUtils.getVersionName(mcontext);
        String alertText;
        if (bisForce == 1) {
            alertText = "检测到重大更新版本" + versionName + "，请点击确定下载！";
        } else {
            alertText = "是否更新版本" + nowName + "到最新版本" + versionName;
        }

        new AlertDialog.Builder(mcontext).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes the search and back keys in both modes, so neither
                // closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        }).setTitle("版本更新").setMessage(alertText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(mcontext, UpdateService.class);
                        i.putExtra("url", apkUrl);
                        mcontext.startService(i);
                        bisShowDlg = false;
                    }
                }).setNegativeButton(bisForce == 1 ? null : "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                bisShowDlg = false;
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                bisShowDlg = false;
            }
        }).setCancelable(bisForce != 1).show();
    }
}
