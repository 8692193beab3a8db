package com.lorratec.util.bind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A view bound to the settings, as the swipe tools bind theirs. */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {

    @Test
    public void boundViewFollowsTheSettingWhileAttached() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Context context = activity.getApplicationContext();
        TextView view = new TextView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view);
        // Starts at 0 so the first bind has a known value to show.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

        Binder.autoBind(view, SettingsSubject.shared(context), new Binder.ViewBinder<TextView, SettingsSubject.SettingsInfo>() {
            @Override
            public void bind(TextView v, SettingsSubject.SettingsInfo data) {
                v.setText(SettingsSubject.getRotationStatus(context) == 0 ? "fixed" : "rotates");
            }
        });
        // autoBind binds at once while the view is attached, with no looper run.
        assertEquals("fixed", view.getText().toString());

        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // The settings change reaches the binder through the main looper, so it must run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rotates", view.getText().toString());

        // detached, it stops following; attached again, it catches up
        content.removeView(view);
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The view is detached, so the change is not applied.
        assertEquals("rotates", view.getText().toString());

        content.addView(view);
        // Reattaching rebinds at once to the current setting, with no looper run.
        assertEquals("fixed", view.getText().toString());
    }
}
