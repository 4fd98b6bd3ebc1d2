/*
 * Builds request urls by joining the server base and a path. The base is read from a system
 * property on every call. No separator is added, so the path must begin with "/".
 */
package com.prinetix.www.api;

/**
 * 服务器接口地址。服务器地址取自系统属性 prinetix.server，没有设置时用默认地址。
 */
public class Api {

    /**
     * 默认的服务器地址
     */
    public static final String DEFAULT_SERVER = "http://api.emoji-app.example/app2/api";

    /**
     * 当前的服务器地址（系统属性 prinetix.server）
     */
    public static String getServer() {
        return System.getProperty("prinetix.server", DEFAULT_SERVER);
    }

    /**
     * 服务器地址 + 接口路径，例如 getRequsetUrl("/article/list.html")
     */
    public static String getRequsetUrl(String path) {
        return getServer() + path;
    }
}
