/*
 * Lets the user drop an animated GIF sticker onto a photo and share the merged animation. updateUI
 * shows the photo named by the "filepath" extra, lays a StickerView over it and fetches sticker
 * categories into gifContainer. An EventBus event of type 4 then puts the chosen GIF on the
 * sticker. Pressing share runs DownloadTileToCacheTask, which downloads that GIF, draws each of
 * its frames over the photo through the sticker's matrix and encodes a new GIF file. On Wi‑Fi the
 * file is uploaded to get a link; otherwise it goes to a mobile share dialog, and a type 5 event
 * runs Weibo authorization that then posts currentFile.
 */
package com.prinetix.www.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TimingLogger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.prinetix.lib.activity.BaseActivity;
import com.prinetix.lib.utils.NetWorkUtils;
import com.prinetix.lib.utils.ToastUtils;
import com.prinetix.www.R;
import com.prinetix.www.adapter.GifGridAdapter;
import com.prinetix.www.api.Api;
import com.prinetix.www.bean.Article;
import com.prinetix.www.bean.ArticleDetailView;
import com.prinetix.www.bean.ArticleItemView;
import com.prinetix.www.bean.ArticleItemViewEvent;
import com.prinetix.www.bean.GifTypesResponse;
import com.prinetix.www.bean.UploadPicResponse;
import com.prinetix.www.gif.AnimatedGifEncoder;
import com.prinetix.www.gif.CommonUtil;
import com.prinetix.www.gif.GifHelper;
import com.prinetix.www.share.AccessTokenKeeper;
import com.prinetix.www.thirdparty.UMeng;
import com.prinetix.www.utils.BitmapUtils;
import com.prinetix.www.utils.CameraUtils;
import com.prinetix.www.utils.DeviceUtils;
import com.prinetix.www.utils.OkHttpClientManager;
import com.prinetix.www.utils.ScreenUtils;
import com.prinetix.www.utils.SettingUtils;
import com.prinetix.www.widget.GDTAdView;
import com.prinetix.www.widget.GifHolder;
import com.prinetix.www.widget.GuideOperationDialog;
import com.prinetix.www.widget.KDDetailMobileShareDialog;
import com.prinetix.www.widget.KDDetailShareDialog;
import com.prinetix.www.widget.MyGridView;
import com.prinetix.www.widget.Topbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.isming.sticker.library.StickerView;

/**
 * Registered with EventBus between onCreate and onDestroy, and set as the more-GIF click receiver
 * of every GifHolder it creates.
 */
public class CompressActivity extends BaseActivity implements GifHolder.IOnMoreGifClick {

    @Bind(R.id.sourcePic)
    ImageView sourcePic;
    @Bind(R.id.placeHolder)
    ImageView placeHolder;
    @Bind(R.id.topbar)
    Topbar topbar;
    @Bind(R.id.gifContainer)
    LinearLayout gifContainer;
    @Bind(R.id.gifGrid)
    MyGridView gifGrid;
    GifGridAdapter adapter;
    @Bind(R.id.popGrid)
    ImageView popGrid;
    @Bind(R.id.dimissGrid)
    ImageView dimissGrid;
    GifTypesResponse gifTypesResponse;
    @Bind(R.id.bottomLayout)
    LinearLayout bottomLayout;
    /**
     * GIF chosen by the last type 4 event. The share button uses its path and size to start a
     * merge, and while it is null a share press starts no merge.
     */
    ArticleItemView articleItemView;
    /**
     * Background photo path from the intent. compress decodes this file again for every merge, so
     * it must still be readable at share time.
     */
    private String filePath = null;
    /**
     * Most recent merged GIF, set only when DownloadTileToCacheTask produced an existing file. The
     * share button reuses it while the sticker hasn't moved, and Weibo authorization posts it.
     */
    private File currentFile;
    /**
     * Token from the last completed Weibo authorization; shareGifToWeibo builds its StatusesAPI
     * with it, so it is set before that call.
     */
    private Oauth2AccessToken mAccessToken;
    private WeiboAuth mWeiboAuth;
    /**
     * Created anew on each type 5 event; onActivityResult forwards results to it while it is
     * non-null.
     */
    private SsoHandler mSsoHandler;
    public StickerView stickerView;
    /**
     * Link returned by the upload endpoint. It stays null until an upload succeeds, so the mobile
     * share dialog may receive null.
     */
    private String shareUrl;
    /**
     * True while bottomLayout is slid up over the screen. In that state the top bar's share and
     * back buttons do nothing, and system back collapses the panel instead.
     */
    boolean isGridPop = false;
    /**
     * oldHeight keeps bottomLayout's height from before expanding so that collapsing can restore
     * it; oldTop is recorded at the same moment.
     */
    int oldTop = 0;
    int oldHeight = 0;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; onEventMainThread receives events only between the
        // two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_compress);
    }

    @Override
    protected void findViews() {


    }

    @Override
    protected void setListener() {


    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void updateUI() {
        filePath = getIntent().getStringExtra("filepath");
        if (TextUtils.isEmpty(filePath)) {
            finish();
        } else {
            // Decoded at full size for display. compress decodes the same file again as the
            // background of every merged frame.
            Bitmap bmp = BitmapFactory.decodeFile(filePath);
            sourcePic.setImageBitmap(bmp);
        }
        /**
         * 贴纸
         */
        stickerView = new StickerView(this);
        // The sticker is added to sourcePic's parent with MATCH_PARENT in both directions, so it
        // covers the photo and can be dragged anywhere over it.
        stickerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) sourcePic.getParent()).addView(stickerView, params);
        topbar.getTitle().setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_kuaidong, 0, 0, 0);
        topbar.getLeftView().setText(R.string.last_step);
        topbar.getRightView().setText(R.string.share);
        topbar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The existing merged file is reused only if one exists and the sticker hasn't
                // moved since it was made; a successful upload clears the moved flag. Example:
                // share, upload succeeds, then share again without moving, and the dialog opens at
                // once with the same file and link.
                if (currentFile != null && !stickerView.isPositionChanged()) {

                    Article article = new Article();
                    article.setTitle(getString(R.string.share_title));
                    article.setIntro(getString(R.string.share_des));
                    article.setUrl(shareUrl);
                    article.setMainPicPath(currentFile.getAbsolutePath());
                    // On Wi‑Fi the full share dialog is used with the article; otherwise the
                    // mobile dialog gets the file and the stored link directly.
                    if (NetWorkUtils.isWifiConnected(CompressActivity.this)) {
                        new KDDetailShareDialog(CompressActivity.this, article).show();
                    } else {
                        new KDDetailMobileShareDialog(CompressActivity.this, currentFile, shareUrl)
                                .show();
                    }
                } else {
                    // A new merge is needed here. It is skipped when no sticker is placed, and
                    // nothing starts while the GIF panel is expanded.
                    if (!stickerView.hasSticker()) {
                        ToastUtils.showLongToast(CompressActivity.this, "您还没有添加gif贴纸呢");
                    } else {
                        if (!isGridPop) {
                            if (articleItemView != null) {
                                // Width and height travel as strings because every AsyncTask
                                // parameter here is a String. doInBackground parses them back into
                                // the download size for Glide.
                                new DownloadTileToCacheTask().execute(articleItemView.getGifPath(), String.valueOf(articleItemView.getWidth()), String.valueOf(articleItemView.getHeight()));

                            }
                            UMeng.statEvent(CompressActivity.this, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_SHARE);
                        }

                    }
                }
            }
        });
        topbar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the panel is expanded, so the top bar's back cannot leave the
                // screen then.
                if (!isGridPop) {
                    finish();
                    UMeng.statEvent(CompressActivity.this, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_BACKFORWARD);
                }
            }
        });
        /**
         * 列表
         */
        getData();

        // Automatic update popups are turned off, so the listener below decides: only status 0
        // shows the update dialog, and every other status is silently dropped.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(CompressActivity.this, updateInfo);
                        break;
                    default:
                        break;
                }
            }
        });
        UmengUpdateAgent.update(this);
        /**
         *微博
         */
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write," +
                        "statuses_to_me_read,follow_app_official_microblog," + "invitation_write");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name is the class's simple name, so onPageStart in onResume and onPageEnd here
        // bracket each visible period under one name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * The icon drawable becomes the watermark at the GIF's own size. placeHolder is then centred
     * at that same size while Glide loads, and hidden on success or failure. Both listener methods
     * return false, so Glide continues its normal handling and on success the drawable is set into
     * stickerView.
     */
    private void setupSticker(StickerView stickerView, ArticleItemView itemView) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        stickerView.setWaterMark(bitmap, itemView.getWidth(), itemView.getHeight());
        placeHolder.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) placeHolder.getLayoutParams();
        params.width = itemView.getWidth();
        params.height = itemView.getHeight();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        placeHolder.setLayoutParams(params);
        // override fixes the decoded size to the item's width and height, the same size
        // DownloadTileToCacheTask later requests for the merge.
        Glide.with(this)
                .load(itemView.getGifPath())
                .override(itemView.getWidth(), itemView.getHeight())
                .dontAnimate()
                .fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        ToastUtils.showLongToast(CompressActivity.this, "下载gif失败，请检查网络后重试");
                        placeHolder.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean
                                                           isFromMemoryCache, boolean isFirstResource) {
                        placeHolder.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(stickerView);
    }

    private void getData() {
        String url = Api.getRequsetUrl("/article/list.html");
        // onBefore and onAfter wrap the request in the loading dialog. onResponse adds one
        // GifHolder per category to gifContainer, and onError only logs and shows a network toast.
        OkHttpClientManager.getAsyn(url,
                new OkHttpClientManager.ResultCallback<GifTypesResponse>() {

                    @Override
                    public void onBefore(com.squareup.okhttp.Request request) {
                        super.onBefore(request);
                        Logger.d("loading...");
                        showLoadingDialog(getString(R.string.on_loading));
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        Logger.d("onAfter");
                        dismissLoadingDialog();
                        // The guide dialog appears once per install. The preference is set to true
                        // before the dialog is shown, the first time onAfter runs, regardless of
                        // what the response held.
                        if (!SettingUtils.getSharedPreferences(CompressActivity.this, "show_operate_guide", false)) {
                            SettingUtils.setEditor(CompressActivity.this, "show_operate_guide", true);
                            new GuideOperationDialog(CompressActivity.this).show();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Logger.d(e.toString());
                        ToastUtils.showLongToast(CompressActivity.this, R.string.please_check_network);
                    }

                    @Override
                    public void onResponse(GifTypesResponse response) {
                        // A response is used only with code "0" and a non-empty data list;
                        // anything else leaves the container without entries and without a
                        // message.
                        if (response != null && response.getCode().equals("0")
                                && response.getData() != null && !response.getData().isEmpty()) {
                            gifTypesResponse = response;
                            for (int i = 0; i < response.getData().size(); i++) {
                                GifHolder holder = new GifHolder(CompressActivity.this);
                                holder.setDetailView(response.getData().get(i));
                                holder.setOnMoreGifClick(CompressActivity.this);
                                gifContainer.addView(holder);
                            }
                            // The ad view is appended after the categories only when the stored
                            // "show_ad" value is at least 3. For example, 2 adds nothing and 3
                            // adds it.
                            if (SettingUtils.getSharedPreferences(CompressActivity.this, "show_ad", 0) >= 3) {
                                GDTAdView adView = new GDTAdView(CompressActivity.this);
                                gifContainer.addView(adView);
                            }
                        }
                    }
                });

    }

    @Override
    public void onMoreGifClick(ArticleDetailView articleDetailView) {
        if (adapter == null) {
            adapter = new GifGridAdapter(CompressActivity.this, articleDetailView.getItemViewList());
            gifGrid.setAdapter(adapter);
        } else {
            adapter.setFavs(articleDetailView.getItemViewList());
        }
        gifGrid.setVisibility(View.VISIBLE);
        dimissGrid.setVisibility(View.VISIBLE);
        gifContainer.setVisibility(View.GONE);

    }

    /**
     * EventBus delivers this on the main thread, so it may touch views. Type 4 carries a chosen
     * GIF and type 5 starts Weibo authorization; other types are ignored.
     */
    public void onEventMainThread(ArticleItemViewEvent event) {
        switch (event.getType()) {
            case 4:
                // Assigned before the null check, so an event without an item clears any earlier
                // choice and a later share starts no merge.
                articleItemView = event.getArticleItemView();
                if (articleItemView != null) {
                    setupSticker(stickerView, articleItemView);
                }
                break;
            case 5:
                mSsoHandler = new SsoHandler(this, mWeiboAuth);
                // currentFile is captured now. If it is null or missing, shareGifToWeibo reports
                // failure after authorization completes.
                mSsoHandler.authorize(new AuthListener(currentFile));//弹出授权页面
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 微博
         */
        if (mSsoHandler != null) {
            // Weibo single sign-on returns through the activity result, and forwarding it here is
            // what lets the SDK call AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    @OnClick(value = {R.id.sourcePic, R.id.topbar, R.id.popGrid, R.id.dimissGrid})
    public void onClick(View view) {
        // ButterKnife routes clicks on four views here. sourcePic and topbar reach this switch but
        // match no case.
        switch (view.getId()) {
            case R.id.popGrid:
                if (!isGridPop) {
                    isGridPop = true;
                    // Expanding moves bottomLayout up by its own top offset, so its top edge meets
                    // the parent's top; a top of 900 px gives translationY -900. The target value
                    // is read when the animator is built, before onAnimationStart changes the
                    // height.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLayout, "translationY", -bottomLayout.getTop());
                    anim.setDuration(300);
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            oldTop = bottomLayout.getTop();
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                            oldHeight = bottomLayout.getHeight();
                            // The height becomes screen height minus status bar height, so the
                            // raised panel fills the screen below the status bar. Example: 1920
                            // minus 50 gives 1870. oldHeight is saved just before this for the
                            // collapse.
                            params.height = BitmapUtils.getScreenSize()[1] - ScreenUtils.getStatusHeight(CompressActivity.this);
                            bottomLayout.setLayoutParams(params);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            popGrid.setImageResource(R.drawable.shouhuiquanbu);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    anim.start();
                    UMeng.statEvent(this, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_UP);
                } else {
                    isGridPop = false;
                    // Collapsing animates translation back to 0 and restores oldHeight only in
                    // onAnimationEnd, so the panel keeps its full height until it has slid down.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0);
                    anim.setDuration(300);
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            popGrid.setImageResource(R.drawable.tanchuquanbu);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                            params.height = oldHeight;
                            bottomLayout.setLayoutParams(params);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    anim.start();
                    UMeng.statEvent(this, UMeng.Event1_2_3.CLICK_COMPRESS_ACTIVITY_DOWN);
                }
                break;
            case R.id.dimissGrid:
                // Returns from one category's grid to the category list and hides the button that
                // triggered it.
                gifGrid.setVisibility(View.GONE);
                dimissGrid.setVisibility(View.GONE);
                gifContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isGridPop) {
            // Simulating the popGrid click runs the same collapse animation and resets isGridPop,
            // so back closes the panel instead of leaving the screen.
            popGrid.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Writes the bytes to fileName inside filePath, creating missing directories, and returns the
     * file. An existing file of that name is overwritten. If any step throws, it returns null, and
     * both streams are closed in finally either way.
     */
    public static File getFile(byte[] bfile, String filePath, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
            file = new File(filePath, fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 编码
     */
    private byte[] compress(GifHelper.GifFrame[] frams, Matrix matrix, String filepath) {
        // Builds the merged animation in memory. Each sticker frame is drawn onto a fresh copy of
        // the photo through the scaled sticker matrix and added as one frame, and setRepeat(0)
        // makes the result loop without end.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(bos);
        Bitmap bg = BitmapFactory.decodeFile(filepath);
        Logger.d("compress", bg.getWidth() + "," + bg.getHeight());
        encoder.setRepeat(0);
        // Copying leaves stickerView's own matrix untouched by the scaling below.
        Matrix m = new Matrix(matrix);
        // The sticker matrix is in screen pixels, and scaling by PHOTO_WIDTH over screen width
        // maps it onto the photo. Example: if PHOTO_WIDTH were 1080 on a 720 px wide screen, the
        // factor is 1.5, so a sticker at x 100 lands at x 150.
        m.postScale(CameraUtils.PHOTO_WIDTH / (float) BitmapUtils.getScreenSize()[0], CameraUtils.PHOTO_WIDTH / (float) BitmapUtils.getScreenSize()[0]);
        for (int i = 0; i < frams.length; i++) {
            Bitmap child = frams[i].image;
            encoder.addFrame(combineBitmap(bg, child, m));
        }
        encoder.finish();
        return bos.toByteArray();
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the background, with the foreground drawn over it
     * through matrix. Parts mapped outside the background are cut off, and a null background
     * yields null.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, Matrix matrix) {

        if (background == null) {
            return null;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        Bitmap newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newmap);

        canvas.drawBitmap(background, 0, 0, null);

        canvas.drawBitmap(foreground, matrix, null);

        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存

        canvas.restore();

        return newmap;
    }

    /**
     * Keeps the file chosen when authorization began, so the post after a successful login shares
     * that file.
     */
    class AuthListener implements WeiboAuthListener {
        private File file;

        public AuthListener(File file) {
            this.file = file;
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session is saved and used to post; an invalid one, a cancel or an SDK
            // error each end with the failure toast.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(CompressActivity.this, mAccessToken);
                ToastUtils.showShortToast(CompressActivity.this, R.string.auth_success);
                shareGifToWeibo(file);
            } else {
                String code = values.getString("code");
                String message = "msg";
                if (!TextUtils.isEmpty(code)) {
                    message += "\nObtained the code: " + code;
                }
                ToastUtils.showShortToast(CompressActivity.this, R.string.auth_failed);
            }
        }

        @Override
        public void onCancel() {
            ToastUtils.showShortToast(CompressActivity.this, R.string.auth_failed);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtils.showShortToast(CompressActivity.this, R.string.auth_failed);
        }
    }

    private void shareGifToWeibo(File file) {
        // A null or deleted file ends with a failure toast before any request is built.
        if (file == null || !file.exists()) {
            ToastUtils.showShortToast(CompressActivity.this, R.string.share_failed);
        } else {
            StatusesAPI api = new StatusesAPI(mAccessToken);
            // Uploads the share text, the download address and the file as one status using
            // mAccessToken. The success callback switches to the UI thread before showing its
            // toast.
            api.upload(getResources().getString(R.string.share_title) + "," + getResources().getString(R.string.share_des) + ",下载地址：" + getResources().getString(R.string.download_url), file.getAbsolutePath(), "", "", new com.sina.weibo.sdk.net.RequestListener() {
                @Override
                public void onComplete(String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLongToast(CompressActivity.this, R.string.share_success);
                        }
                    });

                }

                @Override
                public void onComplete4binary(ByteArrayOutputStream byteArrayOutputStream) {

                }

                @Override
                public void onIOException(IOException e) {
                    ToastUtils.showLongToast(CompressActivity.this, R.string.share_failed);
                    Logger.e("share:" + e.toString());
                }

                @Override
                public void onError(WeiboException e) {
                    ToastUtils.showLongToast(CompressActivity.this, R.string.share_failed);
                    Logger.e("share:" + e.toString());
                }
            });
        }
    }
    /**
     * 分享前先下载
     */
    private class DownloadTileToCacheTask extends AsyncTask<String, Void, File> {
        /**
         * Records how long each stage of doInBackground takes; the splits are dumped to the log
         * only when the whole merge finishes.
         */
        TimingLogger logger = new TimingLogger(getClass().getSimpleName(), "time");

        public DownloadTileToCacheTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute, covering download, decode and
            // encode.
            showLoadingDialog(getString(R.string.on_loading));
        }

        @Override
        protected void onPostExecute(final File file) {
            super.onPostExecute(file);
            dismissLoadingDialog();
            if (file != null && file.exists()) {
                currentFile = file;
                if (NetWorkUtils.isWifiConnected(CompressActivity.this)) {
                    OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("uuid", DeviceUtils.getImei(CompressActivity.this));
                    OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{param1};
                    OkHttpClientManager.getUploadDelegate()
                            .postAsyn(Api.getRequsetUrl("/article/upload.html"), "uploadFile", file, params,
                                    new OkHttpClientManager.ResultCallback<UploadPicResponse>() {

                                        @Override
                                        public void onBefore(com.squareup.okhttp.Request request) {
                                            super.onBefore(request);
                                            showLoadingDialog(getString(R.string.on_uploading));
                                        }

                                        @Override
                                        public void onAfter() {
                                            super.onAfter();
                                            dismissLoadingDialog();

                                        }

                                        @Override
                                        public void onError(Request request, Exception e) {
                                            Logger.d("onError", e.toString());
                                            ToastUtils.showLongToast(CompressActivity.this, "无法分享");
                                        }

                                        @Override
                                        public void onResponse(UploadPicResponse detailResponse) {
                                            // The first entry's url becomes both the article link
                                            // and shareUrl; an empty or missing list is treated as
                                            // failure.
                                            if (detailResponse != null && detailResponse.getData() != null && !detailResponse.getData().isEmpty()) {

                                                Article article = new Article();
                                                article.setTitle(getString(R.string.share_title));
                                                article.setIntro(getString(R.string.share_des));
                                                article.setUrl(detailResponse.getData().get(0).getUrl());
                                                article.setMainPicPath(file.getAbsolutePath());
                                                shareUrl = detailResponse.getData().get(0).getUrl();
                                                // Clearing the flag is what lets the next share
                                                // press take the reuse path with currentFile and
                                                // this link.
                                                stickerView.setPositionChanged(false);
                                                new KDDetailShareDialog(CompressActivity.this, article).show();
                                            } else {
                                                ToastUtils.showLongToast(CompressActivity.this, "无法分享");
                                            }
                                        }
                                    }, "upload");
                } else {
                    if (NetWorkUtils.isMobileConnected(CompressActivity.this)) {
                        new KDDetailMobileShareDialog(CompressActivity.this, file, shareUrl).show();
                    } else {
                        ToastUtils.showLongToast(CompressActivity.this, "暂无网络，无法分享");
                    }
                }
            } else {
                ToastUtils.showLongToast(CompressActivity.this, "合成失败，请重试");


            }

        }

        @Override
        protected File doInBackground(String... params) {
            logger.addSplit("getfile");
            FutureTarget<File> future = Glide.with(getApplicationContext())
                    .load(params[0])
                    .downloadOnly(Integer.parseInt(params[1]), Integer.parseInt(params[2]));
            File destFile = null;
            try {
                // future.get blocks this worker thread until the download finishes, which is why
                // the work runs here and not on the main thread.
                File file = future.get();
                logger.addSplit("downfile");
                InputStream is = new FileInputStream(file);
                logger.addSplit("readfile");
                GifHelper.GifFrame[] frames = CommonUtil.getGif(is);
                logger.addSplit("decodefile");
                // The sticker matrix is read at this moment, so the sticker's position when this
                // line runs is what gets merged.
                destFile = getFile(compress(frames, stickerView.getImgMatrix(), filePath), Environment.getExternalStorageDirectory() + File.separator, "test.gif");
                logger.addSplit("compressfile");
                logger.dumpToLog();
                Logger.d("compress", "success:" + destFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return destFile;
        }

    }
}
