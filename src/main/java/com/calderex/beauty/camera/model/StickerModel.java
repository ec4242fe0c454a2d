/*
 * Supplies lists of paired resource ids (a small icon and a second image) for sticker categories
 * and mask shapes. The category and mask-shape lists are built from fixed R.mipmap constants on
 * every call. The four sticker lists are filled lazily: numbered names are formatted and resolved
 * through Resources.getIdentifier, and the results are kept in static lists. The outer static
 * getters only forward to the single Companion instance. App.getInstance() must be ready before
 * the first sticker-list call.
 */
package com.calderex.beauty.camera.model;

import android.app.Application;
import android.content.res.Resources;

import com.calderex.beauty.camera.App;

import com.calderex.beauty.camera.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class StickerModel {
    private final int icon;
    /**
     * Despite its name, for the four sticker lists this holds a raw resource id for the full-size
     * image, and for mask shapes it holds a mipmap id of the large mask.
     */
    private final int checkIcon;
    /**
     * Static caches, one per sticker category. Each stays empty until its getter first runs, then
     * holds the same entries for the life of the process.
     */
    private static final ArrayList<StickerModel> stickerModel1 = new ArrayList<>();
    private static final ArrayList<StickerModel> stickerModel2 = new ArrayList<>();
    private static final ArrayList<StickerModel> stickerModel3 = new ArrayList<>();
    private static final ArrayList<StickerModel> stickerModel4 = new ArrayList<>();
    public static final StickerModel.Companion Companion = new StickerModel.Companion();

    public StickerModel(int icon, int checkIcon) {
        this.icon = icon;
        this.checkIcon = checkIcon;
    }

    public static final ArrayList<StickerModel> getMaskShapeModel() {
        return Companion.getMaskShapeModel();
    }

    public static final ArrayList<StickerModel> getStickerModel1() {
        return Companion.getStickerModel1();
    }

    public static final ArrayList<StickerModel> getStickerModel2() {
        return Companion.getStickerModel2();
    }

    public static final ArrayList<StickerModel> getStickerModel3() {
        return Companion.getStickerModel3();
    }

    public static final ArrayList<StickerModel> getStickerModel4() {
        return Companion.getStickerModel4();
    }

    public static final ArrayList<StickerModel> getStickerTypeModel() {
        return Companion.getStickerTypeModel();
    }

    public final int getCheckIcon() {
        return this.checkIcon;
    }

    public final int getIcon() {
        return this.icon;
    }



    public static final class Companion {
        /**
         * Returns four category tabs, each pairing a normal icon with its selected _1 variant, in
         * a new list on every call.
         */
        public final ArrayList<StickerModel> getStickerTypeModel() {
            ArrayList<StickerModel> list = new ArrayList<>();
            list.add(new StickerModel(R.mipmap.ic_sticker_type1, R.mipmap.ic_sticker_type1_1));
            list.add(new StickerModel(R.mipmap.ic_sticker_type2, R.mipmap.ic_sticker_type2_1));
            list.add(new StickerModel(R.mipmap.ic_sticker_type3, R.mipmap.ic_sticker_type3_1));
            list.add(new StickerModel(R.mipmap.ic_sticker_type4, R.mipmap.ic_sticker_type4_1));
            return list;
        }

        public final ArrayList<StickerModel> getStickerModel1() {
            // The cache is filled only when empty, so the lookups run once. Later calls return
            // this same list instance, so any change a caller makes to it is seen by every later
            // caller.
            if (stickerModel1.isEmpty()) {
                // Adds 39 entries; for i = 7 it resolves tzhmxiao07 as mipmap and tzhmda07 as raw.
                // An unknown name yields id 0, which is stored without a check.
                for(int i = 1; i <= 39; ++i) {
                    Resources resources = App.getInstance().getResources();
                    String name = String.format("tzhmxiao%02d", Arrays.copyOf(new Object[]{i}, 1));
                    Application app = App.getInstance();
                    int icon = resources.getIdentifier(name, "mipmap", app.getPackageName());
                    resources = App.getInstance().getResources();

                    name = String.format("tzhmda%02d", Arrays.copyOf(new Object[]{i}, 1));
                    app = App.getInstance();
                    int main = resources.getIdentifier(name, "raw", app.getPackageName());
                    stickerModel1.add(new StickerModel(icon, main));
                }
            }

            return stickerModel1;
        }

        public final ArrayList<StickerModel> getStickerModel2() {
            if (stickerModel2.isEmpty()) {
                for(int i = 1; i <= 37; ++i) {
                    Resources resources = App.getInstance().getResources();
                    String name = String.format("tzwxxiao%02d", Arrays.copyOf(new Object[]{i}, 1));
                    Application app = App.getInstance();
                    int icon = resources.getIdentifier(name, "mipmap", app.getPackageName());
                    // Passing the Object array directly has the same effect as the copyOf form
                    // used elsewhere, since the array already has length one. The same Resources
                    // object serves both lookups.
                    name = String.format("tzwxda%02d", new Object[] {i});
                    int main = resources.getIdentifier(name, "raw", App.getInstance().getPackageName());
                    stickerModel2.add(new StickerModel(icon, main));
                }
            }

            return stickerModel2;
        }

        public final ArrayList<StickerModel> getStickerModel3() {
            if (stickerModel3.isEmpty()) {
                // Builds 23 entries from tzssxiao and tzssda names, cached like the other
                // categories.
                for(int i = 1; i <= 23; ++i) {
                    Resources resources = App.getInstance().getResources();

                    String name = String.format("tzssxiao%02d", Arrays.copyOf(new Object[]{i}, 1));
                    Application app = App.getInstance();
                    int icon = resources.getIdentifier(name, "mipmap", app.getPackageName());
                    resources = App.getInstance().getResources();
                    name = String.format("tzssda%02d", Arrays.copyOf(new Object[]{i}, 1));
                    app = App.getInstance();
                    int main = resources.getIdentifier(name, "raw", app.getPackageName());

                    stickerModel3.add(new StickerModel(icon, main));
                }
            }

            return stickerModel3;
        }

        public final ArrayList<StickerModel> getStickerModel4() {
            if (stickerModel4.isEmpty()) {
                // Builds 28 entries from tzzxxiao and tzzxda names. %02d pads single digits, so i
                // = 5 becomes tzzxxiao05.
                for(int i = 1; i <= 28; ++i) {
                    Resources resources = App.getInstance().getResources();
                    String name = String.format("tzzxxiao%02d", Arrays.copyOf(new Object[]{i}, 1));
                    Application app = App.getInstance();
                    int icon = resources.getIdentifier(name, "mipmap", app.getPackageName());
                    resources = App.getInstance().getResources();
                    name = String.format("tzzxda%02d", Arrays.copyOf(new Object[]{i}, 1));
                    app = App.getInstance();
                    int main = resources.getIdentifier(name, "raw", app.getPackageName());
                    stickerModel4.add(new StickerModel(icon, main));
                }
            }

            return stickerModel4;
        }

        /**
         * Returns six fixed mask shapes, each pairing a small thumbnail with its large mask image,
         * in a fresh list per call that is not cached.
         */
        public final ArrayList<StickerModel> getMaskShapeModel() {
            ArrayList<StickerModel> list = new ArrayList<>();
            list.add(new StickerModel(R.mipmap.ic_mask01, R.mipmap.ic_mask_big01));
            list.add(new StickerModel(R.mipmap.ic_mask02, R.mipmap.ic_mask_big02));
            list.add(new StickerModel(R.mipmap.ic_mask03, R.mipmap.ic_mask_big03));
            list.add(new StickerModel(R.mipmap.ic_mask04, R.mipmap.ic_mask_big04));
            list.add(new StickerModel(R.mipmap.ic_mask05, R.mipmap.ic_mask_big05));
            list.add(new StickerModel(R.mipmap.ic_mask06, R.mipmap.ic_mask_big06));
            return list;
        }

        private Companion() {
        }
    }
}
