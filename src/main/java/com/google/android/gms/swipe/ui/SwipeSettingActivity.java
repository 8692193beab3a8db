package com.google.android.gms.swipe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.swipe.R;
import com.google.android.gms.swipe.SwipeSdk;
import com.google.android.gms.swipe.model.AppInfo;
import com.google.android.gms.swipe.pref.PrefMgr;
import com.google.android.gms.swipe.protocol.CornerPosition;
import com.google.android.gms.swipe.util.SwipeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's swipe settings: on or off, the floating button, the corners (which, and their size),
 * where the entries show, and the apps they never show over.
 */
public class SwipeSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox mCornerLeft;
    private CheckBox mCornerRight;
    private ViewGroup mExcludeApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_activity_setting);
        // position is a bit set. Each corner box tests its own bit, so both corners can be on.
        int position = SwipeSdk.getCornerPosition();
        check(R.id.swipe_setting_enable, SwipeSdk.isEnable());
        check(R.id.swipe_setting_floating, SwipeSdk.isUseFloating());
        check(R.id.swipe_setting_corner, SwipeSdk.isUseCorner());
        mCornerLeft = check(R.id.swipe_setting_corner_left, (position & CornerPosition.BOTTOM_LEFT.getValue()) != 0);
        mCornerRight = check(R.id.swipe_setting_corner_right, (position & CornerPosition.BOTTOM_RIGHT.getValue()) != 0);

        // the scale from its least, in hundredths
        SeekBar scale = findViewById(R.id.swipe_setting_corner_scale);
        // Example: least 0.5, most 1.5 and scale 0.8 give a max of 100 and a progress of 30.
        // Rounding keeps 0.3 * 100 from dropping to 29.
        scale.setMax((int) Math.round((SwipeSdk.getMaxCornerScale() - SwipeSdk.getMinCornerScale()) * 100));
        scale.setProgress((int) Math.round((SwipeSdk.getCornerScale() - SwipeSdk.getMinCornerScale()) * 100));
        // The progress is set before this listener, so opening the screen writes no scale back.
        scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 30 with a least of 0.5 gives 0.8.
                SwipeSdk.setCornerScale(SwipeSdk.getMinCornerScale() + progress / 100.0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // the buttons stand in the order of the ShowOnType values
        final RadioGroup showOn = findViewById(R.id.swipe_setting_show_on);
        ((RadioButton) showOn.getChildAt(SwipeSdk.getShowOnType())).setChecked(true);
        // The saved button is checked before this listener is set, so opening the screen writes
        // nothing.
        showOn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SwipeSdk.setShowOnType(group.indexOfChild(group.findViewById(checkedId)));
            }
        });

        mExcludeApps = findViewById(R.id.swipe_setting_exclude_apps);
        // May be null, which counts as no app excluded.
        List<String> excluded = SwipeSdk.getShowOnExcludeApps();
        for (AppInfo app : SwipeUtil.getAllApps(this)) {
            CheckBox box = new CheckBox(this);
            box.setText(app.getLabel());
            // The package name is read back from the tag in the last branch of onCheckedChanged.
            box.setTag(app.getPackageName());
            box.setChecked(excluded != null && excluded.contains(app.getPackageName()));
            // These boxes have no id of their own, so their changes reach the last branch of
            // onCheckedChanged.
            box.setOnCheckedChangeListener(this);
            mExcludeApps.addView(box);
        }
    }

    private CheckBox check(int id, boolean checked) {
        CheckBox box = findViewById(id);
        box.setChecked(checked);
        // The state is set before the listener, so filling in saved values does not fire
        // onCheckedChanged and write them back.
        box.setOnCheckedChangeListener(this);
        return box;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        int id = button.getId();
        if (id == R.id.swipe_setting_enable) {
            SwipeSdk.setEnable(checked);
        } else if (id == R.id.swipe_setting_floating) {
            SwipeSdk.setUseFloating(checked);
            // The toast shows only the first time this is turned off. The flag is cleared first.
            if (!checked && PrefMgr.isSwipeFirstDisableOnFloating(this)) {
                PrefMgr.setSwipeFirstDisableOnFloating(this, false);
                Toast.makeText(this, R.string.swipe_setting_floating_off, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.swipe_setting_corner) {
            SwipeSdk.setUseCorner(checked);
            if (!checked && PrefMgr.isSwipeFirstDisableOnCorner(this)) {
                PrefMgr.setSwipeFirstDisableOnCorner(this, false);
                Toast.makeText(this, R.string.swipe_setting_corner_off, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.swipe_setting_corner_left || id == R.id.swipe_setting_corner_right) {
            // Rebuilt from both boxes so a change to one keeps the other corner's bit. Both off
            // gives 0.
            SwipeSdk.setCornerPosition((mCornerLeft.isChecked() ? CornerPosition.BOTTOM_LEFT.getValue() : 0)
                    | (mCornerRight.isChecked() ? CornerPosition.BOTTOM_RIGHT.getValue() : 0));
        } else {
            // The whole list is rebuilt from every box, in display order, on each toggle.
            List<String> excluded = new ArrayList<String>();
            for (int i = 0; i < mExcludeApps.getChildCount(); i++) {
                CheckBox box = (CheckBox) mExcludeApps.getChildAt(i);
                if (box.isChecked()) {
                    excluded.add((String) box.getTag());
                }
            }
            SwipeSdk.setShowOnExcludeApps(excluded);
        }
    }
}
