package com.lorratec.lock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.lorratec.host.MakerServer;
import com.lorratec.lock.init.ScreenLock;
import com.lorratec.lock.logic.LogicSettingMgr;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lock-screen and call-end SDKs as the Application starts them, with the stand-in maker's
 * server running from before each test's Application, so that their start fetches its configs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LockTestBase {
    protected static MakerServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = MakerServer.startLocal();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets the Application's config fetches (lock and call_end) come back, so none is left over. */
    @Before
    public void waitForStartConfigs() throws Exception {
        waitFor(() -> LogicSettingMgr.getInstance().getPreGetConfigTime() != 0
                && app.getSharedPreferences("call_end", Context.MODE_PRIVATE).contains("preGetConfigTime"));
    }

    /**
     * Has ScreenLock keep this test's application: it keeps the first one it is given in the
     * process, and Robolectric gives each test another.
     */
    public static void useApplication(Application app) throws Exception {
        Field context = ScreenLock.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        ScreenLock.getInstance().initContext(app);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done (the SDKs' network results come back on it). */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }
}
