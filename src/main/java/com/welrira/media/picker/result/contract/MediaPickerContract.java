/*
 * Links the Activity Result API to MediaPickerActivity. createIntent packs the parameter into
 * intent extras and remembers its request code, and parseResult turns the returned intent into a
 * MediaPickerResult stamped with that code. The two calls share mRequestCode, so parseResult
 * reports whichever code the last createIntent stored.
 */
package com.welrira.media.picker.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrira.media.picker.activity.MediaPickerActivity;
import com.welrira.media.picker.model.MediaModel;
import com.welrira.media.picker.model.MediaPickerConfig;
import com.welrira.media.picker.model.MediaPickerParameter;
import com.welrira.media.picker.result.MediaPickerResult;

import java.util.ArrayList;

/**
 * 类的介绍:
 * 安卓结果协议
 */
public final class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    /**
     * Stays at the default until a non-null input arrives; a null input leaves the previous value
     * in place.
     */
    private int mRequestCode = MediaPickerConfig.MEDIA_PICKER_DEFAULT_REQUEST_CODE;

    @Override
    public Intent createIntent(@NonNull Context context, MediaPickerParameter input) {
        Intent intent = new Intent(context, MediaPickerActivity.class);
        if (input != null) {
            mRequestCode = input.getRequestCode();
            intent.putExtra("MediaPickerOptions", input);
            // The same "MediaPickerData" key carries the input's picker data out and is read back
            // as the picked list in parseResult.
            intent.putExtra("MediaPickerData", input.getPickerData());
            intent.putExtra("MediaPickerMimeType", input.getMimeTyp());
        }
        return intent;
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, @Nullable Intent intent) {
        // Built before any check, so a failed or empty return still yields a result with isPicker
        // false and size 0.
        MediaPickerResult result = new MediaPickerResult(mRequestCode);
        // 成功并且数据不为空
        if (resultCode == MediaPickerConfig.MEDIA_PICKER_RESULT_OK && intent != null) {
            ArrayList<MediaModel> picked = intent.getParcelableArrayListExtra("MediaPickerData");
            //数据不为空
            if (!(picked == null || picked.isEmpty())) {
                result.addData(picked);
            }
        }
        return result;
    }
}
