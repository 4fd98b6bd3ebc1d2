/*
 * Screen that starts a picture pick or an app share. On create it asks for storage, camera and
 * phone-state permissions and registers on the event bus. Before that, the base class has already
 * bound the views and started a pulsing alpha animation on choosePic. Taps open a picture chooser
 * or a share dialog, each logged as an analytics event. A photo coming back through
 * onActivityResult is passed on to CompressActivity, and an event of type 6 asks for the
 * permissions again.
 */
package com.prinetix.www.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.prinetix.lib.activity.BaseActivity;
import com.prinetix.www.R;
import com.prinetix.www.bean.Event;
import com.prinetix.www.thirdparty.UMeng;
import com.prinetix.www.utils.CameraUtils;
import com.prinetix.www.widget.ChoosePictureDialog;
import com.prinetix.www.widget.KDAppShareDialog;
import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.annotation.PermissionDenied;
import com.example.captain_miao.grantap.annotation.PermissionGranted;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class ChoosePicActivity extends BaseActivity {

    @Bind(R.id.choosePic)
    ImageView choosePic;

    @Bind(R.id.shareToFreind)
    Button shareToFreind;

    @Bind(R.id.addPic)
    ImageView addPick;

    @Bind(R.id.addPicText)
    TextView addPicText;

    /**
     * Single-entry arrays; only index 0 of each is read.
     */
    String[] sdcardPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String[] cameraPermission = {Manifest.permission.CAMERA};
    String[] settingsPermission = {Manifest.permission.WRITE_SETTINGS};
    String[] readPhonePermission = {Manifest.permission.READ_PHONE_STATE};

    private ValueAnimator animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already inflated and bound the layout and started the animation by
        // the time permissions are asked for.
        super.onCreate(savedInstanceState);
        requestPermissions();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // animator is set in updateUI, which the base onCreate always calls, so it is non-null
        // here. Cancelling stops the infinite repeat from updating choosePic after destroy.
        animator.cancel();
        // Pairs with the register in onCreate; without it the bus keeps delivering events to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event bus delivers this on the main thread, by its method-name convention. Only type 6
     * is acted on; other types are ignored.
     */
    public void onEventMainThread(Event event) {
        //重新请求权限
        if (event.getType() == 6) {
            requestPermissions();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_pic);
    }

    /**
     * Fields are bound by ButterKnife and clicks arrive through onClick, so these hooks have
     * nothing to do.
     */
    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
        // The alpha of choosePic pulses between 0.2 and 1: 1500 ms up, then 1500 ms back,
        // repeating until the screen is destroyed.
        animator = ValueAnimator.ofFloat(0.2f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0.2 to 1 and is used directly as the alpha.
                float frac = (float) animation.getAnimatedValue();
                choosePic.setAlpha(frac);
            }
        });
        animator.setDuration(1500);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();

    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * This override replaces the base onClick, so clicks on these ids are handled here rather than
     * in onViewClick.
     */
    @OnClick({R.id.addPic, R.id.shareToFreind, R.id.addPicText})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addPic:
            // addPic and addPicText share one action, so either one opens the same chooser dialog.
            case R.id.addPicText:
                new ChoosePictureDialog(ChoosePicActivity.this).show();
                UMeng.statEvent(this, UMeng.Event1_2_3.CLICK_CHOOSE_ACTIVITY_CHOOSE);
                break;
            case R.id.shareToFreind:
                KDAppShareDialog shareDialog = new KDAppShareDialog(ChoosePicActivity.this, null);
                shareDialog.show();
                UMeng.statEvent(this, UMeng.Event1_2_3.CLICK_CHOOSE_ACTIVITY_SHARE);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is recorded before the session pause, the reverse of onResume. Both calls use
        // the class's simple name as the page name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handed to CameraUtils along with a listener. When the listener gets a
        // path, CompressActivity is started.
        CameraUtils.onActivityResult(this, requestCode, resultCode, data, new CameraUtils.GetPhotoListener() {

            @Override
            public void onGetPhoto(String avatarPath) {
                Intent compressIntent = new Intent(ChoosePicActivity.this, CompressActivity.class);
                // An empty or null path still starts CompressActivity, only without the "filepath"
                // extra.
                if (!TextUtils.isEmpty(avatarPath)) compressIntent.putExtra("filepath", avatarPath);
                startActivity(compressIntent);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Defers to the base, which logs portrait or landscape changes.
        super.onConfigurationChanged(newConfig);

    }

    @PermissionGranted()
    public void permissionGranted() {
    }

    @PermissionDenied()
    public void permissionDenied() {

    }

    /**
     * Called from onCreate and again for each type-6 event, so the request can run several times
     * for one screen.
     */
    private void requestPermissions() {
        // Asks for storage, camera and phone-state permissions together. Write-settings is no
        // runtime permission and a request for it is always denied, so it is not asked. Only a
        // denial gives feedback, as a short toast.
        CheckPermission
                .from(this)
                .setPermissions(sdcardPermission[0], cameraPermission[0], readPhonePermission[0])
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->快动->权限 中开启存储空间和相册拍照等权限，以正常使用快动功能。拒绝授权将无法使用表情制件分享功能。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText(R.string.cancel)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                    }

                    @Override
                    public void permissionDenied() {
                        // Shown on every denial, including a repeat request after a type-6 event.
                        Toast.makeText(ChoosePicActivity.this, "拒绝授权将无法使用表情制件分享功能。", Toast.LENGTH_SHORT).show();
                    }

                })
                .check();
    }

}
