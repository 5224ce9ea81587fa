/*
 * Supplies a view pager's pages, creating one of four local-file fragments for each position and
 * passing the position as its index.
 */
package com.miverix.jikercloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.miverix.jikercloud.fragment.NativeFileFragment;
import com.miverix.jikercloud.fragment.NativeFileImgaeFragment;
import com.miverix.jikercloud.fragment.NativeFileMusicFragment;
import com.miverix.jikercloud.fragment.NativeFileVideoFragment;

public class NativeFileFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Page count reported to the pager and set by the caller; positions 0 to 3 each map to a
     * fragment.
     */
    private int num;

    public NativeFileFragmentAdapter(FragmentManager fm, int num) {
        super(fm);
        this.num = num;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fm = null;
        switch (position) {
            case 0:
                fm = NativeFileFragment.newInstance(0);
                break;

            case 1:
                fm = NativeFileImgaeFragment.newInstance(1);
                break;
            case 2:
                fm = NativeFileMusicFragment.newInstance(2);
                break;
            case 3:
                fm = NativeFileVideoFragment.newInstance(3);
                break;
            // Any position outside 0 to 3 returns null, so a count above 4 would hand the pager
            // null pages.
            default:
                break;
        }
        return fm;
    }

    @Override
    public int getCount() {
        return num;
    }

}
