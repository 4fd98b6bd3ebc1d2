/*
 * Wires a CompressActivity's views and click handling once its layout exists. bind looks up each
 * required view by id and casts it into the matching target field. For sourcePic, topbar, popGrid
 * and dimissGrid it also attaches a listener that forwards to target.onClick. unbind nulls the
 * same eight fields so the activity stops holding view references, and bind must run before any of
 * those fields are read.
 */
package com.prinetix.www.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prinetix.www.R;
import com.prinetix.www.widget.MyGridView;
import com.prinetix.www.widget.Topbar;

public class CompressActivity$$ViewBinder<T extends CompressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing from the layout, and
    // the description string names the field and method for that error.
    view = finder.findRequiredView(source, R.id.sourcePic, "field 'sourcePic' and method 'onClick'");
    target.sourcePic = finder.castView(view, R.id.sourcePic, "field 'sourcePic'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onClick once.
    // Each bound view gets its own listener instance, but all of them call the same target method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // placeHolder, gifContainer, gifGrid and bottomLayout are bound as fields only, with no
    // listener attached.
    view = finder.findRequiredView(source, R.id.placeHolder, "field 'placeHolder'");
    target.placeHolder = finder.castView(view, R.id.placeHolder, "field 'placeHolder'");
    view = finder.findRequiredView(source, R.id.topbar, "field 'topbar' and method 'onClick'");
    target.topbar = finder.castView(view, R.id.topbar, "field 'topbar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.gifContainer, "field 'gifContainer'");
    target.gifContainer = finder.castView(view, R.id.gifContainer, "field 'gifContainer'");
    view = finder.findRequiredView(source, R.id.gifGrid, "field 'gifGrid'");
    target.gifGrid = finder.castView(view, R.id.gifGrid, "field 'gifGrid'");
    view = finder.findRequiredView(source, R.id.popGrid, "field 'popGrid' and method 'onClick'");
    target.popGrid = finder.castView(view, R.id.popGrid, "field 'popGrid'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dimissGrid, "field 'dimissGrid' and method 'onClick'");
    target.dimissGrid = finder.castView(view, R.id.dimissGrid, "field 'dimissGrid'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottomLayout, "field 'bottomLayout'");
  }

  /**
   * Clears exactly the fields that bind assigned. Listeners already set on the views are left in
   * place.
   */
  @Override public void unbind(T target) {
    target.sourcePic = null;
    target.placeHolder = null;
    target.topbar = null;
    target.gifContainer = null;
    target.gifGrid = null;
    target.popGrid = null;
    target.dimissGrid = null;
    target.bottomLayout = null;
  }
}
