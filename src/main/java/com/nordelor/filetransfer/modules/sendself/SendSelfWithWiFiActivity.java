/*
 * Shares the app over a local hotspot. The screen starts a hotspot with the stored name, or a
 * fallback name, then starts an embedded NanoHTTPD server on mPort. It shows the server URL as
 * text and as a QR code. The server sends back a download page, PNG assets, or the installed APK,
 * chosen by the suffix of the request URI. onDestroy stops the server and then the hotspot.
 */
package com.nordelor.filetransfer.modules.sendself;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;
import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.core.wifi.WifiHostManager;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class SendSelfWithWiFiActivity extends FileTransferBaseActivity {
    private final String TAG = getClass().getSimpleName();

    private TextView mHotspotNameTextView;
    private TextView mURLTextView;
    private ImageView mQRCodeImageView;
    private NanoImpl mNanoImpl;
    /**
     * Used both in the URL shown to the user and as the server's listening port, so the two always
     * match.
     */
    private int mPort = 3111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_self_with_wifi);

        findViewById(R.id.backToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mHotspotNameTextView = (TextView) findViewById(R.id.hotspotNameTextView);
        mQRCodeImageView = (ImageView) findViewById(R.id.qrCodeImageView);
        mURLTextView = (TextView) findViewById(R.id.urlTextView);
        String url = "http://" + System.getProperty(Utils.HOTSPOT_PROPERTY, "192.168.43.1") + ":" + mPort;
        mURLTextView.setText(url);

        String hotspotName = UserDefault.get().hotspotName;
        // A null or empty stored name falls back to a fixed name, which is used for both the label
        // and the hotspot.
        if (TextUtils.isEmpty(hotspotName))
            hotspotName = "MyHotsport";

        // Asks for a 240dp square QR code; on a screen with density 2.0 that is 480 by 480 pixels.
        Bitmap bitmap = createQRImage(url, dip2px(this, 240), dip2px(this, 240));
        mQRCodeImageView.setImageBitmap(bitmap);

        mHotspotNameTextView.setText(hotspotName);

        // The hotspot is created before the server starts listening.
        WifiHostManager.get(this).createHotspot(hotspotName);

        startHttpServer();

        TextView tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        tipsTextView.setText(String.format(getString(R.string.send_self_behind_tips), getString(R.string.app_name)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The server is stopped and its field cleared before the hotspot is torn down.
        stopHttpServer();
        WifiHostManager.get(this).stopHotspot();
    }

    /**
     * Scales dp by the display density and rounds by adding 0.5 before truncating; for example,
     * 240dp at density 1.33 gives 319.2 + 0.5 = 319.7, which becomes 319.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 生成二维码
     */
    public Bitmap createQRImage(String content, int widthPix, int heightPix) {

        long start = System.currentTimeMillis();

        // Stays null if encoding fails, so the caller then sets a null image.
        Bitmap bitmap = null;

        // 配置参数
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps the quiet zone around the code to one module, so the code fills most
        // of the image.
        hints.put(EncodeHintType.MARGIN, 1);

        BitMatrix matrix;
        try {
            // 生成二维码矩阵信息
            matrix = new MultiFormatWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (Exception e) {
            return bitmap;
        }
        // The matrix size comes from the writer, which scales the code to the requested pixel
        // size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 创建像素数组
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                if (matrix.get(x, y)) {
                    // Pixels are stored row by row; with width 480, the cell at x=2, y=1 is stored
                    // at index 482.
                    pixels[y * width + x] = Color.BLACK;// 黑色
                } else
                    pixels[y * width + x] = Color.WHITE;// 白色
            }

        }

        // ARGB_8888 holds the opaque black and white values as given, and the stride equals the
        // width because rows are packed.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Goes back to the channel and Bluetooth sharing screen.
     */
    public void onSendSelfWithBluetooth(View view) {
        startActivity(new Intent(SendSelfWithWiFiActivity.this, SendSelfActivity.class));
    }

    /**
     * sourceDir is the path of this app's installed APK, which the server sends to clients.
     */
    private String getSelfFilePath() {
        return getApplicationInfo().sourceDir;
    }

    private void startHttpServer() {
        L.d(TAG + " startHttpServer");
        try {
            // If start fails, the error is only logged, and the URL and QR code still point to a
            // server that is not running.
            mNanoImpl = new NanoImpl(mPort, getSelfFilePath());
            mNanoImpl.start();
        } catch (IOException e) {
            e.printStackTrace();
            L.d(TAG + " startHttpServer error:" + e.getMessage());
        }
    }

    private void stopHttpServer() {
        L.d(TAG + " stopHttpServer");
        mNanoImpl.stop();
        mNanoImpl = null;
    }

    /**
     * An inner class, so it can use the activity's assets, resources and strings when building
     * responses.
     */
    private class NanoImpl extends NanoHTTPD {
        private String mFilePath;

        public NanoImpl(int port, String filePath) {
            super(port);
            this.mFilePath = filePath;
        }

        @Override
        public Response serve(IHTTPSession session) {
            L.d(TAG + " serve " + session.getUri() + " " + session.getParms());

            Response response;
            try {
                // Requests are routed by URI suffix: .png is served from the app's assets, .apk
                // sends the installed APK whatever the rest of the path is, and anything else gets
                // the download page.
                if (session.getUri().endsWith(".png")) {
                    // Drops the leading slash so the URI maps to an asset path; for example,
                    // "/favicon.png" becomes "favicon.png".
                    String imagePath = session.getUri().substring(1);
                    AssetFileDescriptor assetFileDescriptor = getAssets().openFd(imagePath);
                    Long imageSize = assetFileDescriptor.getLength();
                    L.d(TAG + " serve imagePath:" + imagePath + " size:" + imageSize);

                    FileInputStream fileInputStream = assetFileDescriptor.createInputStream();
                    // The length comes from the asset descriptor, so the response is sent with a
                    // fixed Content-Length.
                    response = newFixedLengthResponse(Response.Status.OK, "image/png", fileInputStream, imageSize);
                } else if (session.getUri().endsWith(".apk")) {
                    File selfApkFile = new File(mFilePath);
                    FileInputStream fileInputStream = new FileInputStream(selfApkFile);
                    // The page's download link is the APK path itself, so when that path ends in
                    // .apk, the browser's request for it reaches this branch.
                    response = newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive", fileInputStream,selfApkFile.length());
                } else {
                    response = responseDownload();
                }
            } catch (IOException e) {
                e.printStackTrace();
                L.d(TAG + " error:" + e.getMessage());
                // A missing asset or an unreadable APK ends up here, and the URI is HTML-escaped
                // before it is placed in the error page.
                response = response404(session, TextUtils.htmlEncode(session.getUri()));
            }

            return response;
        }

        /**
         * Wraps a not-found message in a minimal HTML page.
         */
        public Response response404(IHTTPSession session, String url) {
            StringBuilder builder = new StringBuilder();
            builder.append("Sorry, Can't Found " + url + " !");
            return newFixedLengthResponse("<!DOCTYPE html><html><body>" + builder + "</body></html>\n");
        }

        /**
         * Builds a responsive download page that shows the app name, a logo, the send_self_tips
         * text and a download button. The favicon and logo use relative .png URLs, so the browser
         * fetches them back through the .png branch of serve.
         */
        private Response responseDownload() {
            String name = getResources().getString(R.string.app_name);
            StringBuilder html = new StringBuilder();
            html.append("<!DOCTYPE html>");
            html.append("<html>");
            html.append("  <head>");
            html.append("    <meta charset=\"utf-8\">");
            html.append("    <title>");
            html.append(name);
            html.append("</title>");
            html.append("    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style>");
            html.append("body {");
            html.append("\tfont: 100%/1.0 'Microsoft YaHei','Helvetica Neue',Helvetica,Arial,sans-serif;");
            html.append("\tbackground-color: #fff;");
            html.append("\tmargin: 0;");
            html.append("\tpadding: 0;");
            html.append("}");
            html.append("header {");
            html.append("}");
            html.append("article {");
            html.append("\twidth:100%;");
            html.append("\tmax-width:720px;");
            html.append("\tclear: both;");
            html.append("\tmargin: 0 auto;");
            html.append("\tmargin-top: 20%;");
            html.append("\ttext-align: center;");
            html.append("\tmargin-bottom:20%;");
            html.append("}");
            html.append(".title{margin-top: 4%;font-size:1.7em;color:#191919;text-align:center;}");
            html.append(".info{margin-top: 18%;font-size:1.0em;color:#191919;line-height:1.3em;}");
            html.append(".download {");
            html.append("text-align: center;");
            html.append("}");
            html.append(".download a{");
            html.append("font-size:1.8em;");
            html.append("padding:0.2em; text-align:center;");
            html.append("color:#ffffff;");
            html.append("margin: 0 auto;");
            html.append("width:56%;");
            html.append("background-color:#2999f9;");
            html.append("border-radius:8px; text-decoration:none;");
            html.append("display:block;");
            html.append("line-height:1.8em;");
            html.append("}");
            html.append("@media only screen and (min-width: 1080px) {");
            html.append("article {");
            html.append("\twidth:100%;");
            html.append("\tmax-width:720px;");
            html.append("\tclear: both;");
            html.append("\tmargin: 0 auto;");
            html.append("\tmargin-top: 5%;");
            html.append("\ttext-align: center;");
            html.append("\tmargin-bottom:20%;");
            html.append("}");
            html.append("}");
            html.append("\t</style> <link rel=\"shortcut icon\" href=\"favicon.png\">");
            html.append("  </head>");
            html.append("<body>");
            html.append("  <header>");
            html.append("  </header>");
            html.append("    <article>");
            html.append("  <img src=\"wifi_help_logo.png\" width=\"28%\">");
            html.append("    <p class=\"title\">");
            html.append(name);
            html.append("</p>");
            html.append("    <p class=\"info\">");
            html.append(getString(R.string.send_self_tips));
            html.append("</p>");
            html.append("    <div class=\"download\">");
            // The href is the APK's absolute file path, which the browser requests from this same
            // server.
            html.append("      <a href=\"").append(mFilePath).append("\">");
            html.append(getString(R.string.download));
            html.append("</a>");
            html.append("    </div>");
            html.append("  </article>");
            html.append("</body>");
            html.append("</html>");
            return newFixedLengthResponse(html.toString());
        }
    }
}
