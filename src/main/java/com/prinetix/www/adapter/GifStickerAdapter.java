/*
 * Backs a list or grid of GIF stickers. Each cell is one ImageView that Glide loads from the
 * item's gifPath, and a tap posts an ArticleItemViewEvent with type 4 and that item on the default
 * EventBus. Both the constructor and setList go through setItems, so a null input becomes an empty
 * list and getCount returns 0 instead of failing.
 */
package com.prinetix.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinetix.www.R;
import com.prinetix.www.bean.ArticleItemView;
import com.prinetix.www.bean.ArticleItemViewEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * GIF stickers of one category, one image each. A tap posts ArticleItemViewEvent(4, item), which
 * selects that sticker.
 */
public class GifStickerAdapter extends BaseAdapter {
    private Context context;
    private List<ArticleItemView> list;

    public GifStickerAdapter(Context context, List<ArticleItemView> list) {
        this.context = context;
        setItems(list);
    }

    /**
     * Replaces the items and tells attached views to redraw; the list is kept by reference, so
     * later changes to the caller's list show after the next notify.
     */
    public void setList(List<ArticleItemView> list) {
        setItems(list);
        notifyDataSetChanged();
    }

    private void setItems(List<ArticleItemView> list) {
        this.list = list != null ? list : new ArrayList<ArticleItemView>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ArticleItemView getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and change when items are
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; the cast relies on the root of item_gif_sticker
        // being an ImageView.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_gif_sticker, parent, false);
        }
        final ArticleItemView item = getItem(position);
        Glide.with(context).load(item.getGifPath()).into(imageView);
        // The listener is set again on every bind, so a recycled view posts the item now at its
        // position and not the one it showed before.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ArticleItemViewEvent(4, item));
            }
        });
        return imageView;
    }
}
