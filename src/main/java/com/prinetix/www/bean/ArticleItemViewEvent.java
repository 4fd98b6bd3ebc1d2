/*
 * An immutable EventBus message that pairs a numeric type with the sticker it concerns;
 * GifStickerAdapter posts type 4 on a tap.
 */
package com.prinetix.www.bean;

/**
 * 贴纸事件（4：选中贴纸，5：分享到微博）
 */
public class ArticleItemViewEvent {

    private int type;
    private ArticleItemView articleItemView;

    public ArticleItemViewEvent(int type, ArticleItemView articleItemView) {
        this.type = type;
        this.articleItemView = articleItemView;
    }

    public int getType() {
        return type;
    }

    public ArticleItemView getArticleItemView() {
        return articleItemView;
    }
}
