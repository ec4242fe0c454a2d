/*
 * Hosts MineFragment in a bare FragmentActivity and checks that each row starts its screen with
 * the right extras. It also checks that the provider row is hidden when the provider string is
 * empty; that case runs under an App subclass whose Resources return an empty string for
 * R.string.provider.
 */
package com.calderex.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calderex.beauty.camera.common.PrivacyActivity;
import com.calderex.beauty.camera.mine.AdviceActivity;
import com.calderex.beauty.camera.mine.MineFragment;
import com.calderex.beauty.camera.mine.ProviderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void rowsOpenTheirScreens() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        TextView provider = host.findViewById(R.id.tv_provider);
        assertEquals(host.getString(R.string.provider), provider.getText().toString());

        Intent started = tap(host, R.id.tv_provider);
        assertEquals(ProviderActivity.class.getName(), started.getComponent().getClassName());
        // The row must pass the same provider string it displays as the "provider" extra.
        assertEquals(host.getString(R.string.provider), started.getStringExtra("provider"));
        started = tap(host, R.id.qib_user);
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
        // The user row must open PrivacyActivity with type 1, and the private row with type 0.
        assertEquals(1, started.getIntExtra("type", -1));
        assertEquals(0, tap(host, R.id.qib_private).getIntExtra("type", -1));
        assertEquals(AdviceActivity.class.getName(), tap(host, R.id.qib_advice).getComponent().getClassName());
    }

    /** An app whose provider (ICP number) string is empty. */
    public static class NoProviderApp extends App {
        /**
         * Built lazily on the first call and cached, so every later call returns the same wrapper.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources real = super.getResources();
                // Reuses the real assets, metrics and configuration, so getString(int) gives its
                // usual value for every id except R.string.provider.
                resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.provider ? "" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    @Config(application = NoProviderApp.class)
    public void theIcpRowIsHiddenWithoutAProvider() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        assertEquals(View.GONE, host.findViewById(R.id.tv_provider).getVisibility());
    }

    private static Intent tap(FragmentActivity host, int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the click started nothing, and callers then fail when they read the null
        // intent.
        return shadowOf(host).getNextStartedActivity();
    }
}
