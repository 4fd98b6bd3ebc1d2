/*
 * A mutable holder for one share: title, intro text, link and picture path. Every field starts as
 * null and is filled only through its setter; nothing here checks the values.
 */
package com.prinetix.www.bean;

/**
 * 分享的内容：标题、简介、链接和图片路径
 */
public class Article {

    private String title;
    private String intro;
    private String url;
    private String mainPicPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMainPicPath() {
        return mainPicPath;
    }

    public void setMainPicPath(String mainPicPath) {
        this.mainPicPath = mainPicPath;
    }
}
