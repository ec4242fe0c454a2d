/*
 * Main screen that shows three fragments in a pager, switched only by three image tabs. initViews
 * first builds the pager from a fixed fragment list, then sets up ads. A tab click moves the pager
 * without animation and resets all tab icons before marking the tapped one. Ads are skipped
 * entirely when AdSettings.closeAd is set. Otherwise a splash ad is loaded in ad mode 2, and a
 * banner is shown in bannerView.
 */
package com.calderex.beauty.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.calderex.beauty.camera.ad.AdActivity;
import com.calderex.beauty.camera.ad.AdSettings;
import com.calderex.beauty.camera.ad.SplashAdHelper;
import com.calderex.beauty.camera.base.BaseFragment;
import com.calderex.beauty.camera.mine.MineFragment;
import com.calderex.beauty.camera.ui.CameraFragment;
import com.calderex.beauty.camera.ui.EditFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AdActivity {

    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tab1)
    ImageView tab1;
    @BindView(R.id.tab2)
    ImageView tab2;
    @BindView(R.id.tab5)
    ImageView tab5;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    private ArrayList<BaseFragment> fragments;

    /**
     * Resets all three icons to their normal images first, so only the target ends up showing its
     * selected image.
     */
    private void selectTab(ImageView target, int res) {
        tab1.setImageResource(R.mipmap.tab1_nor);
        tab2.setImageResource(R.mipmap.tab2_nor);
        tab5.setImageResource(R.mipmap.tab5_nor);
        target.setImageResource(res);
    }

    private void setupViewPager() {
        // List order fixes page indices: 0 is EditFragment, 1 is CameraFragment, 2 is
        // MineFragment.
        fragments = new ArrayList<>();
        fragments.add(new EditFragment());
        fragments.add(new CameraFragment());
        fragments.add(new MineFragment());
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // With swiping off, the tab handlers are the only way the page changes.
        viewPager.setSwipeable(false);
    }

    private void setupAds() {
        if (AdSettings.closeAd) {
            return;
        }
        // The splash helper is bound to this activity before loading. The banner below is shown
        // for every ad mode, as long as ads are not closed.
        if (AdSettings.adMode == 2) {
            SplashAdHelper splashHelper = SplashAdHelper.getInstance();
            splashHelper.setActivity(this);
            splashHelper.load(false);
        }
        showBanner(bannerView);
    }

    private Map map = new HashMap();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Applies a fade animation for the transition into this activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setupViewPager();
        setupAds();
    }

    @OnClick({R.id.tab1, R.id.tab2, R.id.tab5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab1:
                // Passing false jumps straight to the page instead of scrolling smoothly.
                viewPager.setCurrentItem(0, false);
                selectTab(tab1, R.mipmap.tab1_sel);
                break;
            case R.id.tab2:
                viewPager.setCurrentItem(1, false);
                selectTab(tab2, R.mipmap.tab2_sel);
                break;
            case R.id.tab5:
                viewPager.setCurrentItem(3, false);
                selectTab(tab5, R.mipmap.tab5_sel);
                break;
        }
    }

    /**
     * Serves the fragment instances that already exist in the list rather than creating new ones.
     * The adapter holds the same list object as the activity.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public FragmentAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Three with the list built in setupViewPager.
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

    }
}
