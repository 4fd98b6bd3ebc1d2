/*
 * Routes content through ShareIntents. shareType 1 is sent explicitly to QQ_ACTIVITY in
 * QQ_PACKAGE; every other value goes only to QZONE_PACKAGE, which picks its own activity. The last
 * argument is the name shown in the not-installed toast.
 */
package com.prinetix.www.share;

import android.content.Context;

/**
 * Shares to QQ: shareType 1 a QQ friend, anything else QZone.
 */
public class QQShareManager implements IShareManager {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";
    public static final String QZONE_PACKAGE = "com.qzone";

    private Context context;

    public QQShareManager(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareContent content, int shareType) {
        if (shareType == 1) {
            ShareIntents.send(context, content, QQ_PACKAGE, QQ_ACTIVITY, "QQ");
        } else {
            ShareIntents.send(context, content, QZONE_PACKAGE, null, "QQ空间");
        }
    }
}
