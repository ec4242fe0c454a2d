/*
 * Supplies shared lifecycle and dialog handling for activities. onCreate picks a status-bar call,
 * plays the enter animation, then runs beforeSetContentView, sets getLayoutId as content, binds
 * ButterKnife fields and finally calls initData, so subclasses can use bound views inside
 * initData. Two tip dialogs are kept as fields: the loading helpers replace loadingDialog on each
 * call, and the tip helpers replace messageDialog and close it one second later. Results with
 * request code 1025 go to turnSystemPermissionBack and all others to handleActivityResult, while
 * onDestroy unregisters from the default EventBus when registered and cancels any dialog still
 * held.
 */
package com.calderex.beauty.camera.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.calderex.beauty.camera.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    //請求返回結果
    protected void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {}

    /**
     * Layout resource given to setContentView in onCreate; it must hold every view id that
     * ButterKnife.bind looks up right afterwards.
     */
    protected abstract int getLayoutId();

    /**
     * Both set to this in onCreate, before beforeSetContentView runs, so they are usable from that
     * hook onward but null before onCreate.
     */
    protected Context context;
    protected BaseActivity activity;

    /**
     * Only the most recently created loading dialog is tracked; dismissLoadingDialog and onDestroy
     * act on that one.
     */
    private QMUITipDialog loadingDialog;
    private QMUITipDialog messageDialog;

    /**
     * The isShowing check lets the delayed dismiss from a tip do nothing if the dialog has already
     * closed.
     */
    private void dismissMessageDialog(QMUITipDialog messageDialog) {
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the dialog and posts its dismissal 1000 ms later on the given view; each pending
     * callback closes its own dialog, also when a newer tip has replaced the field.
     */
    protected void showFailTip(View view, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(message);
        QMUITipDialog dialog = messageDialog = builder.create();
        messageDialog.show();
        view.postDelayed(() -> {
            dismissMessageDialog(dialog);
        }, 1000);
    }

    /**
     * Same flow as showFailTip, with only a different icon type passed to the builder.
     */
    protected void showErrorTip(View view, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(message);
        QMUITipDialog dialog = messageDialog = builder.create();
        messageDialog.show();
        view.postDelayed(() -> {
            dismissMessageDialog(dialog);
        }, 1000);
    }

    /**
     * Differs from showLoadingNotCancelable only in calling create() with no argument.
     */
    protected void showLoading(String message) {
        loadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(message);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void showLoadingDefault() {
        showLoadingNotCancelable("");
    }

    protected void showLoadingNotCancelable(String message) {
        loadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(message);
        // Passing false to create is the only difference from showLoading.
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    /**
     * Override to react when the user returns from the system permission page; the default only
     * prints a trace line.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    /**
     * Decides which of the two status-bar calls onCreate makes; override to return false for the
     * other one.
     */
    protected boolean isTransparentStatusBar() {
        return true;
    }

    protected void onPreInit() {}

    /**
     * Runs after the enter transition is set but before setContentView, so window features that
     * must be requested before content is added belong here.
     */
    protected void beforeSetContentView() {}

    protected abstract void initData();

    @Override
    public void finish() {
        // overridePendingTransition is called after super.finish() so the back animation replaces
        // the default close transition.
        super.finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the system permission settings page
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        } else {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isTransparentStatusBar()) {
            QMUIStatusBarHelper.translucent(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }

        context = this;
        activity = this;

        // Set before the content view so the push-left animation applies to this launch.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        beforeSetContentView();
        setContentView(getLayoutId());
        // Binding needs the content view in place, so it must stay after setContentView and before
        // initData.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        // The isRegistered guard leaves subclasses that never registered with EventBus untouched.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

        // Cancels any dialog still referenced and clears the field, so none of them outlive the
        // destroyed activity.
        if (messageDialog != null) {
            messageDialog.cancel();
            messageDialog = null;
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
