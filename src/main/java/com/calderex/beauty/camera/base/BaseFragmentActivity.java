/*
 * Fragment-hosting counterpart of the activity base. onCreate chooses a status-bar call from
 * isTransparentStatusBar, plays the enter animation, runs beforeSetContentView, sets getLayoutId
 * as content, binds ButterKnife and then calls initData. finish plays the back animation, request
 * code 1025 triggers turnSystemPermissionBack with no hook for other results, and onDestroy
 * unregisters from EventBus when registered and cancels any held tip dialogs.
 */
package com.calderex.beauty.camera.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.calderex.beauty.camera.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity {

    protected abstract int getLayoutId();

    private QMUITipDialog loadingDialog;
    private QMUITipDialog messageDialog;

    protected boolean isTransparentStatusBar() {
        return true;
    }

    protected void beforeSetContentView() {}

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so it replaces the default close animation.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the system permission settings page
        if(requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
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

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        beforeSetContentView();
        setContentView(getLayoutId());
        // Must follow setContentView, since the bound views live in that layout, and come before
        // initData, which may use them.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

        if (messageDialog != null) {
            messageDialog.cancel();
            messageDialog = null;
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * Empty by default, so unlike BaseActivity subclasses need not override it.
     */
    protected void initData(){

    }

    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragmentActivity-turnSystemPermissionBack");
    }
}
