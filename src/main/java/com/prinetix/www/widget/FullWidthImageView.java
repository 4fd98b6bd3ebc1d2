package com.prinetix.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView (with adjustViewBounds) as tall as its image at the full width it is given, however
 * little room its parent has: the image is never narrowed, and the parent cuts off what falls
 * below it.
 */
public class FullWidthImageView extends ImageView {

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
