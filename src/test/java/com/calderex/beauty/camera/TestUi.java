package com.calderex.beauty.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import rxhttp.wrapper.param.RxHttp;

/** The steps several tests share: idling, waiting, touches, views by text, test pictures, a failing backend. */
final class TestUi {

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the main looper and the screens' worker threads run until the condition holds. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        settle();
        assertTrue(condition.getAsBoolean());
    }

    static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger's down and up at (x, y): a view that is not clickable ignores it. */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t, MotionEvent.ACTION_UP, x, y);
    }

    /** Down, ten moves and up from (x1, y1) to (x2, y2). */
    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) touch(view, t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        touch(view, t, MotionEvent.ACTION_UP, x2, y2);
        settle();
    }

    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** The first view of the type (with the text, when given) in the tree. */
    static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    static boolean tipShown(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() && find(dialog.getWindow().getDecorView(), TextView.class, text) != null;
    }

    static <T extends Activity> T start(Class<T> type, String picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Picture", picture);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Writes the bitmap into the cache folder (PNG for a .png name, else JPEG) and returns its path. */
    static String writePicture(String name, Bitmap bitmap, int quality) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file.getPath();
    }

    static String writePicture(String name, int width, int height, int colour, int quality) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return writePicture(name, bitmap, quality);
    }

    /** A local backend that counts the requests under the path and answers each with 500. */
    static HttpServer failingBackend(String path, AtomicInteger requests) throws IOException {
        return backend(path, requests, 500, "");
    }

    /** A local backend that counts the requests under the path and answers each with the status and body. */
    static HttpServer backend(String path, AtomicInteger requests, int status, String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(RxHttp.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }
}
