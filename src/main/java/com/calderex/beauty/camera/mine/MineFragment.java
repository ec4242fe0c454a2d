/*
 * Profile tab fragment. initViews reads a provider string resource to decide whether the provider
 * row is shown, then loads a feed ad into flFeed. viewClick dispatches the four menu entries bound
 * in MineFragment_ViewBinding. The provider field is shared by both methods, so initViews must run
 * before a provider click is handled.
 */
package com.calderex.beauty.camera.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.ad.AdFragment;
import com.calderex.beauty.camera.common.PrivacyActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.calderex.beauty.camera.R;

/**
 * 我的
 */
public class MineFragment extends AdFragment {
    @BindView(R.id.tv_provider)
    TextView tvProvider;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    private String provider = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {
        provider = App.getInstance().getString(R.string.provider);
        // An empty resource hides the row with GONE, so it cannot be tapped in that build.
        if (TextUtils.isEmpty(provider)) {
            tvProvider.setVisibility(View.GONE);
        } else {
            tvProvider.setVisibility(View.VISIBLE);
            tvProvider.setText(provider);
        }

        showFeedAd(flFeed);
    }

    @OnClick({R.id.tv_provider, R.id.qib_advice, R.id.qib_private, R.id.qib_user})
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_provider:
                //备案号
                if (TextUtils.isEmpty(provider)) {
                    showToast("备案号为空");
                    return;
                }
                ProviderActivity.start(context, provider);
                break;
            case R.id.qib_user:
                //用户协议
                PrivacyActivity.launch(context, 1);
                break;
            case R.id.qib_advice:
                //意见反馈
                startActivity(new Intent(context, AdviceActivity.class));
                break;
            case R.id.qib_private:
                //隐私协议
                PrivacyActivity.launch(context, 0);
                break;
        }
    }
}
