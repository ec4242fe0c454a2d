/*
 * Entry screen that gates the launch on privacy consent. It asks PrivacyChecker to show the
 * agreement if needed. A true result leaves navigation to the callbacks: agreeing opens
 * SplashActivity and closes this screen, and disagreeing just closes it. A false result opens
 * SplashActivity at once and finishes this screen.
 */
package com.calderex.beauty.camera.common;

import android.content.Intent;

import com.calderex.beauty.camera.base.BaseActivity;
import com.calderex.beauty.camera.mine.PrivacyChecker;

import com.calderex.beauty.camera.R;

public class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initData() {
        // 启动隐私协议检查
        boolean consentPending = PrivacyChecker.showIfFirst(this, new PrivacyChecker.PrivacyCallback() {
            @Override
            public void onAgree() {
                // 协议同意后跳转到启动页
                Intent intent = new Intent(StartActivity.this.context, SplashActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onDisagree() {
                // 协议拒绝后退出
                finish();
            }
        });

        // 无需等待用户确认时，直接跳转到启动页
        if (!consentPending) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
