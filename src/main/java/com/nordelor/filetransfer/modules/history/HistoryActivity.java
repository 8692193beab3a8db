/*
 * Hosts a two-page history screen: a ViewPager holding the inbox and outbox fragments, a
 * RadioGroup tab bar, and a TabIndicatorView under the tabs. Swiping the pager moves the indicator
 * by the fractional page offset and checks the matching radio button. Checking a radio button
 * moves the pager. The cleanup action shows a confirm dialog that calls cleanupAll on both
 * fragments, which the adapter caches by position so the activity can reach the instances the
 * pager shows.
 */
package com.nordelor.filetransfer.modules.history;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.widget.TabIndicatorView;

public class HistoryActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener{

    /**
     * Kept so the cleanup dialog can fetch the two cached page fragments by position.
     */
    private HistoryFragmentAdapter historyFragmentAdapter;
    private TabIndicatorView mTabIndicatorView;

    private ViewPager mViewPager;

    private RadioGroup mTabRadioGroup;

    private AlertDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initUI();
    }

    private void initUI() {
        historyFragmentAdapter = new HistoryFragmentAdapter(getSupportFragmentManager());

        mTabIndicatorView = (TabIndicatorView) findViewById(R.id.history_group_tab_indicator);
        // Matches the two pages returned by the adapter's getCount.
        mTabIndicatorView.setPageSize(2);

        mTabRadioGroup = (RadioGroup) findViewById(R.id.history_group_tab);
        mTabRadioGroup.setOnCheckedChangeListener(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.history_group_container);
        // With only two pages, this keeps both fragments' views alive, so switching tabs neither
        // destroys nor reloads either list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(historyFragmentAdapter);
        viewPager.addOnPageChangeListener(this);
        mViewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d("demo", "position:" + position + " " + positionOffset);
        // The indicator takes a fractional page index: halfway from page 0 to page 1 gives 0 + 0.5
        // = 0.5.
        mTabIndicatorView.setOffset(position + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Checking the button would otherwise fire onCheckedChanged, which would call
        // setCurrentItem again while the pager is already settling on this page. The listener is
        // detached for the call and restored after it.
        mTabRadioGroup.setOnCheckedChangeListener(null);
        ((RadioButton) mTabRadioGroup.getChildAt(position)).setChecked(true);
        mTabRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The View parameter is the form Android requires for a layout android:onClick handler;
     * onCleanup has the same form.
     */
    public void onActionBack(View view) {
        finish();
    }

    public void onCleanup(View view) {
        getDialog().show();
    }

    /**
     * Builds the confirm dialog on first use and returns that same instance on every later call.
     */
    private AlertDialog getDialog() {
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.cleanup_history_dialog_message));
            builder.setPositiveButton(getString(R.string.cleanup_history_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The bound 2 matches the adapter's page count. getItem returns the cached
                    // fragment, or creates one if that page has not been made yet.
                    for (int i=0; i<2; i++) {
                        ((HistoryBaseFragment)historyFragmentAdapter.getItem(i)).cleanupAll();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cleanup_history_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mDialog = builder.create();
        }
        return mDialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any id other than the two tab ids leaves page 0.
        int page = 0;
        if (checkedId == R.id.history_inbox) {
            page = 0;
        } else if (checkedId == R.id.history_outbox) {
            page = 1;
        }

        // With two pages, the difference is 1 when switching tabs and 0 when the current tab is
        // checked again. The 0 case takes the else branch, which moves the indicator with
        // setOffsetSmooth and jumps the pager without animation.
        if (Math.abs(mViewPager.getCurrentItem() - page) == 1) {
            // 相邻相差1个切换
            mViewPager.setCurrentItem(page, true);
        }else {
            // 不相邻的非圆滑的切换
            mTabIndicatorView.setOffsetSmooth(page);
            mViewPager.setCurrentItem(page, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates each page fragment by reflection on first request and caches it, so a position
     * always returns the same instance. If newInstance throws, the trace is printed and null is
     * returned. The cache holds the fragment the pager shows, which after a recreation is the
     * restored one.
     */
    public static class HistoryFragmentAdapter extends FragmentPagerAdapter {

        private static final Class[] FRAGMENT_CLASS =
                new Class[] {InboxFragment.class, OutboxFragment.class};

        /**
         * Indexed like FRAGMENT_CLASS: slot 0 holds the inbox and slot 1 the outbox.
         */
        private HistoryBaseFragment[] mFragments = new HistoryBaseFragment[2];

        public HistoryFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (mFragments[position] == null) {
                try {
                    // Class.newInstance needs a public no-argument constructor. If the call fails,
                    // the slot stays null, so a later call tries again.
                    mFragments[position] = (HistoryBaseFragment) FRAGMENT_CLASS[position].newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return mFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Overwrites the slot with whatever the base class hands the pager, whether it was
            // newly made through getItem or found in the FragmentManager.
            mFragments[position] = (HistoryBaseFragment) super.instantiateItem(container, position);
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
