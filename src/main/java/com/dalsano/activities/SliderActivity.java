/*
 * Fills a ViewPager with five onboarding pages through a FragmentPagerAdapter built on the
 * activity's fragment manager.
 */
package com.dalsano.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.appbeat.aletrevino.R;
import com.dalsano.fragments.FirstSliderFragment;
import com.dalsano.fragments.FiveFragment;
import com.dalsano.fragments.FourthSliderFragment;
import com.dalsano.fragments.SecondSliderFragment;
import com.dalsano.fragments.ThirdSliderFragment;

/**
 * The onboarding slides; the last one offers sign-in and sign-up.
 */
public class SliderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new SlidesAdapter(getSupportFragmentManager()));
    }

    /**
     * Static so it holds no reference to the activity; it needs only the fragment manager.
     */
    private static class SlidesAdapter extends FragmentPagerAdapter {

        SlidesAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the pager has no fragment yet for a position, since
            // FragmentPagerAdapter keeps created pages in the fragment manager. Every position
            // from 4 up falls to the default, FiveFragment.
            switch (position) {
                case 0:
                    return new FirstSliderFragment();
                case 1:
                    return new SecondSliderFragment();
                case 2:
                    return new ThirdSliderFragment();
                case 3:
                    return new FourthSliderFragment();
                default:
                    return new FiveFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the cases above: positions 0 to 4, with 4 reaching the default.
            return 5;
        }
    }
}
