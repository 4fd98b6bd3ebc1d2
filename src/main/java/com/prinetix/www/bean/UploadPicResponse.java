/*
 * Upload reply with the inherited code and a list of ArticleDetailView entries, which is null when
 * the reply carries no data.
 */
package com.prinetix.www.bean;

import java.util.List;

/**
 * 上传gif的返回：{"code":"0","data":[{"title":"...","url":"http://.../uploads/x.gif","itemViewList":[]}]}
 */
public class UploadPicResponse extends BaseResponse {

    private List<ArticleDetailView> data;

    public List<ArticleDetailView> getData() {
        return data;
    }
}
