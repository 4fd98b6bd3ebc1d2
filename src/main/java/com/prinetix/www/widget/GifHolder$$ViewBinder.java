/*
 * Binds GifHolder's gifTitle and listTools fields to their views by id through ButterKnife and
 * clears both on unbind.
 */
package com.prinetix.www.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prinetix.www.R;

import it.sephiroth.android.library.widget.HListView;

public class GifHolder$$ViewBinder<T extends GifHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the field name appears in the error message.
    view = finder.findRequiredView(source, R.id.gifTitle, "field 'gifTitle'");
    target.gifTitle = finder.castView(view, R.id.gifTitle, "field 'gifTitle'");
    view = finder.findRequiredView(source, R.id.list_tools, "field 'listTools'");
    target.listTools = finder.castView(view, R.id.list_tools, "field 'listTools'");
  }

  @Override public void unbind(T target) {
    target.gifTitle = null;
    target.listTools = null;
  }
}
