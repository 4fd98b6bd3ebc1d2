package com.prinetix.www.share;

import android.content.Context;

/**
 * Shares to WeChat: type 0 a chat, 1 moments, 2 favourites.
 */
public class WechatShareManager {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String[] TARGETS = {
            "com.tencent.mm.ui.tools.ShareImgUI",
            "com.tencent.mm.ui.tools.ShareToTimeLineUI",
            "com.tencent.mm.ui.tools.AddFavoriteUI"};

    private Context context;

    public WechatShareManager(Context context) {
        this.context = context;
    }

    /**
     * transaction only names the share for the caller; an unknown type goes to a chat.
     */
    public void share(ShareContent content, int type, String transaction) {
        String target = type >= 0 && type < TARGETS.length ? TARGETS[type] : TARGETS[0];
        ShareIntents.send(context, content, WECHAT_PACKAGE, target, "微信");
    }
}
