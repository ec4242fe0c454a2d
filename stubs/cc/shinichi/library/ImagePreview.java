/*
 * Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library is not served): setContext(activity),
 * setImage(url) the picture, setEnableClickClose(true) a tap on the picture closes the preview,
 * setShowCloseButton(true) shows a close button, start() opens the preview: a full-screen dialog with
 * the picture (loaded by Glide) in a zoomable PhotoView.
 */
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private String image;
    private boolean clickClose;
    private boolean showCloseButton;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    /** The picture (URL, file path or asset URI). */
    public ImagePreview setImage(String image) {
        this.image = image;
        return this;
    }

    /** A tap on the picture closes the preview. */
    public ImagePreview setEnableClickClose(boolean clickClose) {
        this.clickClose = clickClose;
        return this;
    }

    /** Shows a close button. */
    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    /** Opens the preview. */
    public void start() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        PhotoView photoView = new PhotoView(context);
        root.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (clickClose) {
            photoView.setOnClickListener(v -> dialog.dismiss());
        }
        if (showCloseButton) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setTextSize(28);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            close.setPadding(padding, padding, padding, padding);
            close.setOnClickListener(v -> dialog.dismiss());
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        dialog.setContentView(root);
        Glide.with(context).load(image).into(photoView);
        dialog.show();
    }
}
