/*
 * First-run consent dialog. showIfFirst checks a stored flag and shows the dialog only while the
 * flag is unset, and the two image buttons report the choice through PrivacyCallback before
 * dismissing. Only agreeing writes the flag, so declining lets the dialog appear again on the next
 * call. The message is built twice: initViews sets one spanned text, showFullText replaces it, and
 * show() repeats showFullText on every display.
 */
package com.calderex.beauty.camera.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calderex.beauty.camera.common.PrivacyActivity;

import com.calderex.beauty.camera.R;

/**
 * 第一次打开app时弹出
 */
public class PrivacyChecker extends Dialog {

    public PrivacyCallback listener;
    private ImageView noButton;
    private ImageView yesButton;
    private TextView messageView;

    public PrivacyChecker(Context context, PrivacyCallback listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
    }

    private void bindListeners() {
        yesButton.setOnClickListener(this::onYesClick);
        noButton.setOnClickListener(this::onNoClick);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        messageView = findViewById(R.id.message);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.launch(getContext(), 1);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.launch(getContext(), 0);
            }
        };
        // Offsets select the text between the brackets: 用 is at index 9 and 》 at 13, so 9–13
        // covers 用户协议 and 16–20 covers 隐私政策. The end index is exclusive.
        spannableStringBuilder.setSpan(clickableSpan1, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(spannableStringBuilder);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#404040"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#404040"));
        spannableStringBuilder.setSpan(colorSpan2, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(colorSpan, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes taps on a ClickableSpan reach its onClick. Without it
        // the spans are drawn but do nothing.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(spannableStringBuilder);
    }

    /**
     * 同意后保存到sharedPreference并回调到外面
     */
    private void onYesClick(@NonNull View view) {
        // The preference file name and key must match showIfFirst, which treats a missing key as
        // the first run.
        this.getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit()
                .putBoolean("first", false).apply();
        listener.onAgree();
        dismiss();
    }

    /**
     * Declining stores nothing, so showIfFirst shows the dialog again next time.
     */
    private void onNoClick(@NonNull View view) {
        listener.onDisagree();
        dismiss();
    }

    /**
     * 完善要显示的文本内容
     */
    private void showFullText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String msg = "  请你务必审慎阅读、充分理解”服务协议“和”隐私政策“各条款，包括但不限于：为了更好的想你提供服务，"
                + "我们需要收集你的设备标识、操作日志等信息用于分析、优化应用性能。\n"
                + "  你可阅读完整的《用户协议》和《隐私政策》理解详细信息。如果你同意，请点击下面的按钮开始接受我们的服务";
        builder.append(msg);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.launch(getContext(), 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding updateDrawState replaces the default link look with red text that has
                // no underline or shadow.
                ds.setColor(Color.parseColor("#FF0000"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.launch(getContext(), 0);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF0000"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // These are hard-coded character offsets into msg. Any edit to the wording before or
        // inside the two titles must shift these numbers.
        builder.setSpan(clickableSpan1, 94, 98, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, 101, 105, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(builder);
    }

    public static boolean showIfFirst(Context context, PrivacyCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written, so a fresh install always shows
        // the dialog.
        boolean first = preferences.getBoolean("first", true);
        if (first) {
            new PrivacyChecker(context, callback).show();
        }
        // true means the dialog was shown and the outcome will arrive through callback.
        return first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        this.setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(false);
        // Back and outside taps are disabled, so the dialog closes only through the yes or no
        // button.
        setCancelable(false);
        initViews();
        showFullText();
        bindListeners();
    }

    @Override
    public void show() {
        // super.show() creates the dialog on first use, which runs onCreate, so messageView exists
        // before showFullText rebuilds the text.
        super.show();
        showFullText();
    }

    /**
     * Each button calls one of these and then dismisses the dialog.
     */
    public interface PrivacyCallback {
        void onDisagree();

        void onAgree();
    }

}
