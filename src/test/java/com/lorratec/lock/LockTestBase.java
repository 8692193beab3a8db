package com.lorratec.lock;

import static com.lorratec.ad.AdTestBase.waitFor;

import android.app.Application;
import android.content.Context;

import com.lorratec.host.MakerServer;
import com.lorratec.lock.init.ScreenLock;
import com.lorratec.lock.logic.LogicSettingMgr;

import java.lang.reflect.Field;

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
        // Each fetch records a time when it comes back: lock through LogicSettingMgr, call_end
        // under "preGetConfigTime" in its own preferences.
        waitFor(() -> LogicSettingMgr.getInstance().getPreGetConfigTime() != 0
                && app.getSharedPreferences("call_end", Context.MODE_PRIVATE).contains("preGetConfigTime"));
    }

    /**
     * Has ScreenLock keep this test's application: it keeps the first one it is given in the
     * process, and Robolectric gives each test another.
     */
    public static void useApplication(Application app) throws Exception {
        forgetApplication();
        ScreenLock.getInstance().initContext(app);
    }

    /** Has ScreenLock forget the application it was given. */
    protected static void forgetApplication() throws Exception {
        // "context" is a static field, so set() takes null as the instance.
        Field context = ScreenLock.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
    }
}
