/*
 * Stand-in for XXPermissions' result callback: onGranted(granted, all) and onDenied(denied, never).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
