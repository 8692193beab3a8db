package com.nordelor.filetransfer;

import static com.nordelor.filetransfer.TestSupport.file;
import static com.nordelor.filetransfer.TestSupport.idle;
import static com.nordelor.filetransfer.TestSupport.rotate;
import static com.nordelor.filetransfer.TestSupport.row;
import static com.nordelor.filetransfer.TestSupport.sdcard;
import static com.nordelor.filetransfer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.filetransfer.modules.history.HistoryActivity;
import com.nordelor.filetransfer.modules.history.sqlite.HistoryData;
import com.nordelor.filetransfer.modules.history.sqlite.HistorySqlite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The transfer history: received and sent lists, open, remove, delete and clean up. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ListView page(HistoryActivity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.history_group_container);
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.explist);
    }

    @Test
    public void historyListsOpensRemovesDeletesAndCleansUp() throws Exception {
        File sdcard = sdcard();
        File photo = file(sdcard, "Swift_Files/File/photo.jpg", 10);
        File notes = file(sdcard, "Swift_Files/File/notes.txt", 10);
        HistorySqlite history = HistorySqlite.getInstance(app);
        // as the transfer screens record them: received (1) with the file's path, sent (2) without
        history.insertData(new HistoryData("notes.txt", "", 0, "10B", "peer", notes.getPath(), 1));
        history.insertData(new HistoryData("photo.jpg", "", 2, "10B", "peer", photo.getPath(), 1));
        history.insertData(new HistoryData("song.mp3", "", 4, "3.0MB", "peer", "", 2));

        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity activity = controller.get();
        ListView inbox = page(activity, 0);
        ListView outbox = page(activity, 1);
        waitFor(() -> inbox.getAdapter() != null && outbox.getAdapter() != null);
        // the received rows, newest first, and the footer
        assertEquals(3, inbox.getAdapter().getCount());
        assertEquals(1, outbox.getAdapter().getCount());
        View photoRow = row(inbox, 0);
        assertEquals("photo.jpg", ((TextView) photoRow.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Image", ((TextView) photoRow.findViewById(R.id.file_classify)).getText().toString());
        View notesRow = row(inbox, 1);
        assertEquals("Document", ((TextView) notesRow.findViewById(R.id.file_classify)).getText().toString());

        inbox.performItemClick(photoRow, 0, 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.nordelor.filetransfer.fileprovider/external/Swift_Files/File/photo.jpg",
                view.getData().toString());

        // the entry goes, the file stays
        photoRow.findViewById(R.id.cleanup_btn).performClick();
        assertEquals(1, history.getHistoryDataByDataType(1).size());
        assertTrue(photo.exists());
        // the file goes with its entry
        row(inbox, 0).findViewById(R.id.delete_btn).performClick();
        assertEquals(0, history.getHistoryDataByDataType(1).size());
        assertFalse(notes.exists());

        // after a turn of the phone, Clean up empties both pages
        activity = rotate(controller);
        confirmCleanup(activity);
        idle();
        assertEquals(0, history.getHistoryDataByDataType(2).size());
        assertEquals(0, page(activity, 1).getAdapter().getCount());
    }

    private static void confirmCleanup(HistoryActivity activity) {
        activity.onCleanup(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The history of one received and one sent file, on empty storage. */
    private HistorySqlite oneReceivedOneSent() {
        sdcard();
        HistorySqlite history = HistorySqlite.getInstance(app);
        history.insertData(new HistoryData("notes.txt", "", 0, "10B", "peer", "/sdcard/notes.txt", 1));
        history.insertData(new HistoryData("song.mp3", "", 4, "3.0MB", "peer", "", 2));
        return history;
    }

    @Test
    public void cleanUpAfterTheScreenIsRecreatedEmptiesThePagesShown() throws Exception {
        HistorySqlite history = oneReceivedOneSent();
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        // recreated by a change that the activity does not take itself, e.g. the system language
        HistoryActivity activity = controller.recreate().get();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.history_group_container);
        waitFor(() -> ((ListView) pager.getChildAt(0).findViewById(R.id.explist)).getAdapter() != null
                && ((ListView) pager.getChildAt(1).findViewById(R.id.explist)).getAdapter() != null);

        confirmCleanup(activity);
        idle();
        assertEquals(0, history.getHistoryDataByDataType(1).size());
        assertEquals(1, page(activity, 0).getAdapter().getCount()); // the footer
        assertEquals(0, page(activity, 1).getAdapter().getCount());
    }

    @Test
    public void cleanUpOrLeaveWhileTheListsStillLoad() throws Exception {
        HistorySqlite history = oneReceivedOneSent();
        ListView inbox;
        ListView outbox;
        // while the history database is held, both pages are still loading
        synchronized (HistorySqlite.class) {
            ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
            HistoryActivity activity = controller.get();
            inbox = page(activity, 0);
            outbox = page(activity, 1);
            confirmCleanup(activity);
            // and the user leaves
            controller.pause().stop().destroy();
        }
        waitFor(() -> inbox.getAdapter() != null && outbox.getAdapter() != null);
        assertEquals(1, inbox.getAdapter().getCount());
        assertEquals(0, outbox.getAdapter().getCount());
        assertEquals(0, history.getHistoryDataByDataType(2).size());
    }
}
