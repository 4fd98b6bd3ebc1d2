/*
 * Binds four views of ChoosePicActivity's layout to its fields and wires three of them to its
 * onClick. Each lookup is required, so bind fails on a layout that lacks one of these ids. unbind
 * clears the fields again.
 */
package com.prinetix.www.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prinetix.www.R;

public class ChoosePicActivity$$ViewBinder<T extends com.prinetix.www.activity.ChoosePicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choosePic, "field 'choosePic'");
    target.choosePic = finder.castView(view, R.id.choosePic, "field 'choosePic'");
    view = finder.findRequiredView(source, R.id.shareToFreind, "field 'shareToFreind' and method 'onClick'");
    target.shareToFreind = finder.castView(view, R.id.shareToFreind, "field 'shareToFreind'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches
    // target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout id addPic fills the field named addPick.
    view = finder.findRequiredView(source, R.id.addPic, "field 'addPick' and method 'onClick'");
    target.addPick = finder.castView(view, R.id.addPic, "field 'addPick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addPicText, "field 'addPicText' and method 'onClick'");
    target.addPicText = finder.castView(view, R.id.addPicText, "field 'addPicText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.choosePic = null;
    target.shareToFreind = null;
    target.addPick = null;
    target.addPicText = null;
  }
}
