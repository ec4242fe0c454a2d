/*
 * Requests runtime permissions through XXPermissions and reports success only when every requested
 * permission is granted. A partial grant or a denial instead opens a dialog offering to go to the
 * permission settings screen, at most once per request. The callback may be null, in which case a
 * full grant has no further effect.
 */
package com.welrira.media.picker.permission;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Description : 权限申请辅助类，封装了权限申请流程，提供统一的权限处理方式。
 */
public class PermissionHelper {

    /**
     * 请求权限
     *
     * @param activity 当前活动
     * @param callback 回调接口
     * @param permissions 需要请求的权限列表
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions request = XXPermissions.with(activity);
        request.permission(permissions);
        request.request(new OnPermissionCallback() {
            // Per-request flag so the dialog shows once even if both onGranted with a partial
            // grant and onDenied are called.
            boolean dialogShown = false;

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Only a full grant reaches the caller; a partial grant is handled like a denial.
                if (all) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    if (!dialogShown) {
                        showPermissionDialog(activity, permissions);
                        dialogShown = true;
                    }
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (!dialogShown) {
                    showPermissionDialog(activity, permissions);
                    dialogShown = true;
                }
            }
        });
    }

    /**
     * 显示权限设置对话框
     *
     * @param activity 当前活动
     * @param permissions 需要请求的权限列表
     */
    private static void showPermissionDialog(Activity activity, List<String> permissions) {
        // The message says the feature cannot work without the permissions and asks whether to
        // grant them; the "No" action only dismisses the dialog.
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("未授予相关权限，功能无法正常使用，是否去授权？");
        builder.addAction("否", (dialog, index) -> {
            dialog.dismiss();
        });
        builder.addAction("是", (dialog, index) -> {
            dialog.dismiss();
            // Opens the permission settings screen for the list passed to this dialog.
            XXPermissions.startPermissionActivity(activity, permissions);
        });
        builder.show();
    }

    /**
     * 权限请求回调接口
     */
    public interface PermissionCallback {
        /**
         * 权限请求成功回调
         */
        void onGranted();
    }
}
