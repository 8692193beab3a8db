package com.nordelor.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorratec.lock.LockTestBase;
import com.lorratec.lock.activity.GiftAdActivity;
import com.lorratec.lock.init.ScreenLock;
import com.lorratec.lock.logic.LogicSettingMgr;
import com.lorratec.lock.util.PreferenceHelper;
import com.lorratec.util.config.Config;
import com.nordelor.filetransfer.model.AppConfig;
import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.modules.app.AppInfo;
import com.nordelor.filetransfer.modules.app.AppLoad;
import com.nordelor.filetransfer.modules.exchange.FileReceiveActivity;
import com.nordelor.filetransfer.modules.history.HistoryActivity;
import com.nordelor.filetransfer.modules.main.FeedbackActivity;
import com.nordelor.filetransfer.modules.main.FileTransferEntryActivity;
import com.nordelor.filetransfer.modules.main.FileTransferMainActivity;
import com.nordelor.filetransfer.modules.main.HideIconActivity;
import com.nordelor.filetransfer.modules.main.SettingsActivity;
import com.nordelor.filetransfer.modules.sendself.SendSelfActivity;
import com.nordelor.filetransfer.utils.Preference;
import com.nordelor.filetransfer.widget.UserStatsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start and the entry screen: the profile, the usage-access prompt, the settings and the
 * screens its buttons open. The lock SDK's switches come from the stand-in server's config.
 */
public class EntryTest extends LockTestBase {

    /**
     * Each call builds a new entry activity without a launch intent.
     */
    private FileTransferEntryActivity start() {
        return Robolectric.buildActivity(FileTransferEntryActivity.class).setup().get();
    }

    @Test
    public void startFillsTheProfileFromMakerModelAndStoredPortraitAndLoadsTheApps() throws Exception {
        TestSupport.sdcard(); // a fresh AppLoad
        ShadowBuild.setManufacturer("abc");
        ShadowBuild.setModel("x1");
        // Read as the profile's portrait at start, as asserted below.
        Preference.setInt("default_portrait", 2);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FileTransferEntryActivity entry = Robolectric.buildActivity(FileTransferEntryActivity.class, launch).setup().get();

        UserDefault user = UserDefault.get();
        assertEquals("abc-x1", user.name);
        assertEquals("swift-ap-YWJjLXgx", user.hotspotName); // Base64 of "abc-x1"
        assertEquals(2, user.portrait);
        assertEquals("File Transfer: send apps, photos, videos, music and files to phones nearby",
                ((TextView) entry.findViewById(R.id.title)).getText().toString());
        TestSupport.waitFor(() -> AppLoad.getInstance(app).getLoadStatus() == AppLoad.STATUS_LOAD_APP_FINISH);
        List<String> apps = new ArrayList<>();
        for (AppInfo info : AppLoad.getInstance(app).getAppList()) {
            apps.add(info.getAppName());
        }
        assertTrue(apps.toString(), apps.contains("File Transfer"));
        // No usage-access settings activity is registered in this test, so no prompt is shown.
        assertEquals(null, ShadowDialog.getLatestDialog()); // no usage-access settings on this device

        // the trampoline opens the entry screen and goes
        HideIconActivity hide = Robolectric.buildActivity(HideIconActivity.class).setup().get();
        assertEquals(FileTransferEntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hide.isFinishing());
    }

    @Test
    public void usageAccessPromptOpensTheSettingsAndTheWatchdogBringsTheEntryBack() throws Exception {
        ResolveInfo usageSettings = new ResolveInfo();
        usageSettings.activityInfo = new ActivityInfo();
        usageSettings.activityInfo.packageName = "com.android.settings";
        usageSettings.activityInfo.name = "com.android.settings.UsageAccessSettings";
        // Registering a settings activity for usage access makes the entry screen show its prompt.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usageSettings);

        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserStatsDialog);
        ShadowDialog.getLatestDialog().dismiss();
        start(); // not again within 15 minutes
        // Still the one dialog from the first start.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // the last prompt 15 minutes back
        PreferenceHelper.setLong("user_stas_dialog_last_time", System.currentTimeMillis() - Duration.ofMinutes(15).plusSeconds(1).toMillis());
        start();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_user_stats_btn_open).performClick();
        // The button closes the dialog before it opens the settings.
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // The flags are compared whole: any other flag added would fail this.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY, settings.getFlags());
        // The guide text is added as a window over the settings, the last view in the window
        // manager.
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertEquals(app.getString(R.string.usage_access_guide, "File Transfer"),
                ((TextView) overlays.get(overlays.size() - 1)).getText().toString());

        // access granted in the settings: the entry screen comes back to the front
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        ShadowUsageStatsManager shadowUsage = shadowOf(usage);
        // Usage stats for this package are what the watchdog takes as access granted; it polls,
        // hence the wait below.
        shadowUsage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(app.getPackageName()).setFirstTimeStamp(1).setLastTimeStamp(2).build());
        final Intent[] back = new Intent[1];
        TestSupport.waitFor(() -> (back[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(FileTransferEntryActivity.class.getName(), back[0].getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back[0].getFlags());
    }

    @Test
    public void settingsShowTheSwitchesTheConfigAllowsStoreThemAndThePortraitAndOpenFeedback() throws Exception {
        // stubs/host/config/lock.json shows the three switches
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each switch starts off, so one click turns it on.
        for (int id : new int[] {R.id.settings_lock, R.id.settings_clean, R.id.settings_wifi}) {
            assertEquals(View.VISIBLE, settings.findViewById(id).getVisibility());
            settings.findViewById(id).performClick();
        }
        assertTrue(ScreenLock.getInstance().getIsUsingLock());
        assertTrue(ScreenLock.getInstance().getIsUsingClean());
        assertTrue(ScreenLock.getInstance().getIsUsingWifiCheck());

        LogicSettingMgr.getInstance().setIsShowInappLockSwitch(false);
        LogicSettingMgr.getInstance().setIsShowInappWifiSwitch(false);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.settings_lock).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.settings_wifi).getVisibility());
        // A hidden switch still shows its stored state.
        assertTrue(((CheckBox) settings.findViewById(R.id.settings_lock)).isChecked());
        CheckBox clean = (CheckBox) settings.findViewById(R.id.settings_clean);
        assertTrue(clean.isChecked());
        clean.performClick();
        assertFalse(ScreenLock.getInstance().getIsUsingClean());
        assertTrue(ScreenLock.getInstance().getIsUsingLock());

        // the portrait chosen here is the one the next start reads
        ViewGroup portraits = (ViewGroup) settings.findViewById(R.id.settings_portraits);
        assertEquals(UserDefault.PORTRAITS.length, portraits.getChildCount());
        portraits.getChildAt(3).performClick();
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), ((ColorDrawable) portraits.getChildAt(3).getBackground()).getColor());
        // Reset in memory only, so the 3 read at the next start must come from storage.
        UserDefault.get().portrait = 0;
        start();
        assertEquals(3, UserDefault.get().portrait);

        settings.findViewById(R.id.settings_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startSyncsTheAppsOwnConfig() throws Exception {
        Config<AppConfig> config = ((FileTransferApplication) app).mAppConfig;
        // The app's config syncs in the background, so its value is waited for.
        TestSupport.waitFor(() -> config.get().update_interval == 43200000L); // stubs/host/config/app.json
        assertEquals("filetransfer", server.requests("app").get(0).params.get("pubid"));
    }

    @Test
    public void entryButtonsOpenTheirScreensAndTheGiftAd() throws Exception {
        useApplication(app);
        FileTransferEntryActivity entry = start();
        Object[][] buttons = {{R.string.send, FileTransferMainActivity.class}, {R.string.receive, FileReceiveActivity.class},
                {R.string.send_self_title, SendSelfActivity.class}, {R.string.history, HistoryActivity.class},
                {R.string.settings, SettingsActivity.class}, {R.string.gift, GiftAdActivity.class}};
        Intent opened = null;
        for (Object[] button : buttons) {
            ArrayList<View> found = new ArrayList<>();
            entry.getWindow().getDecorView().findViewsWithText(found, app.getString((Integer) button[0]), View.FIND_VIEWS_WITH_TEXT);
            found.get(found.size() - 1).performClick(); // the button, after the title that may hold the word
            opened = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), opened.getComponent().getClassName());
        }
        // opened holds the last button's intent, the gift ad, whose extras are checked here.
        assertEquals("gift_slots", opened.getStringExtra("id"));
        assertEquals(ContextCompat.getColor(app, com.google.android.gms.swipe.R.color.colorPrimary), opened.getIntExtra("color", 0));
        assertEquals(5000L, opened.getLongExtra("timeout", 0));
    }
}
