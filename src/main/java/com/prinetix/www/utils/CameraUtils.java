/*
 * Gets a photo from the gallery or the camera and makes a JPEG copy of it, 360 pixels wide, in the
 * cache. The caller starts getAvatarFromAlbum or getAvatarFromCamera, which check permissions and
 * launch the picker with a fixed request code. The caller then passes its own activity result to
 * onActivityResult here, which matches the request code. decodeUri then reads the image at a
 * reduced sample size, and saveScaled resizes and writes it. The saved path goes to the listener,
 * or a toast is shown on failure. The camera shot and the copy each use one fixed file, so each
 * new photo overwrites the previous one.
 */
package com.prinetix.www.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.prinetix.lib.utils.ToastUtils;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从相册或相机取图片，得到一份 360 像素宽的副本（JPEG，放在缓存目录）
 */
public class CameraUtils {

    /**
     * 相册的请求码
     */
    public static final int REQUEST_CODE_ALBUM = 101;
    /**
     * 相机的请求码
     */
    public static final int REQUEST_CODE_CAMERA = 102;
    /**
     * 副本的宽度（像素）
     */
    public static final int PHOTO_WIDTH = 360;

    /**
     * Called with the absolute path of the saved 360-pixel copy.
     */
    public interface GetPhotoListener {
        void onGetPhoto(String path);
    }

    /**
     * 打开相册选图，需要存储权限，没有时抛出 SecurityException
     */
    public static void getAvatarFromAlbum(Activity activity) {
        checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 打开相机拍照（照片存到外部存储的 kd_camera.jpg），需要相机和存储权限，没有时抛出 SecurityException
     */
    public static void getAvatarFromCamera(Activity activity) {
        checkPermission(activity, Manifest.permission.CAMERA);
        checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size shot to this file instead of returning it in the
        // result Intent, and onActivityResult reads the same path back for REQUEST_CODE_CAMERA.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
        start(activity, intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 处理相册或相机的返回：成功时缩放成 360 像素宽，保存后回调保存的路径
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, GetPhotoListener listener) {
        // A cancelled or failed result is ignored silently: there is no toast and no callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap source;
        if (requestCode == REQUEST_CODE_ALBUM) {
            // An OK album result with no data uri is dropped the same way, without a toast.
            if (data == null || data.getData() == null) {
                return;
            }
            source = decodeUri(activity, data.getData());
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            // The camera result carries no uri of its own, so the photo is read from the file that
            // was passed as EXTRA_OUTPUT.
            source = decodeUri(activity, Uri.fromFile(getCameraFile()));
        } else {
            // Request codes other than these two belong to the caller and are left alone.
            return;
        }
        // A null path here covers both an image that could not be decoded and a failed save, and
        // both give the same retry toast.
        String path = source == null ? null : saveScaled(activity, source);
        if (path == null) {
            ToastUtils.showLongToast(activity, "读取图片失败，请重试");
        } else if (listener != null) {
            listener.onGetPhoto(path);
        }
    }

    private static void checkPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("permission not granted: " + permission);
        }
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            // If no app can handle the intent, a toast replaces the ActivityNotFoundException and
            // no result will arrive.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLongToast(activity, "没有找到可用的应用");
        }
    }

    private static File getCameraFile() {
        return new File(Environment.getExternalStorageDirectory(), "kd_camera.jpg");
    }

    /**
     * 读出图片（file:// 直接读文件，其他经 ContentResolver），按 2 的幂缩小解码，解码后宽度不小于 360
     */
    private static Bitmap decodeUri(Context context, Uri uri) {
        try (InputStream is = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            // The whole image is buffered once, so the same bytes can be decoded twice: first for
            // bounds, then for pixels.
            byte[] bytes = IOUtils.toByteArray(is);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: it fills outWidth without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            // The sample size doubles while halving once more would still leave at least 360
            // pixels. Example: with outWidth 1000, 1000/2=500 gives sample 2, then 1000/4=250
            // stops, so the image is decoded 500 wide. A 200-wide image keeps sample 1.
            while (options.outWidth / (sample * 2) >= PHOTO_WIDTH) {
                sample *= 2;
            }
            // A fresh Options object resets inJustDecodeBounds, so this decode returns real
            // pixels. For bytes that aren't an image it returns null.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 缩放成 360 像素宽（保持宽高比），以 JPEG 存到缓存目录 kd/photo.jpg，返回路径；失败时返回 null
     */
    private static String saveScaled(Context context, Bitmap source) {
        // The height keeps the aspect ratio. Example: 500x250 gives 250*360/500=180. The floor of
        // 1 stops an extremely wide image from rounding to height 0.
        int height = Math.max(1, Math.round(source.getHeight() * (float) PHOTO_WIDTH / source.getWidth()));
        // The result is always exactly PHOTO_WIDTH wide, so images narrower than 360 are scaled
        // up.
        Bitmap scaled = Bitmap.createScaledBitmap(source, PHOTO_WIDTH, height, true);
        // The fixed name means each call overwrites the previous copy. A caller that needs to keep
        // one must move it before the next photo.
        File file = new File(CacheUtils.getCacheDirectory(context, true, "kd"), "photo.jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // compress returning false also yields null, which the caller reports with the same
            // failure toast.
            return scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
