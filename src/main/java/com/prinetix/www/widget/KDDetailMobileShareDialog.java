/*
 * Shows a share sheet at the bottom of a CompressActivity for a compressed image file, and sends
 * each button to a WeChat, QQ, Weibo or clipboard share. The share text starts from string
 * resources, and the link starts from the constructor's uploadUrl. The WeChat web-page, QZone and
 * copy-link buttons need a link, so when uploadUrl is empty they first upload the file. The upload
 * response fills an Article whose fields replace the share text, link and image path before the
 * chosen share runs. The QQ image and WeChat emoji shares instead copy the local image to a fixed
 * file on external storage.
 */
package com.prinetix.www.widget;

import android.app.Dialog;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prinetix.lib.utils.ClipBoardUtils;
import com.prinetix.lib.utils.ToastUtils;
import com.prinetix.www.R;
import com.prinetix.www.activity.CompressActivity;
import com.prinetix.www.api.Api;
import com.prinetix.www.bean.Article;
import com.prinetix.www.bean.ArticleItemViewEvent;
import com.prinetix.www.bean.UploadPicResponse;
import com.prinetix.www.share.EmojiShareContent;
import com.prinetix.www.share.IShareManager;
import com.prinetix.www.share.QQImageShareContent;
import com.prinetix.www.share.QQShareManager;
import com.prinetix.www.share.ShareContentWebPage;
import com.prinetix.www.share.WechatShareManager;
import com.prinetix.www.utils.DeviceUtils;
import com.prinetix.www.utils.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Handles clicks for every button in its own layout; one instance owns one Dialog for its whole
 * life.
 */
public class KDDetailMobileShareDialog implements View.OnClickListener {
    private Dialog dialog;
    private CompressActivity mcontext;
    private int shareType = 0;
    /**
     * Image that gets uploaded and the default share image; it must be non-null because the
     * constructor reads its path.
     */
    private File file;
    /**
     * Link supplied by the caller; when it is empty, the link-based shares upload the file first.
     * Only the constructor sets it.
     */
    private String uploadUrl;

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImagePath;
    /**
     * Null until an upload succeeds; it then holds the server link and overrides the share fields
     * through initShareContent.
     */
    private Article article;


    public KDDetailMobileShareDialog(CompressActivity context, File file, String uploadUrl) {
        this.mcontext = context;
        this.file = file;
        this.uploadUrl = uploadUrl;
        // Defaults used while nothing has been uploaded: the local file path is the image and
        // uploadUrl is the link.
        shareImagePath = file.getAbsolutePath();

        shareUrl = uploadUrl;
        shareTitle = mcontext.getString(R.string.share_title);
        shareContent = mcontext.getString(R.string.share_des);
        dialog = new Dialog(context, R.style.MyDialogStyle);
        initView();
        // article is still null at this point, so this call keeps the defaults set above.
        initShareContent();
    }

    /**
     * Copies all four share fields from article, including any nulls it holds; with no article it
     * changes nothing.
     */
    private void initShareContent() {
        if (article != null) {
            shareTitle = article.getTitle();
            shareContent = article.getIntro();
            shareUrl = article.getUrl();
            shareImagePath = article.getMainPicPath();
        }
    }

    /**
     * Inflates the share layout with no parent, wires every button to onClick, and pins the dialog
     * window to the bottom of the screen at full display width.
     */
    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mcontext);
        View v = mLayoutInflater.inflate(R.layout.dialog_detail_share, null);
        v.findViewById(R.id.wechatEmoji).setOnClickListener(this);
        v.findViewById(R.id.wechat).setOnClickListener(this);
        v.findViewById(R.id.wechat_circle).setOnClickListener(this);
        v.findViewById(R.id.qq).setOnClickListener(this);
        v.findViewById(R.id.qzone).setOnClickListener(this);
        v.findViewById(R.id.wechat_favourite).setOnClickListener(this);
        v.findViewById(R.id.weibo).setOnClickListener(this);
        v.findViewById(R.id.favourite).setOnClickListener(this);
        v.findViewById(R.id.share_copy).setOnClickListener(this);
        v.findViewById(R.id.cancelShare).setOnClickListener(this);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager wm = mcontext.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        // Display width in pixels, written into the window attributes so the sheet spans the
        // screen.
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
    }

    /**
     * Does nothing while the activity is finishing, and ignores a second call while the dialog is
     * already showing.
     */
    public void show() {
        if (mcontext != null && !mcontext.isFinishing()) {
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * Resets the sticker view's position flag only when the dialog was actually showing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            mcontext.stickerView.setPositionChanged(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons without a case, such as favourite and cancel, only reach the dismiss call below.
        switch (v.getId()) {
            case R.id.wechatEmoji:
                shareToWechatEmoji();
                break;
            case R.id.wechat:
                // With a known link the share runs at once; otherwise it runs from the upload's
                // success callback, after the dialog has already closed.
                if (!TextUtils.isEmpty(this.uploadUrl)) shareToWechat();
                else {
                    uploadPicture(new onUploadFinishListener() {
                        @Override
                        public void onUploadFinish() {
                            shareToWechat();
                        }
                    });
                }
                break;
            case R.id.wechat_circle:
                if (!TextUtils.isEmpty(this.uploadUrl)) shareToWechatMoments();
                else {
                    uploadPicture(new onUploadFinishListener() {
                        @Override
                        public void onUploadFinish() {
                            shareToWechatMoments();
                        }
                    });
                }
                break;
            case R.id.wechat_favourite:
                if (!TextUtils.isEmpty(this.uploadUrl)) shareToWechatFavourite();
                else {
                    uploadPicture(new onUploadFinishListener() {
                        @Override
                        public void onUploadFinish() {
                            shareToWechatFavourite();
                        }
                    });
                }
                break;
            case R.id.weibo:
                shareToWeibo();
                break;
            case R.id.qq:
                shareToQQ();
                break;
            case R.id.qzone:
                if (!TextUtils.isEmpty(this.uploadUrl)) shareToQZone();
                else {
                    uploadPicture(new onUploadFinishListener() {
                        @Override
                        public void onUploadFinish() {
                            shareToQZone();
                        }
                    });
                }
                break;
            case R.id.share_copy:
                if (!TextUtils.isEmpty(this.uploadUrl)) copyLink();
                else {
                    uploadPicture(new onUploadFinishListener() {
                        @Override
                        public void onUploadFinish() {
                            copyLink();
                        }
                    });
                }
                break;
        }
        // Runs after every case, so during an upload the dialog closes before the response arrives
        // and the later share uses the activity as its context.
        dismiss();
    }


    /**
     * Posts the file as the multipart field uploadFile, with the device IMEI as uuid, to the
     * upload endpoint under the tag upload. A loading dialog covers the whole request. On success
     * the first returned URL becomes the share link and the listener runs.
     */
    private void uploadPicture(final onUploadFinishListener listener) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("uuid", DeviceUtils.getImei(mcontext));
        OkHttpClientManager.getUploadDelegate().postAsyn(Api.getRequsetUrl("/article/upload.html"), "uploadFile", file, new OkHttpClientManager.Param[]{param}, new OkHttpClientManager.ResultCallback<UploadPicResponse>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                mcontext.showLoadingDialog(mcontext.getString(R.string.on_uploading));
            }

            @Override
            public void onAfter() {
                super.onAfter();
                mcontext.dismissLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                // The share action is dropped and the user is told.
                Logger.d("onError", e.toString());
                ToastUtils.showLongToast(mcontext, "无法分享");
            }

            @Override
            public void onResponse(UploadPicResponse response) {
                // A null response, null data or an empty list all count as failure. Only the first
                // item's URL is used; for example, a list of two items gives the first one's URL.
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    Article article = new Article();
                    article.setTitle(mcontext.getString(R.string.share_title));
                    article.setIntro(mcontext.getString(R.string.share_des));
                    article.setUrl(response.getData().get(0).getUrl());
                    article.setMainPicPath(file.getAbsolutePath());
                    // Stores the new article in the dialog's field, which the local variable
                    // shadows, so that initShareContent can apply it.
                    KDDetailMobileShareDialog.this.article = article;
                    initShareContent();
                    // Also passes the new link to the activity, then clears the sticker position
                    // flag before the share starts.
                    mcontext.setShareUrl(article.getUrl());
                    mcontext.stickerView.setPositionChanged(false);
                    if (listener != null) listener.onUploadFinish();
                } else {
                    ToastUtils.showLongToast(mcontext, "无法分享");
                }
            }
        }, "upload");
    }

    /**
     * Copies whatever shareUrl holds: the uploaded link after an upload, otherwise the
     * constructor's uploadUrl.
     */
    private void copyLink() {
        ClipBoardUtils.copy(shareUrl, mcontext);
        ToastUtils.showLongToast(mcontext, R.string.copy_success);
    }


    private void shareToQZone() {
        ShareContentWebPage shareData = new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImagePath);
        new QQShareManager(mcontext).share(shareData, 0);
    }

    /**
     * Each WeChat target builds the same web-page content and differs only in the int value and
     * the tag passed to share.
     */
    private void shareToWechatFavourite() {
        ShareContentWebPage shareData = new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImagePath);
        new WechatShareManager(mcontext).share(shareData, 2, "favourite");
    }

    private void shareToWechatMoments() {
        ShareContentWebPage shareData = new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImagePath);
        new WechatShareManager(mcontext).share(shareData, 1, "wechat_circle_share");
    }

    private void shareToWechat() {
        ShareContentWebPage shareData = new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImagePath);
        new WechatShareManager(mcontext).share(shareData, 0, "wechat_share");
    }


    /**
     * Only posts an event; no share content is attached to it.
     */
    private void shareToWeibo() {
        mcontext.stickerView.setPositionChanged(false);
        EventBus.getDefault().post(new ArticleItemViewEvent(5, null));
    }

    private void shareToQQ() {
        mcontext.stickerView.setPositionChanged(false);
        // A fixed file name, so each QQ or emoji share overwrites the last copy. If the copy
        // fails, nothing is shared.
        File desFile = new File(Environment.getExternalStorageDirectory() + File.separator + "share.gif");
        try {
            // Throws IOException if the source cannot be read or the target cannot be written; the
            // catch then stops the method before any share.
            FileUtils.copyFile(new File(shareImagePath), desFile);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showLongToast(mcontext, R.string.share_failed);
            return;
        }
        IShareManager manager = new QQShareManager(mcontext);
        manager.share(new QQImageShareContent("intro", desFile.getAbsolutePath()), 1);
    }

    /**
     * Same copy-to-share.gif step as shareToQQ, then shares the copy as a WeChat emoji, passing
     * its path for both path arguments.
     */
    private void shareToWechatEmoji() {
        mcontext.stickerView.setPositionChanged(false);
        File desFile = new File(Environment.getExternalStorageDirectory() + File.separator + "share.gif");
        try {
            FileUtils.copyFile(new File(shareImagePath), desFile);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showLongToast(mcontext, R.string.share_failed);
            return;
        }
        WechatShareManager wechatShareManager = new WechatShareManager(mcontext);
        wechatShareManager.share(new EmojiShareContent("title", "intro", desFile.getAbsolutePath(), desFile.getAbsolutePath(), null), 0, "emoji");
    }

    /**
     * Callback run only after a successful upload has updated the share fields.
     */
    public interface onUploadFinishListener {
        void onUploadFinish();
    }
}
