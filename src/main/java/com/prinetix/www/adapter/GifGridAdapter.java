package com.prinetix.www.adapter;

import android.content.Context;

import com.prinetix.www.bean.ArticleItemView;

import java.util.List;

/**
 * All GIF stickers of one category in the grid; items look and act as in GifStickerAdapter.
 */
public class GifGridAdapter extends GifStickerAdapter {

    public GifGridAdapter(Context context, List<ArticleItemView> favs) {
        super(context, favs);
    }

    public void setFavs(List<ArticleItemView> favs) {
        setList(favs);
    }
}
