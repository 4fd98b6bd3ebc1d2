/*
 * Inflates the title bar layout into itself and hands its three text views to the screen. The
 * screen sets texts and click listeners on them directly. Both constructors run the same init, so
 * the views exist whether the bar is built in code or from XML.
 */
package com.prinetix.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinetix.www.R;

/**
 * Title bar with a left text, a centred title and a right text; the screen sets their texts and
 * clicks.
 */
public class Topbar extends RelativeLayout {
    private TextView leftView;
    private TextView title;
    private TextView rightView;

    public Topbar(Context context) {
        super(context);
        init();
    }

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Using this as the root attaches the layout's views as children, so the lookups below
        // find them in this view's own tree.
        LayoutInflater.from(getContext()).inflate(R.layout.topbar, this);
        leftView = (TextView) findViewById(R.id.topbar_left);
        title = (TextView) findViewById(R.id.topbar_title);
        rightView = (TextView) findViewById(R.id.topbar_right);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getRightView() {
        return rightView;
    }
}
