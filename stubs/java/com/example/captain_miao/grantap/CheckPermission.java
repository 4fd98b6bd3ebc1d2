// Stand-in for the outside permission library "grantap" by captain_miao (its CheckPermission builder); own code.
package com.example.captain_miao.grantap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.example.captain_miao.grantap.listeners.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder that checks runtime permissions. {@link #check()} answers permissionGranted() at once
 * when every permission is already granted; otherwise it hands the request to
 * {@link ShadowPermissionActivity}, which asks for the missing ones and answers the listener.
 */
public class CheckPermission {

    private final Activity activity;
    String[] permissions = new String[0];
    String rationaleConfirmText;
    String deniedMsg;
    boolean gotoSettingButton;
    int deniedCloseButtonText;
    PermissionListener listener;

    private CheckPermission(Activity activity) {
        this.activity = activity;
    }

    public static CheckPermission from(Activity activity) {
        return new CheckPermission(activity);
    }

    public CheckPermission setPermissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /** Kept with the request; this stand-in shows no separate rationale dialog. */
    public CheckPermission setRationaleConfirmText(String text) {
        this.rationaleConfirmText = text;
        return this;
    }

    /** Message of the dialog shown after a denial. */
    public CheckPermission setDeniedMsg(String msg) {
        this.deniedMsg = msg;
        return this;
    }

    /** Whether the denial dialog offers a button to the app's settings page. */
    public CheckPermission setGotoSettingButton(boolean show) {
        this.gotoSettingButton = show;
        return this;
    }

    /** String resource of the denial dialog's close button. */
    public CheckPermission setDeniedCloseButtonText(int resId) {
        this.deniedCloseButtonText = resId;
        return this;
    }

    public CheckPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        String[] missing = missingPermissions();
        if (missing.length == 0) {
            if (listener != null) listener.permissionGranted();
            return;
        }
        ShadowPermissionActivity.pending = this;
        Intent intent = new Intent(activity, ShadowPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /** The asked permissions not granted yet. */
    String[] missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[missing.size()]);
    }
}
