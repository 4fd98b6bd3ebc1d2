/*
 * Holds an analytics switch and a helper that sends a named event to the Umeng analytics SDK
 * through MobclickAgent. The nested interface groups the event id strings by the screen that
 * reports them. Examples are the selection screen's share and upload taps and the compression
 * screen's share, compress up/down and back taps.
 */
package com.prinetix.www.thirdparty;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMeng {
    public static boolean SWITCH = true;

    /**
     * The event string is passed to MobclickAgent.onEvent as-is, with no check or mapping, so the
     * Event1_2_3 constants are the ids the analytics backend receives.
     */
    public static void statEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * 友盟事件1.2.3
     */
    public interface Event1_2_3 {
        // 选择页(ChooseActivity)
        /**
         * 点击分享按钮
         */
        String CLICK_CHOOSE_ACTIVITY_SHARE = "click_share";
        /**
         * 点击微信分享
         */
        String CLICK_CHOOSE_ACTIVITY_SHARE_WECHAT = "click_share_wechat";
        /**
         * 点击qq分享
         */
        String CLICK_CHOOSE_ACTIVITY_SHARE_QQ = "click_share_qq";
        /**
         * 点击copy链接
         */
        String CLICK_CHOOSE_ACTIVITY_SHARE_COPYLINK = "click_share_copylink";
        /**
         * 点击微博分享
         */
        String CLICK_CHOOSE_ACTIVITY_SHARE_WEIBO = "click_share_weibo";
        /**
         * 点击进入相册
         */
        String CLICK_CHOOSE_ACTIVITY_CHOOSE_ALBUM = "click_choose_album";
        /**
         * 点击拍照上传
         */
        String CLICK_CHOOSE_ACTIVITY_CHOOSE_CAMERA = "click_choose_camera";
        /**
         * 点击上传
         */
        String CLICK_CHOOSE_ACTIVITY_CHOOSE = "click_choose";

        // 图片压缩页(CompressActivity)
        /**
         * 点击分享按钮
         */
        String CLICK_COMPRESS_ACTIVITY_SHARE = "click_compress_share";
        /**
         * 点击微信分享
         */
        String CLICK_COMPRESS_ACTIVITY_SHARE_WECHAT = "click_compress_share_wechat";
        /**
         * 点击朋友圈分享
         */
        String CLICK_COMPRESS_ACTIVITY_SHARE_WECHAT_MOMENTS = "click_compress_share_wechat_moments";
        /**
         * 点击微信表情
         */
        String CLICK_COMPRESS_ACTIVITY_SHARE_WECHAT_EMOJI = "click_compress_share_wechat_emoji";
        /**
         * 点击微信收藏
         */
        String CLICK_COMPRESS_ACTIVITY_SHARE_WECHAT_FAVOURITE = "click_compress_share_wechat_favourite";
        /**
         * 点击qq分享
         */
        String CLICK_COMPRESS_ACTIVITY_SHARE_QQ = "click_compress_share_qq";
        /**
         * 点击qzone分享
         */
        String CLICK_COMPRESS_ACTIVITY_SHARE_QZone = "click_compress_share_qzone";
        /**
         * 点击copy链接
         */
        String CLICK_COMPRESS_ACTIVITY_SHARE_COPYLINK = "click_compress_share_copylink";
        /**
         * 点击微博分享
         */
        String CLICK_COMPRESS_ACTIVITY_SHARE_WEIBO = "click_compress_share_weibo";
        /**
         * 点击增加压缩
         */
        String CLICK_COMPRESS_ACTIVITY_UP = "click_compress_up";
        /**
         * 点击减少压缩
         */
        String CLICK_COMPRESS_ACTIVITY_DOWN = "click_compress_down";
        /**
         * 点击退回上个页面按钮
         */
        String CLICK_COMPRESS_ACTIVITY_BACKFORWARD = "click_compress_back";
    }
}
