package com.nordelor.filetransfer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.nordelor.filetransfer.core.sender.ResourceManager;
import com.nordelor.filetransfer.core.wifi.WifiClientManager;
import com.nordelor.filetransfer.core.wifi.WifiHostManager;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.modules.app.AppLoad;
import com.nordelor.filetransfer.modules.history.sqlite.HistorySqlite;
import com.nordelor.filetransfer.modules.main.FileTransferMainActivity;
import com.nordelor.filetransfer.utils.FileOperationUtils;

import host.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The device around the app in tests: storage, singletons kept across tests, the main looper. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * External storage, empty and mounted, always at the same folder (the app keeps paths under it
     * in constants), with the media store that serves its files.
     */
    static File sdcard() {
        File sdcard = new File(System.getProperty("test.sdcard", "target/sdcard")).getAbsoluteFile();
        FileOperationUtils.deleteFolder(sdcard.getPath());
        assertTrue(sdcard.mkdirs());
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // process-wide singletons that keep an earlier test's application
        for (Class<?> type : new Class<?>[]{AppLoad.class, HistorySqlite.class, WifiClientManager.class,
                WifiHostManager.class, ResourceManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return sdcard;
    }

    static File file(File folder, String path, byte[] content) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    static File file(File folder, String path, int length) throws IOException {
        byte[] content = new byte[length];
        for (int i = 0; i < length; i++) {
            content[i] = (byte) (i * 31 + path.length());
        }
        return file(folder, path, content);
    }

    /** Runs the main looper and lets other threads work until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(10, condition);
    }

    static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < seconds * 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The phone turned to landscape; returns the activity shown after it. */
    static <T extends Activity> T rotate(ActivityController<T> controller) {
        RuntimeEnvironment.setQualifiers("+land");
        return controller.configurationChange().get();
    }

    @SuppressWarnings("unchecked")
    static List<FileTransportableObject> selection(FileTransferMainActivity activity) throws Exception {
        Field field = FileTransferMainActivity.class.getDeclaredField("mFileTransportableObjectList");
        field.setAccessible(true);
        return (List<FileTransportableObject>) field.get(activity);
    }

    /** The item's view at position, as the adapter makes it. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A click on the item at position, with the item's view as the adapter makes it. */
    static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }
}
