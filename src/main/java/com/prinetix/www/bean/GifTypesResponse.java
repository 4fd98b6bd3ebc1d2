/*
 * Adds the sticker category list to the inherited code; the list is null when the reply has no
 * data.
 */
package com.prinetix.www.bean;

import java.util.List;

/**
 * 贴纸分类列表：{"code":"0","data":[ArticleDetailView...]}
 */
public class GifTypesResponse extends BaseResponse {

    private List<ArticleDetailView> data;

    public List<ArticleDetailView> getData() {
        return data;
    }
}
