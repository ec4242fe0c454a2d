/*
 * Overlay for the picker's loading, permission and message states, built from an inflated layout
 * that holds a tip text, a progress bar and a permission button. Each show method makes the
 * overlay visible and sets the visibility of all three children, so only one state's children
 * appear at a time. hide only hides the overlay itself. The colour and listener setters look up
 * their child by id on each call.
 */
package com.welrira.media.picker.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.welrira.media.picker.R;

/**
 * 类的介绍:
 * 媒体加载布局
 */
public final class LoadingView extends ConstraintLayout {
    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching with true puts the layout's views inside this view, which lets the later
        // findViewById calls find them; every constructor runs this.
        LayoutInflater.from(getContext()).inflate(R.layout.mediaPicker_loading_view, this, true);
    }

    public void setPermissionBtnColor(@ColorInt int color) {
        QMUIRoundButton textView = findViewById(R.id.mediaPicker_permission);
        textView.setTextColor(color);
    }

    public void setTipColor(@ColorInt int color) {
        TextView textView = findViewById(R.id.mediaPicker_tip);
        textView.setTextColor(color);
    }

    public void setProgressColor(@ColorInt int color) {
        ProgressBar progressBar = findViewById(R.id.mediaPicker_progress);
        // Tints the indeterminate spinner, the form that showLoading displays.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setPermissionBtnBorderColor(@ColorInt int color) {
        QMUIRoundButton textView = findViewById(R.id.mediaPicker_permission);
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        // Sets the button's border colour, apart from setPermissionBtnColor, which sets only its
        // text.
        textView.setStrokeColors(colorStateList);
    }

    public void setPermissionBtnClickListener(@NonNull OnClickListener listener) {
        QMUIRoundButton textView = findViewById(R.id.mediaPicker_permission);
        textView.setOnClickListener(listener);
    }

    /**
     * Loading state: tip and spinner shown, permission button set GONE so it takes no space.
     */
    public void showLoading() {
        setVisibility(VISIBLE);

        TextView tipView = findViewById(R.id.mediaPicker_tip);
        tipView.setText("正在加载");
        tipView.setVisibility(VISIBLE);

        ProgressBar progressBar = findViewById(R.id.mediaPicker_progress);
        progressBar.setVisibility(VISIBLE);

        QMUIRoundButton permissionBtn = findViewById(R.id.mediaPicker_permission);
        permissionBtn.setVisibility(GONE);
    }

    /**
     * Permission state: tip and button shown, spinner gone; the button's action comes from
     * setPermissionBtnClickListener.
     */
    public void showPermission() {
        setVisibility(VISIBLE);

        TextView tipView = findViewById(R.id.mediaPicker_tip);
        tipView.setText("无法访问本地存储");
        tipView.setVisibility(VISIBLE);

        QMUIRoundButton permissionBtn = findViewById(R.id.mediaPicker_permission);
        permissionBtn.setVisibility(VISIBLE);

        ProgressBar progressBar = findViewById(R.id.mediaPicker_progress);
        progressBar.setVisibility(GONE);
    }

    /**
     * Message state: only the given text, with spinner and button both gone.
     */
    public void showTip(@NonNull String tip) {
        setVisibility(VISIBLE);

        TextView tipView = findViewById(R.id.mediaPicker_tip);
        tipView.setText(tip);
        tipView.setVisibility(VISIBLE);

        ProgressBar progressBar = findViewById(R.id.mediaPicker_progress);
        progressBar.setVisibility(GONE);

        QMUIRoundButton permissionBtn = findViewById(R.id.mediaPicker_permission);
        permissionBtn.setVisibility(GONE);
    }

    public void hide() {
        // Children keep their last visibility, so the next show call must reset them, which each
        // show method does.
        setVisibility(GONE);
    }
}
