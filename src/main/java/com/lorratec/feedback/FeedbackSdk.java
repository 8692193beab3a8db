package com.lorratec.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorratec.util.IOUtil;
import com.lorratec.util.SdkUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a user's feedback (issue, content, email) to the feedback server. The post runs on a
 * worker thread; the callback runs on the main thread.
 */
public class FeedbackSdk {
    /**
     * Tagged with the simple class name, so log lines read "FeedbackSdk".
     */
    private static final Logger log = LoggerFactory.getLogger(FeedbackSdk.class.getSimpleName());

    public interface Callback {
        void onSuccess();

        void onFailed(String errMsg);
    }

    public static class Request {
        private String issue;
        private String content;
        private String email;

        public static class Builder {
            private final Request request = new Request();

            public Builder setIssue(String issue) {
                request.issue = issue;
                return this;
            }

            public Builder setContent(String content) {
                request.content = content;
                return this;
            }

            public Builder setEmail(String email) {
                request.email = email;
                return this;
            }

            public Request build() {
                return request;
            }
        }
    }

    /**
     * POSTs the request's fields, form-encoded, to url (on the server that
     * {@link SdkUtil#SERVER_PROPERTY} names); a 2xx answer is a success.
     */
    public static void feedback(Context context, final String url, final Request request, final Callback callback) {
        // Bound to the main looper whatever thread calls feedback(), so the callback always runs
        // on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    // All three fields go into one body; any exception from encoding or posting
                    // lands in the catch below.
                    int code = post(SdkUtil.replaceServer(url), "issue=" + SdkUtil.encode(request.issue)
                            + "&content=" + SdkUtil.encode(request.content) + "&email=" + SdkUtil.encode(request.email));
                    // Redirect and error codes both count as failure here, reported as "HTTP
                    // <code>".
                    if (code < 200 || code >= 300) {
                        error = "HTTP " + code;
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null", so a failure never leaves
                    // error null, which would be read as success.
                    error = String.valueOf(e.getMessage());
                }
                log.debug("feedback posted, error: {}", error);
                // Copied to a final local so the main-thread runnable can read it.
                final String errMsg = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errMsg == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(errMsg);
                        }
                    }
                });
            }
        }, "feedback").start();
    }

    private static int post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        OutputStream out = null;
        try {
            // 15 s each to connect and to wait for data, so the worker thread cannot hang forever.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = connection.getOutputStream();
            out.write(form.getBytes("utf-8"));
            // Closing sends the whole body before the code is read; the later quiet close is then
            // harmless.
            out.close();
            return connection.getResponseCode();
        } finally {
            IOUtil.closeQuietly(out);
            // Releases the connection even when writing or reading the code throws.
            connection.disconnect();
        }
    }
}
