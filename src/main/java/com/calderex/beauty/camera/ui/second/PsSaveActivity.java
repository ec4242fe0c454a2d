/*
 * The editors' last step: the edited picture (a JPG in the "Picture" extra) is stored in the app's
 * picture folder, the gallery is told of it, and it is shown. Closing the screen reports RESULT_OK,
 * so the editor that opened it through its save launcher closes too.
 */
package com.calderex.beauty.camera.ui.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderex.beauty.camera.App;
import com.calderex.beauty.camera.R;
import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.util.BitmapUtils;
import com.calderex.beauty.camera.util.FileUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.welrira.media.picker.util.MediaUtils;

import java.io.File;

public class PsSaveActivity extends AdActivity {
    public static Intent createIntent(Context context, String picturePath) {
        return new Intent(context, PsSaveActivity.class).putExtra(PsBaseActivity.PICTURE, picturePath);
    }

    public static void start(Context context, String picturePath) {
        context.startActivity(createIntent(context, picturePath));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_save;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.setTitle("保存");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackPressed());
        String picture = getIntent().getStringExtra(PsBaseActivity.PICTURE);
        TextView message = findViewById(R.id.tv_message);
        if (picture == null || !new File(picture).isFile()) {
            message.setText("图片不存在");
            return;
        }
        File target = new File(App.getInstance().getImgPath(), BitmapUtils.createJpgFileName());
        if (FileUtils.copyFile(picture, target.getPath())) {
            MediaUtils.refreshGallery(this, target.getPath());
            message.setText("已保存到相册：" + target.getPath());
        } else {
            message.setText("保存失败");
        }
        ((ImageView) findViewById(R.id.iv_picture)).setImageBitmap(BitmapFactory.decodeFile(picture));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
