package com.prinetix.www.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prinetix.lib.utils.ToastUtils;

import java.io.File;

/**
 * Hands share content to an outside app with an ACTION_SEND intent aimed at it.
 */
class ShareIntents {

    private ShareIntents() {
    }

    /**
     * Sends content to packageName (to its activity className when that is not null). The text is
     * title, content and url, the non-empty ones, one a line; an existing image file goes along as
     * EXTRA_STREAM. When no installed app takes the intent, it toasts "您还没有安装" + appName and
     * starts nothing.
     */
    static void send(Context context, ShareContent content, String packageName, String className, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (className != null) {
            intent.setComponent(new ComponentName(packageName, className));
        } else {
            intent.setPackage(packageName);
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{content.getTitle(), content.getContent(), content.getURL()}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        File image = TextUtils.isEmpty(content.getImagePath()) ? null : new File(content.getImagePath());
        if (image != null && image.isFile()) {
            intent.setType(image.getName().toLowerCase().endsWith(".gif") ? "image/gif" : "image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            intent.setType("text/plain");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Asks the package manager: Intent.resolveActivity answers an explicit component unchecked.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            ToastUtils.showLongToast(context, "您还没有安装" + appName);
            return;
        }
        context.startActivity(intent);
    }
}
