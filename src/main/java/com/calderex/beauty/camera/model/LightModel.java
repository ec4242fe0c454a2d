/*
 * Builds lists of image triples (small icon, selected icon, large image) by looking up resource
 * ids from numbered names at call time. Both builders format a prefix plus a two-digit index,
 * resolve it against the app's package with Resources.getIdentifier, and wrap the three ids in an
 * immutable LightModel. Nothing is cached, so each call rebuilds a fresh list. App.getInstance()
 * must already be available before either builder is called.
 */
package com.calderex.beauty.camera.model;

import android.app.Application;
import android.content.res.Resources;

import com.calderex.beauty.camera.App;

import java.util.ArrayList;
import java.util.Arrays;

public final class LightModel {
    public static final Companion Companion = new Companion();
    private final int icon;
    private final int checkIcon;
    private final int bigIcon;

    public LightModel(int icon, int checkIcon, int bigIcon) {
        this.icon = icon;
        this.checkIcon = checkIcon;
        this.bigIcon = bigIcon;
    }

    public static final ArrayList<LightModel> getFrameModel() {
        return Companion.getFrameModel();
    }

    public static final ArrayList<LightModel> getLightModel() {
        return Companion.getLightModel();
    }

    public final int getBigIcon() {
        return bigIcon;
    }

    public final int getCheckIcon() {
        return checkIcon;
    }

    public final int getIcon() {
        return icon;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Produces 17 entries, for i from 1 to 17. With i = 3 the names are gsxiao03, gsxiao03_1
         * and gsda03, all looked up as mipmap. A name with no matching resource gives id 0 rather
         * than an error, so a missing image shows up as a zero id in the list.
         */
        public final ArrayList<LightModel> getLightModel() {
            ArrayList<LightModel> list = new ArrayList<>();

            for(int i = 1; i <= 17; ++i) {
                String name = String.format("gsxiao%02d", Arrays.copyOf(new Object[]{i}, 1));
                Resources resources = App.getInstance().getResources();
                Application app = App.getInstance();
                int icon = resources.getIdentifier(name, "mipmap", app.getPackageName());
                resources = App.getInstance().getResources();
                StringBuilder builder = new StringBuilder();
                builder.append(name);
                builder.append("_1");
                String checkName = builder.toString();
                String packageName = App.getInstance().getPackageName();
                int check = resources.getIdentifier(checkName, "mipmap", packageName);
                resources = App.getInstance().getResources();

                String bigName = String.format("gsda%02d", Arrays.copyOf(new Object[]{i}, 1));
                packageName = App.getInstance().getPackageName();
                int main = resources.getIdentifier(bigName, "mipmap", packageName);
                list.add(new LightModel(icon, check, main));
            }

            return list;
        }

        public final ArrayList<LightModel> getFrameModel() {
            ArrayList<LightModel> list = new ArrayList<>();

            // Produces 24 entries, since i runs from 1 to 25 with one index skipped. After the
            // skip, list position no longer equals i - 1; for example, position 13 holds the
            // index-15 images.
            for(int i = 1; i <= 25; ++i) {
                //wxxkxiao  xzxkxiao  xkda
                // frame 14 is skipped
                if(i != 14){
                    String name = String.format("wxxkxiao%02d", Arrays.copyOf(new Object[]{i}, 1));
                    Resources resources = App.getInstance().getResources();
                    Application app = App.getInstance();
                    int icon = resources.getIdentifier(name, "mipmap", app.getPackageName());
                    resources = App.getInstance().getResources();
                    name = String.format("xzxkxiao%02d", Arrays.copyOf(new Object[]{i}, 1));
                    app = App.getInstance();
                    int check = resources.getIdentifier(name, "mipmap", app.getPackageName());
                    resources = App.getInstance().getResources();
                    name = String.format("xkda%02d", Arrays.copyOf(new Object[]{i}, 1));
                    app = App.getInstance();
                    // Unlike the other two ids and unlike getLightModel, the large image is looked
                    // up in the raw resource type, so bigIcon here is a raw id, not a mipmap id.
                    int main = resources.getIdentifier(name, "raw", app.getPackageName());
                    list.add(new LightModel(icon, check, main));
                }
            }

            return list;
        }
    }
}
