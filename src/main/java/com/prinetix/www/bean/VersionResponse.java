/*
 * Version-check reply. Besides the inherited code it has a result flag and a Data block with the
 * latest version number, a forceVersion number, the apk url and a display name. Data fields left
 * out of the reply stay 0 or null.
 */
package com.prinetix.www.bean;

/**
 * 版本检查：{"code":"0","result":true,"data":{"version":13,"forceVersion":10,"url":"...","versionName":"1.3.0"}}
 */
public class VersionResponse extends BaseResponse {

    private boolean result;
    private Data data;

    public boolean getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int version;
        private int forceVersion;
        private String url;
        private String versionName;

        public int getVersion() {
            return version;
        }

        public int getForceVersion() {
            return forceVersion;
        }

        public String getUrl() {
            return url;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
