/*
 * Base for fragments built on QMUIFragment. The overridden onCreateView() captures activity and context,
 * inflates getLayoutId() without a parent, binds ButterKnife fields to that root and calls
 * initViews, while the overridden onViewCreated() lets the superclass handle the view and then runs initData
 * once. Results with request code 1025 go to turnSystemPermissionBack, and onDestroy unregisters
 * from EventBus when registered and cancels any held dialogs.
 */
package com.calderex.beauty.camera.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {

    protected abstract int getLayoutId();

    protected FragmentActivity activity;
    protected Context context;

    private QMUITipDialog loadingDialog;
    private QMUITipDialog messageDialog;

    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    /**
     * Stays true until the first onViewCreated(View) call; later calls for a recreated view skip initData, so data
     * loading happens once per fragment instance.
     */
    private boolean firstLoad = true;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        View rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // Runs once the fragment has its view (bound in onCreateView()), so initViews can use @BindView
        // fields and requireView(), and before initData.
        initViews();
        if (firstLoad) {
            initData();
            firstLoad = false;
        }
    }

    protected void initViews(){}

    protected void initData(){}

    protected void onViewReady() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // back from the system permission settings page
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // EventBus is released before the superclass teardown; dialogs are cancelled after it.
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
}
