/*
 * Base activity that sets one start-up order for its subclasses and adds shared screen helpers.
 * onCreate sets the log tag, adds the activity to AppManager, registers a connectivity receiver,
 * then calls the abstract hooks setContentView, findViews, setListener and updateUI in that order.
 * onDestroy undoes that registration and closes any loading dialog that is still open.
 */
package com.prinetix.lib.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.prinetix.lib.R;
import com.prinetix.lib.dialog.LoadingDialog;
import com.prinetix.lib.receiver.NetworkReceiver;
import com.prinetix.lib.utils.AppManager;
import com.prinetix.lib.utils.ToastUtils;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

/**
 * 应用程序Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set from the runtime class, so a subclass such as ChoosePicActivity logs under its own name;
     * it is null until onCreate runs.
     */
    protected String TAG;

    /**
     * 退出时的时间
     */
    private long exitTime = 0;

    /**
     * 网络状态监听者
     */
    NetworkReceiver receiver;

    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;


    /**
     * Activity 启动
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = getClass().getSimpleName();

        // Level NONE silences the logger, so the lifecycle log calls in this class print nothing
        // while it stays set.
        Logger.init(TAG).setLogLevel(LogLevel.NONE);

        Logger.i("onCreate()");

        /**
         * 将当前的Activity加入管理
         */
        AppManager.getInstance().addActivity(this);

        /**
         * 注册网络监听者
         *
         */
        receiver = new NetworkReceiver();

        // onDestroy unregisters this same receiver instance, so the field must not be replaced
        // between the two calls.
        registerReceiver();


        // The layout must be inflated before ButterKnife.bind, which looks up the bound views in
        // it. The later hooks run after binding, so subclasses can use bound fields there, as
        // ChoosePicActivity's updateUI does.
        setContentView();

        //Butter bind
        ButterKnife.bind(this);

        //findviews
        findViews();

        //setListener
        setListener();

        //update UI
        updateUI();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.i("onDestroy()");

        AppManager.getInstance().finishActivity(this);

        unregisterReceiver();

        // A loading dialog still showing is closed with its screen.
        if (loadingDialog != null) loadingDialog.dismiss();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Logger.i("onPause()");
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("onResume()");
    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger.i("onStart()");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Logger.i("onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.i("onRestart()");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("onNewIntent()");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.i("onSaveInstanceState()");
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.i("onRestoreInstanceState()");
    }


    /**
     * Called only for changes the manifest lets the activity handle itself. Only portrait and
     * landscape are logged; any other orientation value falls through the switch.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int screenOrientation = newConfig.orientation;
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Logger.i("screenOrientation:portait");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Logger.i("screenOrientation:landscape");
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so default menu handling never sees it; every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 默认的监听返回结果
     */
    @Override
    public void onClick(View v) {
        // Any view that has this activity as its click listener ends up in onViewClick.
        onViewClick(v);
    }

    //******************************* abstract methods ****************************************

    protected abstract void setContentView();


    protected abstract void findViews();


    protected abstract void setListener();

    protected abstract void updateUI();

    /**
     * 界面中的View点击回调
     */
    protected abstract void onViewClick(View v);

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }


    /**
     * 设置不显示标题，要在setContentView前调用
     */
    public void setNoTitle() {
        // Because onCreate calls setContentView itself, a subclass must call this before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * 设置全屏
     */
    public void setFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 设置屏幕为竖屏
     */
    public void setScreenPortait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * 设置屏幕为横屏
     */
    public void setScreenLandScape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    /**
     * 通过ID查找到对应的View
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned; an unknown id gives null.
        return (T) this.findViewById(id);
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog(String msg) {
        // Nothing is shown once the activity is finishing. The dialog is created once and reused;
        // only its message changes between calls.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void dismissLoadingDialog() {
        if (!isFinishing() && loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next show builds a new dialog. If the activity is already finishing,
            // the dialog is kept and onDestroy dismisses it.
            loadingDialog = null;
        }
    }


    protected void show(View v) {
        if (v != null && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }


    protected void hide(View v) {
        if (v != null && v.getVisibility() != View.GONE) {
            // GONE, unlike INVISIBLE, also removes the view from the layout.
            v.setVisibility(View.GONE);
        }
    }


    /**
     * 实现双击,退出应用
     */
    public void doubleClickExitApp() {
        // Two presses within 2000 ms exit, and exitTime starts at 0, so the first press always
        // shows the toast. Example: a press at 10000 ms sets exitTime to 10000. A press at 11500
        // (gap 1500) exits, while one at 12001 (gap 2001) shows the toast again. A gap of exactly
        // 2000 exits.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showLongToast(this, R.string.double_click_exit_app);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            AppManager.getInstance().onAppExit();
        }
    }


}
