/*
 * Feedback form screen: the user fills in a description and a contact number, and the submit
 * button, wired by the matching _ViewBinding class, checks the two fields and closes the screen.
 * The top-bar back image also just finishes the activity.
 */
package com.calderex.beauty.camera.mine;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calderex.beauty.camera.ad.AdActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.calderex.beauty.camera.R;

public class AdviceActivity extends AdActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.edit_des)
    EditText editDes;
    @BindView(R.id.edit_phone)
    EditText editPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice;
    }

    @Override
    protected void initViews() {
        //TopBar
        topBar.setTitle("意见反馈").setTextColor(Color.BLACK);
        QMUIAlphaImageButton leftImageButton = topBar.addLeftImageButton(R.mipmap.icon_black_back, R.id.top_bar_left_image);
        leftImageButton.setOnClickListener(v -> onBackClick(v));
    }
    //--------------------------------------点击事件-----------------------------------//
    @OnClick(R.id.btnSubmit)
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                String des = editDes.getText().toString();
                String phone = editPhone.getText().toString();
                // Rejects only when both fields are blank after trimming, so one filled field is
                // enough: des = "  " and phone = "123" passes and the screen finishes.
                if (des.trim().isEmpty() && phone.trim().isEmpty()) {
                    Toast.makeText(activity, "未输入反馈建议及联系方式", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "反馈已提交", Toast.LENGTH_SHORT).show();
                    // Apart from the toast, finishing the activity is the only effect of a valid
                    // submit.
                    finish();
                }
                break;
        }
    }

    //--------------------------------------点击事件-----------------------------------//
    private void onBackClick(View view) {
        this.finish();
    }
}
