package com.prinetix.www.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp 封装：异步 GET、multipart 上传和文件下载。结果在主线程回调：
 * onBefore（请求发出前）→ onResponse 或 onError → onAfter。
 * 回调的类型参数决定结果：String 为原样的响应体，其他类型由 Gson 从 JSON 解析。
 * 非 2xx 的响应和解析不了的 JSON 都走 onError。
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson;
    private final UploadDelegate mUploadDelegate = new UploadDelegate();
    private final DownloadDelegate mDownloadDelegate = new DownloadDelegate();

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    private static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public static UploadDelegate getUploadDelegate() {
        return getInstance().mUploadDelegate;
    }

    public static DownloadDelegate getDownloadDelegate() {
        return getInstance().mDownloadDelegate;
    }

    /**
     * 异步 GET
     */
    public static void getAsyn(String url, ResultCallback callback) {
        getAsyn(url, callback, null);
    }

    /**
     * 异步 GET，带 tag
     */
    public static void getAsyn(String url, ResultCallback callback, Object tag) {
        Request request = new Request.Builder().url(url).tag(tag).build();
        getInstance().deliveryResult(callback, request);
    }

    //******************************* 内部实现 ****************************************

    private void deliveryResult(final ResultCallback callback, final Request request) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFailedCallback(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    checkSuccessful(response);
                    String body = response.body().string();
                    if (callback.mType == String.class) {
                        sendSuccessCallback(body, callback);
                        return;
                    }
                    Object result = mGson.fromJson(body, callback.mType);
                    if (result == null) {
                        throw new IOException("empty response from " + request.urlString());
                    }
                    sendSuccessCallback(result, callback);
                } catch (Exception e) {
                    sendFailedCallback(response.request(), e, callback);
                }
            }
        });
    }

    private static void checkSuccessful(Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code() + " for " + response.request().urlString());
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mDelivery.post(runnable);
        }
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(request, e);
                } finally {
                    callback.onAfter();
                }
            }
        });
    }

    private void sendSuccessCallback(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                try {
                    callback.onResponse(object);
                } finally {
                    callback.onAfter();
                }
            }
        });
    }

    private static String getFileName(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download" : name;
    }

    private static MediaType guessMediaType(String fileName) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    //******************************* 公共类型 ****************************************

    /**
     * 表单参数
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * 请求结果回调，都在主线程
     */
    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        /**
         * 子类声明的类型参数；没有时按 String 处理
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Class<?> c = subclass;
            while (c.getSuperclass() != null && c.getSuperclass() != ResultCallback.class) {
                c = c.getSuperclass();
            }
            Type superclass = c.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                if (type instanceof Class || type instanceof ParameterizedType) {
                    return type;
                }
            }
            return String.class;
        }

        public void onBefore(Request request) {
        }

        public void onAfter() {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * 上传
     */
    public class UploadDelegate {

        /**
         * multipart 表单上传：文件放在 fileKey 下，再加上 params
         */
        public void postAsyn(String url, String fileKey, File file, Param[] params, ResultCallback callback, Object tag) {
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Param param : params) {
                    builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
                }
            }
            builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(guessMediaType(file.getName()), file));
            Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
            deliveryResult(callback, request);
        }
    }

    /**
     * 下载
     */
    public class DownloadDelegate {

        /**
         * 下载到 destDir（不存在时创建），文件名取 url 的最后一段；成功时回调文件的绝对路径
         */
        public void downloadAsyn(final String url, final String destDir, final ResultCallback<String> callback) {
            final Request request = new Request.Builder().url(url).build();
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request);
                }
            });
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request req, IOException e) {
                    sendFailedCallback(req, e, callback);
                }

                @Override
                public void onResponse(Response response) {
                    File file = null;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        checkSuccessful(response);
                        File dir = new File(destDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        file = new File(dir, getFileName(url));
                        is = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.close();
                        fos = null;
                        sendSuccessCallback(file.getAbsolutePath(), callback);
                    } catch (IOException e) {
                        closeQuietly(fos);
                        fos = null;
                        if (file != null) {
                            file.delete();
                        }
                        sendFailedCallback(response.request(), e, callback);
                    } finally {
                        closeQuietly(is);
                        closeQuietly(fos);
                    }
                }
            });
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
