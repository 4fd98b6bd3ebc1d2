/*
 * Builds a loading dialog from the lib_dialog_loading layout with one changeable line of text.
 * setMessage writes to the view that the constructor looks up, so the dialog must be constructed
 * before it is used.
 */
package com.prinetix.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.prinetix.lib.R;

/**
 * 加载对话框：无标题，点击外部不消失，一个转圈的进度条和一行提示文字
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView; the platform throws if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_dialog_loading);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.lib_loading_message);
    }

    /**
     * 设置提示文字，为空时显示默认的“加载中”
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            messageView.setText(R.string.lib_loading);
        } else {
            messageView.setText(message);
        }
    }
}
