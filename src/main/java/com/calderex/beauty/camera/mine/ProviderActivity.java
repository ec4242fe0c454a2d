/*
 * Registration-number lookup screen. It takes a number from the launching intent, puts it in the
 * search box and immediately sends a remote lookup, then shows the parsed record or a failure
 * message in result. The search button replaces query with the trimmed box text and reruns the
 * same request. queryIcp is re-entered by its own error handler, and retryCount limits how often
 * that happens.
 */
package com.calderex.beauty.camera.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.model.ProviderModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import com.calderex.beauty.camera.R;

import io.reactivex.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备案查询页
 */
public class ProviderActivity extends AdActivity {
    /**备案号*/
    private String query ="";
    /**
     * Starts at 1 and is never reset, so the error-retry budget covers every query made while this
     * screen lives, not each search separately.
     */
    private int retryCount = 1;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.result)
    TextView result;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.qib_search)
    QMUIAlphaImageButton qibSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_provider;
    }

    @Override
    protected void initViews() {
        query= getIntent().getStringExtra("provider");
        search.setText(query);
        topBar.setTitle("备案查询");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        qibSearch.setOnClickListener(this::onSearchClick);
        queryIcp();
    }

    private void queryIcp() {
        showLoading("正在查询");
        RxHttp
                .get("https://api.leafone.cn/api/icp?type=6&&name=" + query)
                .asClass(ProviderModel.class)
                .as(RxLife.asOnMain(this))
                .subscribe(new DefaultObserver<ProviderModel>() {
                    @Override
                    public void onNext(ProviderModel providerModel) {
                        dismissLoadingDialog();
                        // Only code 200 with non-null data is parsed. Any other code, or null
                        // data, falls through to the red failure text below.
                        if (providerModel.getCode() == 200) {
                            Map<String, String> data = providerModel.getData();
                            if (data != null) {
                                try {
                                    // Stripping every bracket turns a one-element JSON array
                                    // string such as [{...}] into {...}. Brackets inside field
                                    // values are removed too.
                                    String record = data.get("list").replace("[", "").replace("]", "");
                                    JSONObject jsonObject = new JSONObject(record);
                                    result.setText("App名称: " + jsonObject.getString("serviceName")
                                            + "\n\n网站备案/许可证号:" + jsonObject.getString("serviceLicence")
                                            + "\n\n主办单位名称:" + jsonObject.getString("unitName")
                                            + "\n\n审核日期:" + jsonObject.getString("updateRecordTime")
                                            + "\n\n主办单位性质:" + jsonObject.getString("natureName"));
                                    result.setTextColor(Color.parseColor("#2E00E5"));
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A list with no record ("[]") falls through to the red
                                    // failure text below.
                                }
                            }
                        }
                        showToast("查询失败，请稍候再试");
                        result.setText("App未备案/备案号填写错误");
                        result.setTextColor(Color.parseColor("#FF0606"));
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        // Values 1 and 2 lead to a retry and 3 gives up. The first failure bumps 1
                        // to 2 and retries, the second bumps 2 to 3 and retries, and the third
                        // shows the toast, so at most three requests are made.
                        if (retryCount > 2) {
                            showToast("查询失败，请稍候再试");
                            return;
                        }
                        retryCount++;
                        // Re-entering queryIcp shows the loading dialog again and reuses the
                        // current query.
                        queryIcp();
                    }
                });
    }
    //----------------------------点击事件-----------------------------------//
    private void onSearchClick(View view) {
        // Trimmed here, unlike the intent value, which initViews uses as given.
        query = search.getText().toString().trim();
        queryIcp();
    }

    private void onBackClick(View view) {
        this.finish();
    }

    //----------------------------点击事件-----------------------------------//


    public static void start(Context context, String provider) {
        // The extra key "provider" is what initViews reads, so the two must change together.
        Intent intent = new Intent(context, ProviderActivity.class);
        intent.putExtra("provider", provider);
        context.startActivity(intent);
    }
}
