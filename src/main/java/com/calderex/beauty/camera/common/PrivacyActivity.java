/*
 * Displays either the privacy policy or the user agreement, chosen by the type extra. Each load
 * shows a loading dialog and asks api/getPolicyInfo for a page path, with the request tied to this
 * activity. A 200 code opens that path under a remote base, while any other code or an error falls
 * back to a bundled asset page. After every page finishes, JavaScript calls fill in the company
 * and app names.
 */
package com.calderex.beauty.camera.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.calderex.beauty.camera.base.BaseActivity;
import com.calderex.beauty.camera.model.ChannelIdConfig;
import com.calderex.beauty.camera.model.PolicyInfoModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import com.calderex.beauty.camera.R;

import io.reactivex.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    /**
     * The two loaders differ only in the umengid value sent and the asset page used as a fallback.
     */
    private void loadPrivacyPolicy() {
        showLoading("加载中...");
        String url = "api/getPolicyInfo";
        RxHttpNoBodyParam request = RxHttp.get(url);
        request.add("umengid", "YOUR_APP_ID");
        request.add("channelId", ChannelIdConfig.getValue());
        ObservableLife<PolicyInfoModel> observable = request.asClass(PolicyInfoModel.class).as(RxLife.asOnMain(this));
        observable.subscribe(new DefaultObserver<PolicyInfoModel>() {
            @Override
            public void onComplete() {
                System.out.println("onComplete");
                dismissLoadingDialog();
            }

            @Override
            public void onNext(PolicyInfoModel infoModel) {
                System.out.println("onNext: " + infoModel);
                dismissLoadingDialog();
                // Only code 200 uses the server page, built by appending getObj().getPageUrl() to
                // the remote base; any other code shows the bundled policy.
                if (infoModel.getCode() == 200) {
                    webView.loadUrl("https://policy.example/m/" + infoModel.getObj().getPageUrl());
                } else {
                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Request or parse failures land here and load the bundled policy, so the screen
                // still shows a document.
                dismissLoadingDialog();
                System.out.println("onError: " + e.getMessage());
                webView.loadUrl("file:///android_asset/privacy_policy.html");
            }
        });
    }

    /**
     * Same flow as loadPrivacyPolicy, with the UserRule umengid and the user agreement asset as
     * the fallback.
     */
    private void loadUserAgreement() {
        showLoading("加载中...");
        String url = "api/getPolicyInfo";
        RxHttpNoBodyParam request = RxHttp.get(url);
        request.add("umengid", "YOUR_APP_ID.UserRule");
        request.add("channelId", ChannelIdConfig.getValue());
        ObservableLife<PolicyInfoModel> observable = request.asClass(PolicyInfoModel.class).as(RxLife.asOnMain(this));
        observable.subscribe(new DefaultObserver<PolicyInfoModel>() {
            @Override
            public void onComplete() {
                System.out.println("onComplete");
                dismissLoadingDialog();
            }

            @Override
            public void onNext(PolicyInfoModel infoModel) {
                System.out.println("onNext: " + infoModel);
                dismissLoadingDialog();
                // A 200 code loads the server page; any other code shows the bundled agreement.
                if (infoModel.getCode() == 200) {
                    webView.loadUrl("https://policy.example/m/" + infoModel.getObj().getPageUrl());
                } else {
                    webView.loadUrl("file:///android_asset/user_agreement.html");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures load the bundled agreement so the screen still shows a document.
                dismissLoadingDialog();
                System.out.println("onError: " + e.getMessage());
                webView.loadUrl("file:///android_asset/user_agreement.html");
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaults to 0, so an intent without the extra shows the privacy policy.
        int type = intent.getIntExtra("type", 0);
        // JavaScript must be enabled for the evaluateJavascript calls in onPageFinished to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, remote or bundled, so both sources get the names
                // filled in; the returned values are ignored.
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        // Any type other than 0 selects the user agreement.
        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        } else {
            topBar.setTitle("用户协议");
            loadUserAgreement();
        }
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            onBackClicked(v);
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Callers pass 0 for the privacy policy and any other value for the user agreement.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
