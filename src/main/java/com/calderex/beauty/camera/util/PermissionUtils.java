/*
 * Requests runtime permissions through XXPermissions from an Activity or a Fragment. When every
 * permission is granted the optional callback runs; on a partial grant or a denial a QMUI dialog
 * asks whether to go grant them, and confirming opens the permission settings page for the listed
 * permissions. Each request gets its own anonymous OnPermissionCallback, whose dialogShown flag
 * limits that request to one dialog.
 */
package com.calderex.beauty.camera.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionUtils {

    /**
     * Called only when all requested permissions are granted; nothing reports a refusal to the
     * caller.
     */
    public interface PermissionCallback {
        void onPermissionGranted();
    }

    /**
     * 申请权限
     * @param activity 调用 Activity
     * @param callback 成功回调（可为空）
     * @param permissions 权限列表
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    // Both onGranted with a partial grant and onDenied may try to show the dialog
                    // for the same request; this flag lets only the first of them do so.
                    boolean dialogShown = false;

                    @Override
                    public void onGranted(List<String> permissionList, boolean allGranted) {
                        if (allGranted) {
                            if (callback != null) callback.onPermissionGranted();
                        } else {
                            if (!dialogShown) {
                                showPermissionDialog(activity, permissionList);
                                dialogShown = true;
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedList, boolean isNever) {
                        if (!dialogShown) {
                            showPermissionDialog(activity, deniedList);
                            dialogShown = true;
                        }
                    }
                });
    }

    /**
     * 申请权限（Fragment版）
     */
    public static void requestPermissionsFromFragment(Fragment fragment, PermissionCallback callback, String... permissions) {
        XXPermissions.with(fragment)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    // Same role as in the Activity version: at most one dialog per request.
                    boolean dialogShown = false;

                    @Override
                    public void onGranted(List<String> permissionList, boolean allGranted) {
                        if (allGranted) {
                            if (callback != null) callback.onPermissionGranted();
                        } else {
                            if (!dialogShown) {
                                showFragmentPermissionDialog(fragment, permissionList);
                                dialogShown = true;
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedList, boolean isNever) {
                        if (!dialogShown) {
                            showFragmentPermissionDialog(fragment, deniedList);
                            dialogShown = true;
                        }
                    }
                });
    }

    // Activity 权限弹窗
    private static void showPermissionDialog(Activity activity, List<String> deniedList) {
        // "否" (no) just dismisses; "是" (yes) dismisses and opens the settings page for exactly the
        // permissions in deniedList.
        new QMUIDialog.MessageDialogBuilder(activity)
                .setMessage("未授予相关权限，功能无法正常使用，是否去授权？")
                .addAction("否", (dialog, index) -> dialog.dismiss())
                .addAction("是", (dialog, index) -> {
                    dialog.dismiss();
                    XXPermissions.startPermissionActivity(activity, deniedList);
                })
                .show();
    }

    // Fragment 权限弹窗
    private static void showFragmentPermissionDialog(Fragment fragment, List<String> deniedList) {
        // Built from the fragment's context, while the settings page is started through the
        // fragment itself.
        new QMUIDialog.MessageDialogBuilder(fragment.getContext())
                .setMessage("未授予相关权限，功能无法正常使用，是否去授权？")
                .addAction("否", (dialog, index) -> dialog.dismiss())
                .addAction("是", (dialog, index) -> {
                    dialog.dismiss();
                    XXPermissions.startPermissionActivity(fragment, deniedList);
                })
                .show();
    }
}
