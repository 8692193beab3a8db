package com.nordelor.filetransfer;

import static com.nordelor.filetransfer.TestSupport.file;
import static com.nordelor.filetransfer.TestSupport.idle;
import static com.nordelor.filetransfer.TestSupport.row;
import static com.nordelor.filetransfer.TestSupport.sdcard;
import static com.nordelor.filetransfer.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.core.common.protocol.file.FileEntity;
import com.nordelor.filetransfer.core.common.protocol.message.FileTransferRequestMessage;
import com.nordelor.filetransfer.core.common.protocol.message.ProfileMessage;
import com.nordelor.filetransfer.core.receiver.FileTransportServer;
import com.nordelor.filetransfer.core.sender.FileServer;
import com.nordelor.filetransfer.core.sender.FileTransportClient;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.modules.file.FileInfo;
import com.nordelor.filetransfer.modules.exchange.DataTransitReceiveActivity;
import com.nordelor.filetransfer.modules.exchange.DataTransitSendActivity;
import com.nordelor.filetransfer.modules.exchange.FileReceiveActivity;
import com.nordelor.filetransfer.modules.exchange.InterruptedDialog;
import com.nordelor.filetransfer.modules.history.sqlite.HistoryData;
import com.nordelor.filetransfer.modules.history.sqlite.HistorySqlite;
import com.nordelor.filetransfer.modules.main.DeviceSearchActivity;
import com.nordelor.filetransfer.modules.main.FileSendActivity;
import com.nordelor.filetransfer.modules.main.FileTransferMainActivity;
import com.nordelor.filetransfer.widget.RandomChildView;
import com.nordelor.filetransfer.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Finding a receiver, sending and receiving. A scripted peer speaking the protocol over 127.0.0.1
 * plays the other device, and in the last job another app instance in a second JVM does.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    final Application app = RuntimeEnvironment.getApplication();
    File sdcard;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final ExecutorService peer = Executors.newSingleThreadExecutor();

    @BeforeClass
    public static void host() {
        // the hotspot's addresses are this machine's; bound services run for real
        System.setProperty(Utils.HOTSPOT_PROPERTY, "127.0.0.1");
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void leaveHost() {
        System.clearProperty(Utils.HOTSPOT_PROPERTY);
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void setUp() {
        sdcard = sdcard();
        // frames come as the clock goes: the looping animations of these screens don't run it on
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
        peer.shutdownNow();
    }

    /** This device as the entry screen makes it. */
    void device(String model) {
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel(model);
        UserDefault me = UserDefault.get();
        me.setContext(app);
        me.name = Build.MANUFACTURER + "-" + Build.MODEL;
        me.hotspotName = Utils.buildHotspotName(me.name);
        me.portrait = 0;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    void destroy(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The next screen the activity opened, once it has opened one. */
    static Intent next(Activity activity, int seconds) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(seconds, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String names(List<HistoryData> rows) {
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        for (HistoryData row : rows) {
            names.add(row.fileName);
        }
        return names.toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user picks every file of the sdcard's "send" folder and sends them to the receiver. */
    DataTransitSendActivity send(int seconds) throws Exception {
        FileTransferMainActivity main = start(FileTransferMainActivity.class, null);
        main.findViewById(R.id.main_tab_radio_files).performClick();
        idle();
        RecyclerView files = (RecyclerView) main.findViewById(R.id.file_list);
        clickFile(files, 0, R.id.file_content);
        clickFile(files, files.getAdapter().getItemCount() - 1, R.id.file_content);
        for (int i = 0; i < files.getAdapter().getItemCount(); i++) {
            clickFile(files, i, R.id.file_operate_button);
        }
        main.findViewById(R.id.main_file_next).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceSearchActivity.class.getName(), search.getComponent().getClassName());
        // the receiver's hotspot shows up in the scan; the user taps it
        DeviceSearchActivity searching = start(DeviceSearchActivity.class, search);
        WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance(
                Utils.buildHotspotName("Maker-Receiver"), "02:00:00:00:00:01", "", -40, 2412)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        ((RandomChildView) searching.findViewById(R.id.random)).getChildAt(0).performClick();
        shadowOf(main).receiveResult(search, shadowOf(searching).getResultCode(), shadowOf(searching).getResultIntent());
        destroy(searching);
        Intent progress = next(main, seconds);
        assertEquals(DataTransitSendActivity.class.getName(), progress.getComponent().getClassName());
        DataTransitSendActivity sending = start(DataTransitSendActivity.class, progress);
        destroy(main);
        return sending;
    }

    private static void clickFile(RecyclerView files, int position, int id) throws Exception {
        idle();
        waitFor(() -> files.findViewHolderForAdapterPosition(position) != null);
        View row = files.findViewHolderForAdapterPosition(position).itemView;
        (row.getId() == id ? row : row.findViewById(id)).performClick();
    }

    /** The user waits for a sender; its request opens the receive screen. */
    DataTransitReceiveActivity receive(int seconds) throws Exception {
        FileReceiveActivity waiting = start(FileReceiveActivity.class, null);
        assertEquals(UserDefault.get().name, text(waiting, R.id.receiver_name));
        Intent progress = next(waiting, seconds);
        assertEquals(DataTransitReceiveActivity.class.getName(), progress.getComponent().getClassName());
        DataTransitReceiveActivity receiving = start(DataTransitReceiveActivity.class, progress);
        destroy(waiting);
        return receiving;
    }

    // the protocol's frames: a big-endian length, then JSON

    static void write(DataOutputStream out, String json) throws IOException {
        byte[] data = json.getBytes("UTF-8");
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    static JSONObject read(DataInputStream in) throws Exception {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new JSONObject(new String(data, "UTF-8"));
    }

    @Test
    public void findsReceiversShowsRetryAndReturnsTheTappedOne() throws Exception {
        String peerSsid = Utils.buildHotspotName("Maker-Peer");
        WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        DeviceSearchActivity search = start(DeviceSearchActivity.class, null);
        idle();
        // nothing within 12 s: retry
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(12));
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_retry).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.fail_txt).getVisibility());

        search.findViewById(R.id.btn_retry).performClick();
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(peerSsid, "02:00:00:00:00:01", "", -40, 2412),
                ShadowScanResult.newInstance("HomeWifi", "02:00:00:00:00:02", "[WPA2]", -50, 2412)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        RandomChildView devices = (RandomChildView) search.findViewById(R.id.random);
        assertEquals(1, devices.getDeviceCount());
        assertEquals("Maker-Peer", ((TextView) devices.getChildAt(0)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(12));
        assertEquals(View.GONE, search.findViewById(R.id.btn_retry).getVisibility());

        devices.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(peerSsid, shadowOf(search).getResultIntent().getStringExtra("ssid"));
    }

    @Test
    public void sendsFilesToAReceiver() throws Exception {
        device("Sender");
        byte[] a = Files.readAllBytes(file(sdcard, "send/a.txt", 3000).toPath());
        CountDownLatch progressShown = new CountDownLatch(1);
        byte[] b = Files.readAllBytes(file(sdcard, "send/b.jpg", 70000).toPath());
        Future<Map<String, byte[]>> receiver = peer.submit(() -> {
            Map<String, byte[]> got = new HashMap<>();
            try (ServerSocket server = new ServerSocket(0); DatagramSocket udp = new DatagramSocket()) {
                server.setSoTimeout(200);
                Socket tunnel = announceUntilAccepted(server, udp, 150);
                JSONObject request = read(new DataInputStream(tunnel.getInputStream()));
                assertEquals(2, request.getInt("type"));
                assertEquals("Maker-Sender", request.getString("name"));
                assertFalse(request.getString("portrait").isEmpty());
                write(new DataOutputStream(tunnel.getOutputStream()), "{\"type\":1,\"name\":\"peer\",\"portrait\":\"\"}");
                // a device's receive screen takes its time before it fetches
                assertTrue(progressShown.await(10, TimeUnit.SECONDS));

                Socket files = new Socket("127.0.0.1", request.getInt("port"));
                DataInputStream in = new DataInputStream(files.getInputStream());
                DataOutputStream out = new DataOutputStream(files.getOutputStream());
                JSONArray entities = request.getJSONArray("fileEntityList");
                for (String action : new String[]{"action_get_thumbnail", "action_get_resource"}) {
                    for (int i = 0; i < entities.length(); i++) {
                        JSONObject entity = entities.getJSONObject(i);
                        write(out, "{\"resourceId\":\"" + entity.getString("id") + "\",\"action\":\"" + action + "\"}");
                        JSONObject response = read(in);
                        assertEquals(action, response.getString("requestAction"));
                        JSONArray sent = response.optJSONArray("fileEntities");
                        byte[] data = new byte[(int) (sent == null ? response.getLong("length") : sent.getJSONObject(0).getLong("size"))];
                        in.readFully(data);
                        assertTrue(data.length > 0);
                        if (sent != null) {
                            assertEquals(entity.getLong("size"), data.length);
                            got.put(sent.getJSONObject(0).getString("path"), data);
                        }
                    }
                }
                write(out, "{\"action\":\"action_terminate\"}");
                files.close();
                tunnel.close();
            }
            return got;
        });
        DataTransitSendActivity sending = send(10);
        progressShown.countDown();
        assertEquals("peer", text(sending, R.id.profile_name));
        waitFor(() -> receiver.isDone() && "Finish".equals(text(sending, R.id.right_action)));
        assertArrayEquals(a, receiver.get().get("a.txt"));
        assertArrayEquals(b, receiver.get().get("b.jpg"));
        waitFor(() -> "100%".equals(text(sending, R.id.progress_value)));
        assertEquals("Sent", text(sending, R.id.title));
        waitFor(() -> HistorySqlite.getInstance(app).getHistoryDataByDataType(2).size() == 2);
        List<HistoryData> sent = HistorySqlite.getInstance(app).getHistoryDataByDataType(2);
        assertEquals("[a.txt, b.jpg]", names(sent));
        assertEquals("peer", sent.get(1).formWho);
    }

    @Test
    public void findsTheReceiverAfterAStrayDatagram() throws Exception {
        device("Sender");
        FileTransportClient client = new FileTransportClient(app);
        CountDownLatch open = new CountDownLatch(1);
        client.setOnMessageTunnelOpenListener(open::countDown);
        try (ServerSocket server = new ServerSocket(0); DatagramSocket udp = new DatagramSocket()) {
            client.start();
            // once the client listens on the discovery port, some other host sends it an empty datagram
            for (int i = 0; ; i++) {
                assertTrue(i < 300);
                try {
                    new DatagramSocket(10391).close();
                } catch (BindException listening) {
                    break;
                }
                Thread.sleep(50);
            }
            udp.send(new DatagramPacket(new byte[0], 0, InetAddress.getLoopbackAddress(), 10391));
            server.setSoTimeout(200);
            Socket tunnel = announceUntilAccepted(server, udp, 100);
            assertTrue(open.await(10, TimeUnit.SECONDS));
            tunnel.close();
        } finally {
            client.shutdown();
        }
    }

    @Test
    public void receiverAnnouncesItselfThroughOneSocket() throws Exception {
        device("Receiver");
        FileTransportServer server = new FileTransportServer(app);
        try (DatagramSocket discovery = new DatagramSocket(10391)) {
            discovery.setSoTimeout(5000);
            server.startServer();
            int earlier = -1;
            for (int i = 0; i < 4; i++) {
                DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                discovery.receive(packet);
                // a socket that no longer announces must have been closed
                if (earlier != -1 && earlier != packet.getPort()) {
                    try (DatagramSocket probe = new DatagramSocket(earlier)) {
                        // free
                    } catch (BindException open) {
                        fail("the announcement socket on port " + earlier + " is still open");
                    }
                }
                earlier = packet.getPort();
            }
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void fileServerStopsWhenItsPortIsTaken() throws Exception {
        try (ServerSocket taken = new ServerSocket(0)) {
            FileServer server = new FileServer(app, taken.getLocalPort());
            server.startServer();
            server.stop();
        }
    }

    @Test
    public void offersNothingOfAFolderItMayNotList() throws Exception {
        File locked = new File(sdcard, "locked") {
            @Override
            public File[] listFiles() {
                // what listing a folder without read permission gives
                return null;
            }
        };
        assertTrue(locked.mkdirs());
        assertTrue(FileEntity.createFileEntityList(locked).isEmpty());
    }

    @Test
    public void earlierSendScreenIgnoresTapsBeforeAConnection() throws Exception {
        FileSendActivity screen = start(FileSendActivity.class, null);
        screen.findViewById(R.id.send_files).performClick();
        screen.findViewById(R.id.send_proflie).performClick();
        idle();
        screen.findViewById(R.id.send_files).performClick();
        assertFalse(screen.isFinishing());
    }

    /**
     * Announces a receiver named "peer" at the server's port on the discovery port, again after each
     * of the server's accept timeouts, at most tries times, until a sender connects.
     */
    static Socket announceUntilAccepted(ServerSocket server, DatagramSocket udp, int tries) throws IOException {
        byte[] beacon = ("{\"port\":" + server.getLocalPort() + ",\"name\":\"peer\"}").getBytes();
        for (int i = 0; ; i++) {
            assertTrue(i < tries);
            udp.send(new DatagramPacket(beacon, beacon.length, InetAddress.getLoopbackAddress(), 10391));
            try {
                return server.accept();
            } catch (SocketTimeoutException notYet) {
                // beacon again
            }
        }
    }

    /** A sender that offers two files and serves them, or drops the line at the first file. */
    Future<JSONObject> scriptedSender(byte[] a, byte[] b, boolean drop) {
        return peer.submit(() -> {
            try (ServerSocket fileServer = new ServerSocket(0)) {
                Socket tunnel = null;
                for (int i = 0; tunnel == null; i++) {
                    try {
                        tunnel = new Socket("127.0.0.1", 13913);
                    } catch (IOException notYet) {
                        assertTrue(i < 300);
                        Thread.sleep(100);
                    }
                }
                write(new DataOutputStream(tunnel.getOutputStream()), "{\"type\":2,\"port\":" + fileServer.getLocalPort()
                        + ",\"name\":\"peer\",\"portrait\":\"\",\"fileEntityList\":["
                        + "{\"path\":\"a.txt\",\"fileName\":\"a.txt\",\"size\":" + a.length + ",\"id\":\"id-a\",\"type\":0},"
                        + "{\"path\":\"b.jpg\",\"fileName\":\"b.jpg\",\"size\":" + b.length + ",\"id\":\"id-b\",\"type\":2}]}");
                JSONObject profile = read(new DataInputStream(tunnel.getInputStream()));
                Socket files = fileServer.accept();
                DataInputStream in = new DataInputStream(files.getInputStream());
                DataOutputStream out = new DataOutputStream(files.getOutputStream());
                for (JSONObject request = read(in); !request.getString("action").equals("action_terminate"); request = read(in)) {
                    String id = request.getString("resourceId");
                    if (request.getString("action").equals("action_get_thumbnail")) {
                        write(out, "{\"requestAction\":\"action_get_thumbnail\",\"length\":4}");
                        out.write(new byte[]{1, 2, 3, 4});
                    } else if (drop) {
                        break;
                    } else {
                        byte[] data = id.equals("id-a") ? a : b;
                        String path = id.equals("id-a") ? "a.txt" : "b.jpg";
                        write(out, "{\"requestAction\":\"action_get_resource\",\"length\":0,\"fileEntities\":"
                                + "[{\"path\":\"" + path + "\",\"size\":" + data.length + ",\"id\":\"x" + id + "\"}]}");
                        out.write(data);
                    }
                    out.flush();
                }
                files.close();
                tunnel.close();
                return profile;
            }
        });
    }

    @Test
    public void receivesFilesFromASender() throws Exception {
        device("Receiver");
        byte[] a = new byte[3000];
        byte[] b = new byte[70000];
        Arrays.fill(b, (byte) 7);
        Future<JSONObject> sender = scriptedSender(a, b, false);
        DataTransitReceiveActivity receiving = receive(10);
        assertEquals("peer", text(receiving, R.id.sender_name));
        waitFor(() -> sender.isDone() && "Received".equals(text(receiving, R.id.title)));
        assertEquals("Finish", text(receiving, R.id.right_button));
        assertEquals("Receive more", text(receiving, R.id.btn_finished));
        assertEquals(1, sender.get().getInt("type"));
        assertEquals("Maker-Receiver", sender.get().getString("name"));
        File folder = new File(sdcard, "Swift_Files/File");
        assertArrayEquals(a, Files.readAllBytes(new File(folder, "a.txt").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(folder, "b.jpg").toPath()));
        assertEquals(4, new File(sdcard, "Swift_Files/temp/id-b").length());
        waitFor(() -> HistorySqlite.getInstance(app).getHistoryDataByDataType(1).size() == 2);
        HistoryData received = HistorySqlite.getInstance(app).getHistoryDataByDataType(1).get(0);
        assertEquals(new File(folder, received.fileName).getPath(), received.filePath);
        assertEquals("peer", received.formWho);

        ListView list = (ListView) receiving.findViewById(R.id.list_view);
        list.performItemClick(row(list, 1), 1, 0);
        Intent open = shadowOf(receiving).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("/Swift_Files/File/b.jpg"));
    }

    @Test
    public void cancelAsksFirst() throws Exception {
        device("Sender");
        ArrayList<FileTransportableObject> files = new ArrayList<>();
        files.add(new FileInfo(file(sdcard, "a.txt", 10)));
        ProfileMessage receiver = new ProfileMessage();
        receiver.name = "peer";
        DataTransitSendActivity sending = start(DataTransitSendActivity.class, new Intent(app, DataTransitSendActivity.class)
                .putExtra("data", files).putExtra("profile", receiver).putExtra("total", 10L));
        sending.onBackPressed();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(sending.isFinishing());
        sending.findViewById(R.id.right_action).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sending.isFinishing());
    }

    @Test
    public void interruptedWhenTheSenderGoesAway() throws Exception {
        device("Receiver");
        Future<JSONObject> sender = scriptedSender(new byte[10], new byte[20], true);
        DataTransitReceiveActivity receiving = receive(10);
        waitFor(() -> sender.isDone() && ShadowDialog.getLatestDialog() != null);
        AlertDialog interrupted = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(interrupted.isShowing());
        interrupted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(receiving.isFinishing());
    }

    @Test
    public void transfersBetweenTwoAppInstances() throws Exception {
        device("Sender");
        file(sdcard, "send/a.txt", 3000);
        file(sdcard, "send/b.jpg", 200000);
        file(sdcard, "send/c.mp4", 1500000);
        File log = new File("target/receiving-device.log");
        Process receiver = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "-Dtest.sdcard=target/sdcard-receiver", "-Drobolectric.usePreinstrumentedJars=false",
                ReceivingDevice.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
        try {
            DataTransitSendActivity sending = send(120);
            waitFor(120, () -> !receiver.isAlive());
            assertEquals(new String(Files.readAllBytes(log.toPath())), 0, receiver.exitValue());
            waitFor(() -> "Finish".equals(text(sending, R.id.right_action)));
            assertEquals("Sent", text(sending, R.id.title));
            assertNull(sending.getSupportFragmentManager().findFragmentByTag(InterruptedDialog.class.getName()));
            waitFor(() -> HistorySqlite.getInstance(app).getHistoryDataByDataType(2).size() == 3);
            assertEquals("[a.txt, b.jpg, c.mp4]", names(HistorySqlite.getInstance(app).getHistoryDataByDataType(2)));
        } finally {
            receiver.destroy();
        }
    }

    /** The receiving app instance of transfersBetweenTwoAppInstances, in a JVM of its own. */
    public static class ReceivingDevice extends TransferTest {
        public static void main(String[] args) {
            Result result = new JUnitCore().run(Request.method(ReceivingDevice.class, "receivesFromTheOtherInstance"));
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
            }
            System.exit(result.wasSuccessful() ? 0 : 1);
        }

        @Test
        public void receivesFromTheOtherInstance() throws Exception {
            device("Receiver");
            DataTransitReceiveActivity receiving = receive(120);
            List<FileEntity> offered = ((FileTransferRequestMessage) receiving.getIntent().getSerializableExtra("message")).fileEntityList;
            waitFor(60, () -> "Received".equals(text(receiving, R.id.title)));
            assertEquals("Maker-Sender", text(receiving, R.id.sender_name));
            for (FileEntity entity : offered) {
                assertEquals(entity.size, new File(sdcard, "Swift_Files/File/" + entity.path).length());
            }
            waitFor(() -> HistorySqlite.getInstance(app).getHistoryDataByDataType(1).size() == offered.size());
            assertEquals("[a.txt, b.jpg, c.mp4]", names(HistorySqlite.getInstance(app).getHistoryDataByDataType(1)));
            assertNull(receiving.getSupportFragmentManager().findFragmentByTag(InterruptedDialog.class.getName()));
        }
    }
}
