package com.lorratec.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.lorratec.util.SdkUtil;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the maker's servers (config.adsdk.example, config.lockscreen-sdk.example,
 * config.example and the rest): one HTTP server on 127.0.0.1, on a free port, that the SDKs
 * reach through the system property {@code lorratec.server} (read where they build their server
 * URLs, e.g. SdkUtil.buildSdkConfigUrl).
 *
 * <ul>
 * <li>Start: {@link #startLocal()} starts it and sets the property; {@link #stop()} stops it and
 * clears the property.</li>
 * <li>Config, GET /v1/config?module=M&amp;config_version=V...: the file
 * {@code stubs/host/config/M.json} is the config's data; its version is a hash of the file. The
 * answer is {"status":"success","msg":"","version":...,"data":...}, or {"status":"unchanged",...}
 * when V is that version, encrypted (DES with the key's first 8 bytes, then Base64: the config
 * protocol's encoding) with the key that module's own code decrypts with ({@link #CONFIG_KEYS}).
 * A module without a key or a file gets 404. A new module: a file, and its key in CONFIG_KEYS.</li>
 * <li>Clink offers, GET /clink/native?pubid=P&amp;token=T&amp;count=N: the first N offers of
 * {@code stubs/host/clink/offers.json}, as {"status":"success","err_info":"","offers":[...]}, each
 * offer's impression_url made absolute on this server; {"status":"fail",...} without a pubid or
 * token.</li>
 * <li>Tracking hits, GET /clink/impression?...: answered 200; {@link #requests()} keeps them.</li>
 * <li>Feedback, POST /apps/feedback/add with the form fields issue, content and email: stored
 * ({@link #feedback()}), answered with 200.</li>
 * <li>Other paths: {@link #handle(String, Handler)} (e.g. in the constructor, or from a test).</li>
 * <li>{@link #setFailing(boolean)}: every request then gets HTTP 500.</li>
 * <li>{@link #requests()}: every request received, in order; {@link #requests(String)}: a
 * module's config requests.</li>
 * </ul>
 */
public class MakerServer extends NanoHTTPD {
    /** Where the config files are, from the project's root (the tests' working folder). */
    public static final File CONFIG_DIR = new File("stubs/host/config");

    /** The clink offers served, from the project's root. */
    public static final File CLINK_OFFERS = new File("stubs/host/clink/offers.json");

    /** The key that each module's code decrypts its config with (module id to key). */
    public static final Map<String, String> CONFIG_KEYS = new ConcurrentHashMap<>();

    static {
        CONFIG_KEYS.put("ad", "com.mic.config.key"); // AdSdk
        CONFIG_KEYS.put("lock", "YOUR_CONFIG_KEY"); // lock LogicNetMgr
        CONFIG_KEYS.put("call_end", "CONFIG_KEY_PLACEHOLDER"); // callend LogicNetMgr
        CONFIG_KEYS.put("swipe", "CONFIG_KEY_PLACEHOLDER"); // SwipeMgr
        CONFIG_KEYS.put("app", "YOUR_CONFIG_CRYPT_KEY"); // util.config.Config (Config.AppBuilder)
    }

    /** One request as received: method, path, query and form parameters, headers, other body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        /** The body of a POST or PUT that isn't a form, else null. */
        public final String body;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }
    }

    /** Answers the requests to one path. */
    public interface Handler {
        Response serve(Request request) throws Exception;
    }

    private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();
    private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());
    private final List<Map<String, String>> mFeedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile boolean mFailing;

    public MakerServer() {
        super("127.0.0.1", 0);
        handle("/v1/config", new Handler() {
            @Override
            public Response serve(Request request) throws Exception {
                return config(request);
            }
        });
        handle("/clink/native", new Handler() {
            @Override
            public Response serve(Request request) throws Exception {
                return clinkNative(request);
            }
        });
        handle("/clink/impression", new Handler() {
            @Override
            public Response serve(Request request) {
                return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "ok");
            }
        });
        handle("/apps/feedback/add", new Handler() {
            @Override
            public Response serve(Request request) {
                mFeedback.add(request.params);
                return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "ok");
            }
        });
    }

    /** Starts a server and points the SDKs at it. */
    public static MakerServer startLocal() throws IOException {
        MakerServer server = new MakerServer();
        server.start(SOCKET_READ_TIMEOUT, true);
        System.setProperty(SdkUtil.SERVER_PROPERTY, server.url());
        return server;
    }

    @Override
    public void stop() {
        super.stop();
        System.clearProperty(SdkUtil.SERVER_PROPERTY);
    }

    /** "http://127.0.0.1:PORT" */
    public String url() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    public void handle(String path, Handler handler) {
        mHandlers.put(path, handler);
    }

    public void setFailing(boolean failing) {
        mFailing = failing;
    }

    public List<Request> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    /** The feedback posts stored, in order: their form fields. */
    public List<Map<String, String>> feedback() {
        synchronized (mFeedback) {
            return new ArrayList<>(mFeedback);
        }
    }

    /** The config requests received for one module, in order (every SDK started syncs its own). */
    public List<Request> requests(String module) {
        List<Request> list = new ArrayList<>();
        for (Request request : requests()) {
            if (module.equals(request.params.get("module"))) {
                list.add(request);
            }
        }
        return list;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(files);
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                params.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            Request request = new Request(session.getMethod().name(), session.getUri(), params,
                    new HashMap<>(session.getHeaders()), files.get("postData"));
            mRequests.add(request);
            if (mFailing) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "failing");
            }
            Handler handler = mHandlers.get(request.path);
            if (handler == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no handler");
            }
            return handler.serve(request);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private Response config(Request request) throws Exception {
        String module = request.params.get("module");
        String key = module == null ? null : CONFIG_KEYS.get(module);
        File file = new File(CONFIG_DIR, module + ".json");
        if (key == null || !file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no config: " + module);
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String version = configVersion(data);
        String answer = version.equals(request.params.get("config_version"))
                ? "{\"status\":\"unchanged\",\"msg\":\"unchanged\",\"version\":\"" + version + "\"}"
                : "{\"status\":\"success\",\"msg\":\"\",\"version\":\"" + version + "\",\"data\":"
                + new String(data, StandardCharsets.UTF_8) + "}";
        return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, encrypt(answer, key));
    }

    private Response clinkNative(Request request) throws Exception {
        JSONObject answer = new JSONObject();
        String pubid = request.params.get("pubid");
        String token = request.params.get("token");
        if (pubid == null || pubid.isEmpty() || token == null || token.isEmpty()) {
            answer.put("status", "fail").put("err_info", "pubid and token required");
        } else {
            String count = request.params.get("count");
            int n = count == null ? 1 : Integer.parseInt(count);
            JSONArray all = new JSONArray(new String(Files.readAllBytes(CLINK_OFFERS.toPath()), StandardCharsets.UTF_8));
            JSONArray offers = new JSONArray();
            for (int i = 0; i < all.length() && i < n; i++) {
                JSONObject offer = all.getJSONObject(i);
                offer.put("impression_url", url() + offer.getString("impression_url"));
                offers.put(offer);
            }
            answer.put("status", "success").put("err_info", "").put("offers", offers);
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
    }

    private static String configVersion(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(String.format("%02x", digest[i]));
        }
        return sb.toString();
    }

    /** DES/ECB/PKCS5 with the key's first 8 bytes (zero-padded), then Base64. */
    static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] key8 = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key8, "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
