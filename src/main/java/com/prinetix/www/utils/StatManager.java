/*
 * Reports article likes and article downloads to the server with asynchronous GET requests. The
 * outcome is only logged: neither a failure nor the response code is returned or retried.
 */
package com.prinetix.www.utils;

import com.prinetix.www.api.Api;
import com.prinetix.www.bean.BaseResponse;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

public class StatManager {
    /**
     * 统计文章点赞
     *
     */
    public static void statArticleItemLike(int itemId){
        // The endpoint path carries no query, so the id is appended as "?id=". The response code
        // is logged only when a response object arrives.
        OkHttpClientManager.getAsyn(Api.getRequsetUrl("/article/item/addLike.html")+"?id="+itemId, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.d("stat click:" + e.toString());
            }

            @Override
            public void onResponse(BaseResponse response) {
                if (response != null) {
                    Logger.d("stat click:" + response.getCode());
                }
            }

        });
    }

    /**
     * 统计文章下载
     *
     */
    public static void statArticleDownload(int articleId){
        // Same pattern as statArticleItemLike but against the addClick endpoint, keyed by article
        // id.
        OkHttpClientManager.getAsyn(Api.getRequsetUrl("/article/addClick.html")+"?id="+articleId, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.d("stat click:" + e.toString());
            }

            @Override
            public void onResponse(BaseResponse response) {
                if (response != null) {
                    Logger.d("stat click:" + response.getCode());
                }
            }

        });
    }

}
