package com.nordelor.filetransfer.modules.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.swipe.SwipeSdk;
import com.lorratec.lock.init.ScreenLock;
import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;
import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.utils.Preference;

/**
 * The app's settings: the lock-screen SDK's switches that its config lets the app show, the
 * profile portrait that the next start reads, and the ways to the swipe settings and to the
 * feedback screen.
 */
public class SettingsActivity extends FileTransferBaseActivity {
    private ViewGroup mPortraits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ScreenLock lock = ScreenLock.getInstance();
        // A switch the config doesn't allow is hidden, but its checked state and listener are
        // still set.
        initSwitch(R.id.settings_lock, lock.isShowLockSwitch(), lock.getIsUsingLock());
        initSwitch(R.id.settings_clean, lock.isShowCleanSwitch(), lock.getIsUsingClean());
        initSwitch(R.id.settings_wifi, lock.isShowWifiSwitch(), lock.getIsUsingWifiCheck());

        mPortraits = (ViewGroup) findViewById(R.id.settings_portraits);
        // Each portrait is a 64 dp cell in pixels, padded by an eighth of it. At density 2 that is
        // a 128 px cell with 16 px padding.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        int padding = size / 8;
        // Views are added in PORTRAITS order, so a child's index is the portrait index that gets
        // stored.
        for (int i = 0; i < UserDefault.PORTRAITS.length; i++) {
            ImageView portrait = new ImageView(this);
            portrait.setImageResource(UserDefault.PORTRAITS[i]);
            portrait.setPadding(padding, padding, padding, padding);
            portrait.setOnClickListener(mPortraitListener);
            mPortraits.addView(portrait, new LinearLayout.LayoutParams(size, size));
        }
        // With nothing stored, the first portrait is marked. A stored index with no child marks
        // none.
        showPortrait(Preference.getInt("default_portrait", 0));

        findViewById(R.id.settings_swipe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SwipeSdk.getActionSetting(SettingsActivity.this)));
            }
        });

        findViewById(R.id.settings_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
            }
        });
    }

    private void initSwitch(int id, boolean shown, boolean on) {
        CheckBox checkBox = (CheckBox) findViewById(id);
        checkBox.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The state is set before the listener is attached, so restoring it doesn't write back to
        // the lock SDK.
        checkBox.setChecked(on);
        checkBox.setOnCheckedChangeListener(mSwitchListener);
    }

    /** Marks the chosen portrait with the app's colour behind it. */
    private void showPortrait(int chosen) {
        for (int i = 0; i < mPortraits.getChildCount(); i++) {
            mPortraits.getChildAt(i).setBackgroundColor(i == chosen
                    ? getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
        }
    }

    private final CompoundButton.OnCheckedChangeListener mSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            switch (button.getId()) {
                case R.id.settings_lock:
                    ScreenLock.getInstance().setIsUsingLock(isChecked);
                    break;
                case R.id.settings_clean:
                    ScreenLock.getInstance().setIsUsingClean(isChecked);
                    break;
                // Any id other than the lock and clean switches is taken as the wifi switch. Only
                // the three switches set up in initSwitch use this listener.
                default:
                    ScreenLock.getInstance().setIsUsingWifiCheck(isChecked);
                    break;
            }
        }
    };

    private final View.OnClickListener mPortraitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The child index is the portrait index, because the views were added in PORTRAITS
            // order.
            int chosen = mPortraits.indexOfChild(v);
            Preference.setInt("default_portrait", chosen);
            showPortrait(chosen);
        }
    };
}
