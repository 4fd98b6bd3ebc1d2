/*
 * A compound view that inflates a title and a horizontal sticker list into itself. Once
 * setDetailView supplies an ArticleDetailView, it shows that view's title and feeds its item list
 * to a single, reused GifStickerAdapter. Clicks on the title are forwarded to an IOnMoreGifClick
 * listener.
 */
package com.prinetix.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prinetix.www.R;
import com.prinetix.www.adapter.GifStickerAdapter;
import com.prinetix.www.bean.ArticleDetailView;

import it.sephiroth.android.library.widget.HListView;

public class GifHolder extends LinearLayout {
  public ArticleDetailView getDetailView() {
    return detailView;
  }

  /**
   * detailView must not be null, because its title is read before setAdapter's null check.
   */
  public void setDetailView(final ArticleDetailView detailView) {
    this.detailView = detailView;
    gifTitle.setText(detailView.getTitle());
    gifTitle.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is read at click time, so setOnMoreGifClick may be called before or after
        // setDetailView.
        if (listener != null) {
          listener.onMoreGifClick(detailView);
        }
      }
    });
    setAdapter();
  }

  @Bind(R.id.gifTitle) TextView gifTitle;
  @Bind(R.id.list_tools) HListView listTools;

  GifStickerAdapter adapter;
  ArticleDetailView detailView;
  IOnMoreGifClick listener;

  public GifHolder(Context context) {
    super(context);
    init();
  }

  public GifHolder(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GifHolder(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // Inflating with this view as the root attaches the layout and returns this view, so binding
    // rootView fills the @Bind fields of this instance.
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.gifholder, this);
    ButterKnife.bind(rootView);
  }

  private void setAdapter() {
    if (detailView != null) {
      // The adapter is created on the first call only; later calls pass the new item list to that
      // same adapter.
      if (adapter == null) {
        adapter = new GifStickerAdapter(getContext(), detailView.getItemViewList());
        listTools.setAdapter(adapter);
      } else {
        adapter.setList(detailView.getItemViewList());
      }
    }
  }

  public void setOnMoreGifClick(IOnMoreGifClick listener) {
    this.listener = listener;
  }

  public interface IOnMoreGifClick {
    void onMoreGifClick(ArticleDetailView detailView);
  }
}
