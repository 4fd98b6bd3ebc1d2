// Stand-in for the outside permission library "grantap" by captain_miao (its PermissionListener); own code.
package com.example.captain_miao.grantap.listeners;

/**
 * Answer of a {@link com.example.captain_miao.grantap.CheckPermission} check, given once.
 */
public interface PermissionListener {

    /** Every asked permission is granted. */
    void permissionGranted();

    /** At least one asked permission is denied. */
    void permissionDenied();
}
