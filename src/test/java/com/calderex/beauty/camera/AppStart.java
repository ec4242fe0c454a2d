package com.calderex.beauty.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calderex.beauty.camera.common.StartActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import rxhttp.wrapper.param.RxHttp;

/**
 * Starts the app in Robolectric the way a user does (not part of the test suite; README names the command):
 * the backend stand-in on a free local port, the launcher activity with the real App, "agree" on the
 * first-run dialog, the splash on to the main screen. Prints each activity that comes to the front and
 * writes the main screen to target/main_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = BackendServer.start(0);
        System.setProperty(RxHttp.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Activity front = Robolectric.buildActivity(StartActivity.class).setup().get();
            System.out.println("front: " + front.getClass().getName());
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
            while (!(front instanceof MainActivity)) {
                front = next(front);
                System.out.println("front: " + front.getClass().getName());
            }
            View decor = front.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            File png = new File("target/main_screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("main screen: " + png.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }

    /** Runs the activity's work until it starts the next one, and brings that one to the front. */
    private static Activity next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            }
            Thread.sleep(20);
        }
        throw new AssertionError(activity.getClass().getName() + " started nothing");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
