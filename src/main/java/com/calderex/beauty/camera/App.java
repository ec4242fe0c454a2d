/*
 * Keeps a static reference to the application object and starts the app's libraries. onCreate
 * stores itself first, then sets up networking, the LitePal database and Umeng pre-initialization,
 * and hands itself to a shared context holder. The two path helpers build a directory path, call
 * FileUtils.createDir on it, log the result and return the path.
 */
package com.calderex.beauty.camera;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.calderex.beauty.camera.ad.AdSettings;
import com.calderex.beauty.camera.util.FileUtils;
import com.calderex.beauty.camera.util.NetworkInitializer;
import com.welrira.media.picker.base.BaseApplication;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

@SuppressLint("SdCardPath")
public class App extends BaseApplication {
    private static final String TAG = App.class.getSimpleName();
    /**
     * Stays null until onCreate runs, so getInstance returns null before that.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * Joins the parts with no separator, so a null or empty array logs an empty message.
     */
    private void logAll(String... args) {
        StringBuilder builder = new StringBuilder();
        if (args != null && args.length > 0) {
            for (String s : args) {
                builder.append(s);
            }
        }
        Log.d(TAG, builder.toString());
    }

    public String getCacheTempPath() {
        // Goes through instance rather than this, so it works only after onCreate has set it.
        String path = instance.getCacheDir() + "/temp";
        logAll("getCacheTempPath(): ", path, FileUtils.createDir(path));
        return path;
    }

    public String getImgPath() {
        // Yields the public Pictures directory plus the app name label, for example
        // ".../Pictures/" followed by that label.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        logAll("getImgPath(): ", path, FileUtils.createDir(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers below, so anything they reach through getInstance sees this
        // object.
        instance = this;
        NetworkInitializer.initHttp(this);
        LitePal.initialize(this);
        UMConfigure.preInit(this, AdSettings.umengAppKey, getString(R.string.channel));
        com.zero.magicshow.core.common.ContextHolder.context = this;
    }
}
