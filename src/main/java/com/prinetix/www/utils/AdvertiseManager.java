/*
 * Decides what the full-screen splash activity shows, using ACache as the state kept between
 * launches. showAdvertise reads the ad response cached under Constants.getAdCode(packageName). If
 * an entry is there and its image's local path is also cached, it opens
 * FullScreenAdvertiseActivity with type 1 and the image and link fields; otherwise it opens it
 * with type 0 and starts a background refresh. getAdvertiseByCode caches the fetched response,
 * then downloadAdvertisePicture saves the image and caches its local path. Freshly fetched data is
 * therefore only shown on a later showAdvertise call.
 */
package com.prinetix.www.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.prinetix.www.advertise.Constants;
import com.prinetix.www.advertise.FullScreenAdvertiseActivity;
import com.prinetix.www.api.Api;
import com.prinetix.www.bean.AdvertiseResponse;
import com.qq.e.comm.util.Md5Util;
import com.squareup.okhttp.Request;

import java.io.File;

public class AdvertiseManager{
    /**
     * The base URL ends in "code=", so getAdUrl appends the position code directly as that query
     * value.
     */
    public static final String AD_URL = Api.getRequsetUrl("/ad/getByCode.html?code=");//开屏广告接口
    private Context context;
    private ACache mAcache = null;

    public AdvertiseManager(Context context) {
        this.context = context;
        mAcache = ACache.get(context);
    }

    public void showAdvertise()
    {
        if(checkAdvertiseValid(Constants.getAdCode(context.getPackageName())) ){//有广告数据
            if(checkAdvertiePictureHasDownload()){//图片已下载完成
                Intent intent = new Intent(context,FullScreenAdvertiseActivity.class);
                intent.putExtra("type",1);//显示本地的广告图片
                AdvertiseResponse advertiseResponse = (AdvertiseResponse)mAcache.getAsObject(Constants.getAdCode(context.getPackageName()));
                // The local image path is cached under the MD5 of the remote image URL, the same
                // key downloadAdvertisePicture writes.
                String localpath = mAcache.getAsString(Md5Util.encode(advertiseResponse.getData().getFilePath()));
                intent.putExtra("imgUrl",localpath);
                intent.putExtra("appName",advertiseResponse.getData().getAppName());
                intent.putExtra("packageName",advertiseResponse.getData().getPackageName());
                intent.putExtra("isApk",advertiseResponse.getData().isApkDownload());
                intent.putExtra("isWebpage",advertiseResponse.getData().isWebpage());
                intent.putExtra("url",advertiseResponse.getData().getUrl());
                context.startActivity(intent);
            }
            else{//还没有下载图片
                // The response is cached but its image is not yet on disk, so the splash runs
                // without an image and the download is retried for a later launch.
                Intent intent = new Intent(context,FullScreenAdvertiseActivity.class);
                intent.putExtra("type",0);//直接播放动画,不显示广告图
                context.startActivity(intent);
                downloadAdvertisePicture();//重新下载广告图片
            }
        }
        else{
            Intent intent = new Intent(context,FullScreenAdvertiseActivity.class);
            intent.putExtra("type",0);//直接播放动画,不显示广告图
            context.startActivity(intent);
            // The fetch is asynchronous; its result is only read by a later showAdvertise call,
            // never by this one.
            getAdvertiseByCode(Constants.getAdCode(context.getPackageName()));//重新获取广告
        }
    }

    private String getAdUrl(String position){
        return  AD_URL+position;
    }
    //广告数据是否有效
    private boolean checkAdvertiseValid(String position) {
        return checkAdvertiseResponse();
    }
    /**
     * Returns true only while an entry exists under the package's ad code; ACache stops returning
     * it once the 18000-second lifetime set in getAdvertiseByCode has passed.
     */
    private boolean checkAdvertiseResponse() {
        AdvertiseResponse advertiseResponse = (AdvertiseResponse)mAcache.getAsObject(Constants.getAdCode(context.getPackageName()));
        if(advertiseResponse != null)
            return true;
        return false;
    }
    //判断缓存后广告图片是否有效
    private boolean checkAdvertiePictureHasDownload(){
        AdvertiseResponse advertiseResponse = (AdvertiseResponse)mAcache.getAsObject(Constants.getAdCode(context.getPackageName()));
        // Only reached after checkAdvertiseValid returned true, so the cached response is present
        // here.
        if(advertiseResponse.getData().getFilePath() == null)//广告没有图片
            return false;
        String localpath = mAcache.getAsString(Md5Util.encode(advertiseResponse.getData().getFilePath()));
        if(localpath != null)
            return true;
        return false;
    }

    public void getAdvertiseByCode(final String position) {

        OkHttpClientManager.getAsyn(this.getAdUrl(position), new OkHttpClientManager.ResultCallback<AdvertiseResponse>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AdvertiseResponse response) {
                if(response != null && response.isSuccess()) {
                    // The response is cached under position, which showAdvertise finds only when
                    // position equals Constants.getAdCode(packageName), as in its own call. 18000
                    // s is 5 × 3600.
                    mAcache.put(position,response,18000);//有效期为5小时,根据实际需求做修改
                    // This put must come first, because downloadAdvertisePicture reads the
                    // response back from the cache rather than receiving it as an argument.
                    if(response.getData().getFilePath() != null)
                        downloadAdvertisePicture();
                }
            }


        },position);
    }
    public void downloadAdvertisePicture(){
        // Reads the entry under the package's ad code, not under any position argument.
        AdvertiseResponse advertiseResponse = (AdvertiseResponse)mAcache.getAsObject(Constants.getAdCode(context.getPackageName()));
        final String picUrl = advertiseResponse.getData().getFilePath();
        if(picUrl == null)//没有广告图片可下载
            return;

        // The image goes into an "advertise" folder on external storage; onResponse receives the
        // saved file's path.
        OkHttpClientManager.getDownloadDelegate().downloadAsyn(
                picUrl,
                Environment.getExternalStorageDirectory() + File.separator + "advertise" + File.separator,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String path) {
                        // The image path gets its own 18000-second lifetime, so it and the ad
                        // entry expire separately; either one missing sends showAdvertise to the
                        // type 0 branch.
                        mAcache.put(Md5Util.encode(picUrl),path,18000);//有效期为5小时,根据实际需求做修改
                    }
                });
    }
}
