/*
 * Stand-in for the UMeng update SDK's listener: told the outcome of UmengUpdateAgent.update
 * (status 0: an update is available, described by updateInfo; 1: no update).
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
