/*
 * Stand-in for the UMeng update SDK: there is no update service here, so update() answers
 * "no update" (status 1) unless a test handed it a response with setPendingResponse, which it
 * then answers once with status 0.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;
    private static UpdateResponse pendingResponse;

    private UmengUpdateAgent() {
    }

    /** The stand-in never shows a dialog by itself: the listener decides. */
    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Test hook: the next update() reports this response as an available update. */
    public static void setPendingResponse(UpdateResponse response) {
        pendingResponse = response;
    }

    /** Answers on the main thread: status 0 with the pending response, else status 1 and null. */
    public static void update(Context context) {
        final UpdateResponse response = pendingResponse;
        pendingResponse = null;
        final UmengUpdateListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int status = response != null ? 0 : 1;
                if (target != null) {
                    target.onUpdateReturned(status, response);
                }
            }
        });
    }

    /** A plain dialog: the version as title, the change log as message; both buttons dismiss. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle(response.version)
                .setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
