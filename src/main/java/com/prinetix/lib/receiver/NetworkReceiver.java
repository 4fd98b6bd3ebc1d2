/*
 * Handles connectivity-change broadcasts and shows a long toast whenever the device ends up
 * without a connected network. When a network is up, or for any other broadcast action, it does
 * nothing.
 */
package com.prinetix.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prinetix.lib.R;
import com.prinetix.lib.utils.ToastUtils;

/**
 * 网络状态监听者：网络断开时提示用户
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Any one of three signals counts as offline: the broadcast's no-connectivity flag, no
        // ConnectivityManager or no active network, or an active network that is present but not
        // yet connected.
        if (noConnectivity || info == null || !info.isConnected()) {
            ToastUtils.showLongToast(context, R.string.lib_network_disconnected);
        }
    }
}
