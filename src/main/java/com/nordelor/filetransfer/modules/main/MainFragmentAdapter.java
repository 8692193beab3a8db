package com.nordelor.filetransfer.modules.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nordelor.filetransfer.modules.app.AppFragment;
import com.nordelor.filetransfer.modules.file.FileFragment;
import com.nordelor.filetransfer.modules.image.ImageFragment;
import com.nordelor.filetransfer.modules.music.MusicFragment;
import com.nordelor.filetransfer.modules.video.VideoFragment;

/**
 * The chooser pages in the radio order: apps, photos, videos, music, files. Each page is created
 * once and the same instance is handed back on every call, so the activity reaches the live tab.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Size of the page cache and the count the pager asks for. Every entry of PAGE_OF_TYPE must
     * stay within 0 to FRAGMENT_COUNT - 1.
     */
    public static final int FRAGMENT_COUNT = 5;

    // the page of each object type (FILE 0, APP 1, IMAGE 2, VIDEO 3, MUSIC 4)
    private static final int[] PAGE_OF_TYPE = {4, 0, 1, 2, 3};

    private final Fragment[] mFragments = new Fragment[FRAGMENT_COUNT];

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 get their own pages and 4 falls to the default branch. A position of 5
        // or more throws at the array before the switch is reached.
        if (mFragments[position] == null) {
            switch (position) {
                case 0:
                    mFragments[position] = new AppFragment();
                    break;
                case 1:
                    mFragments[position] = new ImageFragment();
                    break;
                case 2:
                    mFragments[position] = new VideoFragment();
                    break;
                case 3:
                    mFragments[position] = new MusicFragment();
                    break;
                default:
                    mFragments[position] = new FileFragment();
                    break;
            }
        }
        return mFragments[position];
    }

    /** The page that shows objects of the type. */
    public static int pageOfType(int type) {
        // The array is indexed by type: FILE (0) gives page 4 and APP (1) gives page 0. A type
        // outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return PAGE_OF_TYPE[type];
    }

    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }
}
