/*
 * A read-only holder for one GIF sticker: the gifPath that GifStickerAdapter loads with Glide,
 * plus its width and height, which are 0 when missing.
 */
package com.prinetix.www.bean;

/**
 * 一个gif贴纸：{"id":11,"gifPath":"http://...gif","width":120,"height":120}
 */
public class ArticleItemView {

    private String gifPath;
    private int width;
    private int height;

    public String getGifPath() {
        return gifPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
