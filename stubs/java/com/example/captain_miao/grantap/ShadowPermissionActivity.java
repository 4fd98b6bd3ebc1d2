// Stand-in for the outside permission library "grantap" by captain_miao (its transparent permission activity); own code.
package com.example.captain_miao.grantap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

/**
 * Transparent activity that asks for the missing permissions of the pending {@link CheckPermission}
 * and answers its listener: all granted, or a dialog with the denied message, then denied.
 */
public class ShadowPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int REQUEST_CODE = 42;

    /** The request handed over by {@link CheckPermission#check()}. */
    static CheckPermission pending;

    private CheckPermission request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = pending;
        if (request == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, request.missingPermissions(), REQUEST_CODE);
        }
    }

    /**
     * Answers the pending request. Any request code is accepted: this activity makes one request only.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (request == null) {
            finish();
            return;
        }
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            answer(true);
        } else {
            showDeniedDialog();
        }
    }

    private void showDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(request.deniedMsg)
                .setCancelable(false)
                .setNegativeButton(request.deniedCloseButtonText != 0 ? request.deniedCloseButtonText : android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answer(false);
                            }
                        });
        if (request.gotoSettingButton) {
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    answer(false);
                }
            });
        }
        builder.show();
    }

    /** Tells the listener once, forgets the request and closes. */
    private void answer(boolean granted) {
        CheckPermission answered = request;
        if (answered == null) return;
        request = null;
        if (pending == answered) pending = null;
        if (answered.listener != null) {
            if (granted) {
                answered.listener.permissionGranted();
            } else {
                answered.listener.permissionDenied();
            }
        }
        finish();
    }
}
