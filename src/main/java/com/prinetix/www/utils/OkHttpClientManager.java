/*
 * Wraps one shared OkHttpClient behind static entry points for asynchronous GET, multipart upload
 * and download. Every path builds a Request and passes it to deliveryResult. deliveryResult fires
 * onBefore on the main thread and enqueues the call. On OkHttp's worker thread it then either
 * copies the body to a file, or reads it as text and converts it with the type that
 * ResultCallback's constructor captured. The outcome is posted through a main-looper Handler, and
 * onAfter runs after onResponse or onError even if they throw. The singleton is created on first
 * use and owns the client, Handler, Gson and both delegates.
 */
package com.prinetix.www.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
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

    /**
     * Set once by getInstance under the class lock.
     */
    private static OkHttpClientManager mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson;
    private final UploadDelegate mUploadDelegate = new UploadDelegate();
    private final DownloadDelegate mDownloadDelegate = new DownloadDelegate();

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // These timeouts apply to every request made through this manager: 15 s to connect, 30 s
        // for each read or write.
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * synchronized so that two threads calling at the same time cannot build two clients.
     */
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
        // A null tag leaves the request untagged.
        Request request = new Request.Builder().url(url).tag(tag).build();
        getInstance().deliveryResult(callback, request, null);
    }

    //******************************* 内部实现 ****************************************

    /**
     * 发出请求；target 不为 null 时把响应体存成该文件，结果是文件的绝对路径
     */
    private void deliveryResult(final ResultCallback callback, final Request request, final File target) {
        // Already on the main thread, onBefore finishes before enqueue. From another thread it is
        // only posted, so it may run after the call has started.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        // enqueue returns at once. Both methods below run on an OkHttp worker thread, never on the
        // main thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFailedCallback(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Non-2xx responses become an IOException here, so they take the same onError
                    // route as network failures.
                    checkSuccessful(response);
                    Object result;
                    if (target != null) {
                        // For downloads the callback's type is ignored: the body goes straight to
                        // the file, and the result is its path.
                        FileUtils.copyInputStreamToFile(response.body().byteStream(), target);
                        result = target.getAbsolutePath();
                    } else {
                        String body = response.body().string();
                        // String callbacks get the raw body. Any other type is parsed by Gson, and
                        // malformed JSON throws into the catch below.
                        result = callback.mType == String.class ? body : mGson.fromJson(body, callback.mType);
                    }
                    // Gson returns null for an empty body, so this reports an error instead of
                    // calling onResponse with null.
                    if (result == null) {
                        throw new IOException("empty response from " + request.urlString());
                    }
                    sendSuccessCallback(result, callback);
                } catch (Exception e) {
                    // On any failure the target file is deleted, so a failed download leaves no
                    // partial file.
                    if (target != null) {
                        target.delete();
                    }
                    sendFailedCallback(response.request(), e, callback);
                }
            }
        });
    }

    private static void checkSuccessful(Response response) throws IOException {
        if (!response.isSuccessful()) {
            // The unread body is closed before throwing, so its connection is released.
            response.body().close();
            throw new IOException("HTTP " + response.code() + " for " + response.request().urlString());
        }
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline on the main thread to avoid a needless post; from any other thread it posts.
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
                // finally guarantees onAfter even if onError throws. That exception still
                // propagates on the main thread afterwards.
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
            // The raw callback type lets any Object reach onResponse(T); the stored mType is what
            // keeps the result matching T.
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

    private static MediaType guessMediaType(String fileName) {
        // Looks up the content type from the file name with the JDK's file name map. Unknown
        // extensions fall back to application/octet-stream.
        String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    //******************************* 公共类型 ****************************************

    /**
     * 表单参数
     */
    public static class Param {
        /**
         * Package-private, so UploadDelegate reads the fields directly.
         */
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
        /**
         * Captured once at construction. deliveryResult compares it with String.class and passes
         * it to Gson.
         */
        final Type mType;

        public ResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        /**
         * 子类声明的类型参数；没有时按 String 处理
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Class<?> c = subclass;
            // Walks up to the class that directly extends ResultCallback, so a subclass of a typed
            // callback still finds the declared type. Example: new ResultCallback<List<Item>>(){}
            // yields the ParameterizedType List<Item>.
            while (c.getSuperclass() != null && c.getSuperclass() != ResultCallback.class) {
                c = c.getSuperclass();
            }
            Type superclass = c.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                // A type variable or wildcard can't be resolved here, so like a raw subclass it
                // falls back to String.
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

        /**
         * Receives the String body, the Gson-parsed object, or the file path for downloads.
         */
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
            // FORM makes the body multipart/form-data.
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Param param : params) {
                    // Null values are sent as empty strings rather than skipped, so every param
                    // key appears in the form.
                    builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
                }
            }
            // The file part comes after all the params, and file.getName() is sent as its
            // filename.
            builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(guessMediaType(file.getName()), file));
            Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
            deliveryResult(callback, request, null);
        }
    }

    /**
     * 下载
     */
    public class DownloadDelegate {

        /**
         * 下载到 destDir（不存在时创建），文件名取 url 路径的最后一段；成功时回调文件的绝对路径
         */
        public void downloadAsyn(String url, String destDir, ResultCallback<String> callback) {
            String name = Uri.parse(url).getLastPathSegment();
            // Unlike getAsyn, this request carries no tag.
            deliveryResult(callback, new Request.Builder().url(url).build(),
                    new File(destDir, TextUtils.isEmpty(name) ? "download" : name));
        }
    }
}
