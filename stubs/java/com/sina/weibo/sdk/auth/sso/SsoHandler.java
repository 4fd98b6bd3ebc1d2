/*
 * Stand-in for the Weibo SDK's single sign-on: asks the installed Weibo client
 * (package com.sina.weibo) to sign in for a result, and turns that result into the
 * listener's answer. Without the client it reports a WeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final int REQUEST_CODE = 32973;
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String WEIBO_SSO_ACTIVITY = "com.sina.weibo.SSOActivity";

    private final Activity activity;
    private final WeiboAuth auth;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.activity = activity;
        this.auth = auth;
    }

    public void authorize(WeiboAuthListener authListener) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(WEIBO_PACKAGE, WEIBO_SSO_ACTIVITY));
        intent.putExtra("appKey", auth.getAppKey());
        intent.putExtra("redirectUri", auth.getRedirectUrl());
        intent.putExtra("scope", auth.getScope());
        intent.putExtra("packageName", activity.getPackageName());
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            authListener.onWeiboException(new WeiboException("Weibo client is not installed"));
            return;
        }
        listener = authListener;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Call from the activity's onActivityResult; other request codes are ignored. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        WeiboAuthListener l = listener;
        if (resultCode == Activity.RESULT_OK) {
            listener = null;
            Bundle extras = data != null ? data.getExtras() : null;
            l.onComplete(extras != null ? extras : new Bundle());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener = null;
            l.onCancel();
        }
    }
}
