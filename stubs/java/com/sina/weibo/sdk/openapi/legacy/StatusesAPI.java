/*
 * Stand-in for the Weibo SDK's status (post) API: there is no Weibo service here, so upload
 * reads the picture on a background thread and answers from it locally, with a small JSON of
 * the status text and the picture's size in bytes.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StatusesAPI {
    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Posts a status with a picture; the listener is called on the background thread. */
    public void upload(final String status, final String filePath, String lat, String lon,
                       final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size;
                try {
                    size = countBytes(filePath);
                } catch (IOException e) {
                    listener.onIOException(e);
                    return;
                }
                if (accessToken == null || !accessToken.isSessionValid()) {
                    listener.onError(new WeiboException("Access token is invalid or expired"));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("text", status)
                            .put("pic_size", size).toString());
                } catch (JSONException e) {
                    listener.onError(new WeiboException(e.getMessage()));
                }
            }
        }, "weibo-upload").start();
    }

    private static long countBytes(String path) throws IOException {
        if (path == null) {
            throw new IOException("No picture file");
        }
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            long total = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                total += n;
            }
            return total;
        } finally {
            in.close();
        }
    }
}
