/*
 * Runs the launch screen: it fetches remote ad configuration, writes the results into static
 * fields of AdSettings and AdActivity, then starts analytics and the ad SDK and either shows a
 * full-screen splash ad or moves straight to MainActivity. Control runs from initData to one of
 * the two config loaders, then to showMain, then 500 ms later to initAdSdk, and from there to
 * loadSplashAd or goToMainActivity. goToMainActivity starts MainActivity and finishes this screen.
 * Because the settings live in static fields, each later step reads what the previous one wrote.
 */
package com.calderex.beauty.camera.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calderex.beauty.camera.MainActivity;
import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.ad.AdSettings;
import com.calderex.beauty.camera.ad.ScreenUtils;
import com.calderex.beauty.camera.ad.TTAdManager;
import com.calderex.beauty.camera.base.BaseActivity;
import com.calderex.beauty.camera.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import com.calderex.beauty.camera.R;

import io.reactivex.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpNoBodyParam;

import java.util.Map;

public class SplashActivity extends BaseActivity {
    /**
     * 开屏容器.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    /**
     * Counts config requests for this launch. It starts at 1 and a failure retries while it is at
     * most 2, so the first failure makes it 2, the second makes it 3, and the third failure moves
     * on to showMain: at most three requests in all.
     */
    private int retryCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature only takes effect if it is requested before the content view is set, so
        // both window calls come ahead of super.onCreate.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // 检查是否为已有任务被带到前台
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 如果是已有任务被带到前台，直接关闭当前Activity
            finish();
            return;
        }
        // 重置AdActivity的状态
        AdActivity.lastShowTime = 0;
        AdActivity.lastClickTime = 0;
        AdActivity.splashShown = true;
        // An app key of "1" or an empty ad code id sends the lookup through loadAppConfig with a
        // fixed key, which also stores the app name and per-store values; otherwise the config is
        // looked up under this app's own key.
        if ("1".equals(AdSettings.getAppKey()) || TextUtils.isEmpty(AdSettings.getAdCodeId())) {
            loadAppConfig();
        } else {
            Log.i("广告TAG", "开始InitAdConfig");
            initAdConfig();
        }
    }

    private void initAdConfig() {
        // Records an analytics event carrying the app key used for the lookup.
        MobclickAgent.onEvent(this, "hou_tai", "Appid" + AdSettings.getAppKey());
        RxHttpNoBodyParam request = RxHttp.get("api/queryConfigByKey");
        request.add("key", AdSettings.getAppKey());
        request.asClass(AdConfigModel.class)
                .as(RxLife.asOnMain(this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        Log.i("广告TAG", "http--" + adConfigModel.toString());
                        // The detailed settings are applied only when the code matches SUCCESSCODE
                        // and the obj map is non-null; otherwise only closeAd is taken from the
                        // response. Either way showMain runs at the end.
                        if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> stringStringMap = adConfigModel.getObj();
                            if (stringStringMap != null) {
                                // With status "0", ads are closed only when the entry keyed by
                                // this build's channel string equals "1.4", ignoring case; for
                                // example "1.4" closes them and "1.5" does not.
                                if ("0".equals(stringStringMap.get("status"))) {
                                    if ("1.4".equalsIgnoreCase(stringStringMap.get(getString(R.string.channel)))) {
                                        AdSettings.closeAd = true;
                                    }
                                }
                                // Within this branch closeAd is only ever set to true, never
                                // cleared, so a true value set by the channel check above
                                // survives.
                                if (adConfigModel.getCloseAd() == 1) {
                                    AdSettings.closeAd = true;
                                }
                                // adMode starts as the vacation value and is replaced only by an
                                // adMode entry of "1" to "5"; any other value, such as "7" or a
                                // missing entry, keeps the vacation value.
                                AdSettings.adMode = adConfigModel.getVacation();
                                String oppo = stringStringMap.get("adMode");
                                if ("1".equals(oppo)) {
                                    AdSettings.adMode = 1;
                                } else if ("2".equals(oppo)) {
                                    AdSettings.adMode = 2;
                                } else if ("3".equals(oppo)) {
                                    AdSettings.adMode = 3;
                                } else if ("4".equals(oppo)) {
                                    AdSettings.adMode = 4;
                                } else if ("5".equals(oppo)) {
                                    AdSettings.adMode = 5;
                                }
                                // adDelay is given in minutes and stored in milliseconds: "5"
                                // becomes 5 × 60 × 1000 = 300000. An empty, missing or non-numeric
                                // entry leaves adDelayMillis unchanged.
                                String delay = stringStringMap.get("adDelay");
                                if (!TextUtils.isEmpty(delay)) {
                                    try {
                                        int minutes = Integer.parseInt(delay);
                                        AdActivity.adDelayMillis = minutes * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String zol = stringStringMap.get("zol");
                                // When a zol entry is present or adMode is 3, the splash ad is
                                // shown only if AdSettings.isAdEnabled() returns false; in all
                                // other cases it is shown.
                                if (!TextUtils.isEmpty(zol) || AdSettings.adMode == 3) {
                                    if (AdSettings.isAdEnabled()) {
                                        AdSettings.showSplashAd = false;
                                    } else {
                                        AdSettings.showSplashAd = true;
                                    }
                                } else {
                                    AdSettings.showSplashAd = true;
                                }
                            } else {
                                AdSettings.closeAd = (adConfigModel.getCloseAd() == 1);
                            }
                        } else {
                            AdSettings.closeAd = (adConfigModel.getCloseAd() == 1);
                        }
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the third failed request the launch continues with whatever
                        // settings are already in place, so a network failure never blocks startup
                        // here.
                        if (retryCount > 2) {
                            showMain();
                        } else {
                            retryCount++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    private void initUmeng() {
        // Analytics is initialised with the app key and this build's channel string. It runs only
        // on the ad path in initAdSdk, so when ads are closed it is not initialised by this
        // screen.
        UMConfigure.init(this, AdSettings.appKey, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MobclickAgent.onEvent(this, "start_app");
    }

    private void initAdSdk() {
        // 在加载广告前检查关闭广告开关
        if (!AdSettings.closeAd) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");

            // The init callbacks post navigation through runOnUiThread so that activities are
            // started and finished on the main thread. A failed init also sets closeAd, so later
            // code treats ads as off.
            TTAdManager.init(new TTAdSdk.Callback() {
                @Override
                public void fail(int code, String msg) {
                    Log.i("广告TAG", "初始化失败");
                    AdSettings.closeAd = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goToMainActivity();
                        }
                    });
                }

                @Override
                public void success() {
                    Log.i("广告TAG", "初始化成功");
                    // A successful init still skips the splash ad when the config turned
                    // showSplashAd off.
                    if (AdSettings.showSplashAd) {
                        loadSplashAd();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goToMainActivity();
                            }
                        });
                    }
                }
            });
        } else {
            // 如果没有广告则直接跳转到主界面
            goToMainActivity();
        }
    }

    private void loadSplashAd() {
        // Loading goes ahead only once TTAdManager reports that the SDK is initialised.
        if (!TTAdManager.isInitialized()) {
            return;
        }
        Log.i("广告TAG", "开始加载广告" + AdSettings.getAdCodeId());
        DisplayMetrics realMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        // The screen size in pixels is offered as the image size, and ScreenUtils derives the
        // express size from it, with the height based on that screen height.
        int imageWidth = ScreenUtils.getScreenWidth(this);
        int imageHeight = ScreenUtils.getScreenHeight(this);
        float expressWidth = ScreenUtils.getExpressWidth(this);
        float expressHeight = ScreenUtils.getExpressHeight(this, imageHeight);
        Log.d("广告TAG", "loadSplashAd--" + expressWidth + "--" + expressHeight + "--" + imageWidth + "--" + imageHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdSettings.getAdCodeId())
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Records the slot id and both requested sizes so that load results can be matched to the
        // sizes asked for.
        MobclickAgent.onEvent(this, "start_load_splash", "广告位:" + AdSettings.getAdCodeId() + "_模块渲染尺寸：" + expressWidth + "*" + expressHeight + "-Image尺寸" + imageWidth + "*" + imageHeight);
        // 2. 创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdManager.get().createAdNative(this);
        //3. 调用loadSplashAd()方法拉起广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // A successful load is only recorded; the ad is displayed in onSplashRenderSuccess
                // once it has rendered.
                MobclickAgent.onEvent(SplashActivity.this, "splash_load_success", "交互类型：" + csjSplashAd.getInteractionType());
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                MobclickAgent.onEvent(SplashActivity.this, "splash_load_fail", AdSettings.getAdCodeId() + "-" + csjAdError.getMsg());
                Log.d("广告TAG", "onSplashLoadFail--" + csjAdError.getCode() + "--" + csjAdError.getMsg());
                // A load failure skips the ad and goes straight to MainActivity.
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                //获取SplashView
                if (splashAd == null) {
                    return;
                }
                //展示广告，并且传入广告展示的容器
                mSplashContainer.setVisibility(View.VISIBLE);
                splashAd.showSplashView(mSplashContainer);
                // Only closing the ad leaves this screen; clicks and impressions are just
                // recorded.
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdClose(CSJSplashAd closeView, int closeType) {
                        MobclickAgent.onEvent(SplashActivity.this, "render_close", "关闭类型:" + closeType);

                        goToMainActivity();
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        MobclickAgent.onEvent(SplashActivity.this, "render_click");
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        MobclickAgent.onEvent(SplashActivity.this, "render_success");
                        Log.d("广告TAG", "onAdShow");
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd splashChannel, CSJAdError csjAdError) {
                MobclickAgent.onEvent(SplashActivity.this, "render_fail", csjAdError.getCode() + ":" + csjAdError.getMsg());
                Log.d("广告TAG", "csjAdError-:" + csjAdError.getCode() + "---" + csjAdError.getMsg());
                // A render failure is handled like a load failure: it goes straight to
                // MainActivity.
                goToMainActivity();
            }
        }, 5000);
    }


    /**
     * Follows the same steps as initAdConfig but has no status/channel check. It also copies the
     * app name and per-store values, passing null for any key the map lacks.
     */
    private void loadAppConfig() {
        RxHttpNoBodyParam request = RxHttp.get("api/queryConfigByKey");
        request.add("key", "cqauar.aawbrojaln");
        request.asClass(AdConfigModel.class)
                .as(RxLife.asOnMain(this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> stringStringMap = adConfigModel.getObj();
                            if (stringStringMap != null) {
                                AdSettings.setAppName(stringStringMap.get("appName"));
                                AdSettings.setHuawei(stringStringMap.get("huawei"));
                                AdSettings.setVivo(stringStringMap.get("vivo"));
                                AdSettings.setXiaomi(stringStringMap.get("xiaomi"));
                                AdSettings.setOppo(stringStringMap.get("oppo"));
                                AdSettings.setThree(stringStringMap.get("three"));

                                if (adConfigModel.getCloseAd() == 1) {
                                    AdSettings.closeAd = true;
                                }
                                AdSettings.adMode = adConfigModel.getVacation();
                                String oppo = stringStringMap.get("adMode");
                                if ("1".equals(oppo)) {
                                    AdSettings.adMode = 1;
                                } else if ("2".equals(oppo)) {
                                    AdSettings.adMode = 2;
                                } else if ("3".equals(oppo)) {
                                    AdSettings.adMode = 3;
                                } else if ("4".equals(oppo)) {
                                    AdSettings.adMode = 4;
                                } else if ("5".equals(oppo)) {
                                    AdSettings.adMode = 5;
                                }
                                String delay = stringStringMap.get("adDelay");
                                if (!TextUtils.isEmpty(delay)) {
                                    try {
                                        int minutes = Integer.parseInt(delay);
                                        AdActivity.adDelayMillis = minutes * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String zol = stringStringMap.get("zol");
                                if (!TextUtils.isEmpty(zol) || AdSettings.adMode == 3) {
                                    if (AdSettings.isAdEnabled()) {
                                        AdSettings.showSplashAd = false;
                                    } else {
                                        AdSettings.showSplashAd = true;
                                    }
                                } else {
                                    AdSettings.showSplashAd = true;
                                }
                            } else {
                                AdSettings.closeAd = (adConfigModel.getCloseAd() == 1);
                            }
                        } else {
                            AdSettings.closeAd = (adConfigModel.getCloseAd() == 1);
                        }
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (retryCount > 2) {
                            showMain();
                        } else {
                            retryCount++;
                            loadAppConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * An empty ad code id forces closeAd, so initAdSdk then skips both SDK init and the splash ad
     * and goes directly to MainActivity.
     */
    private void showMain() {
        Log.i("广告TAG", "showMain--" + AdSettings.closeAd);

        if (TextUtils.isEmpty(AdSettings.getAdCodeId())) {
            AdSettings.closeAd = true;
        }
        //延迟500ms后初始化广告SDK（已退出启动页则不再继续）
        new Handler().postDelayed(() -> { if (!isFinishing()) initAdSdk(); }, 500);

    }

    private void goToMainActivity() {
        Log.d("广告TAG", "goToMainActivity-:");
        // MainActivity is started first, then the ad container is emptied so the splash view is
        // detached before this activity finishes.
        startActivity(new Intent(this, MainActivity.class));
        // 清除容器中的所有视图
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause and resume to the analytics SDK as a pair, which lets it track time spent
        // on this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void finish() {
        super.finish();
        // 禁用关闭时的切换动画
        overridePendingTransition(0, 0);
    }
}
