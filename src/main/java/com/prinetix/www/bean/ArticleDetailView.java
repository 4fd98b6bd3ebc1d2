/*
 * A read-only holder for one sticker category as returned by the server: its title, url and
 * sticker list. itemViewList is null when the reply leaves it out.
 */
package com.prinetix.www.bean;

import java.util.List;

/**
 * 一个贴纸分类：{"id":1,"title":"猫","url":"http://...","itemViewList":[...]}
 */
public class ArticleDetailView {

    private String title;
    private String url;
    private List<ArticleItemView> itemViewList;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<ArticleItemView> getItemViewList() {
        return itemViewList;
    }
}
