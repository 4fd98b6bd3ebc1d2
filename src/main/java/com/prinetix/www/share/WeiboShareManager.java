package com.prinetix.www.share;

import android.content.Context;

/**
 * Shares to the Weibo app; there is one kind of Weibo share, so shareType is not read.
 */
public class WeiboShareManager implements IShareManager {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private Context context;

    public WeiboShareManager(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareContent content, int shareType) {
        ShareIntents.send(context, content, WEIBO_PACKAGE, null, "微博");
    }
}
