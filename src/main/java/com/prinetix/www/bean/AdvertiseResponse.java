/*
 * Holds the splash-ad reply: a success flag and a nested Data with the picture path, app name,
 * package name, two flags that choose what a tap does, and the target url. Both classes are
 * Serializable with a fixed serialVersionUID, so a copy written with ObjectOutputStream can still
 * be read after a recompile.
 */
package com.prinetix.www.bean;

import java.io.Serializable;

/**
 * 开屏广告（会被缓存，所以可序列化）：
 * {"success":true,"data":{"filePath":"...","appName":"...","packageName":"...","apkDownload":false,"webpage":true,"url":"..."}}
 */
public class AdvertiseResponse implements Serializable {

    /**
     * Changing this id makes earlier cached copies fail to deserialize, and ACache.getAsObject
     * then returns null for them.
     */
    private static final long serialVersionUID = 1L;

    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String filePath;
        private String appName;
        private String packageName;
        private boolean apkDownload;
        private boolean webpage;
        private String url;

        public String getFilePath() {
            return filePath;
        }

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public boolean isApkDownload() {
            return apkDownload;
        }

        public boolean isWebpage() {
            return webpage;
        }

        public String getUrl() {
            return url;
        }
    }
}
