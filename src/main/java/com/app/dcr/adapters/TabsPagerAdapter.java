/*
 * Supplies the two tabs of a ViewPager: position 0 is a DownloadFragment and position 1 is an
 * OfferListFragment, titled from the titles array. The page count comes from the constructor, not
 * from the array length.
 */
package com.app.dcr.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.dcr.Fragments.DownloadFragment;
import com.app.dcr.Fragments.OfferListFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The page count returned by getCount; getItem and getPageTitle cover only positions 0 and 1,
     * so valid values are 0 to 2.
     */
    int count;

    public DownloadFragment downloadFragment;
    public OfferListFragment onGoingFragment;

    private String[] titles = new String[]{
            "Download",
            "On Going",
    };

    public TabsPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int index) {


        // Each call creates a new fragment and stores it in the public field, so the field points
        // at the latest instance. FragmentPagerAdapter calls this only when it has no fragment for
        // that position yet.
        switch (index) {
            case 0:
                downloadFragment = new DownloadFragment();
                return downloadFragment;
            case 1:
                onGoingFragment = new OfferListFragment();
                return onGoingFragment;

        }
        return null;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return count;
    }

}
