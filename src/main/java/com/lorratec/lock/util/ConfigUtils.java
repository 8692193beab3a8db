package com.lorratec.lock.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorratec.lock.init.ScreenLock;
import com.lorratec.util.IOUtil;
import com.lorratec.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

public class ConfigUtils {

    /**
     * The bundled default config, the asset "lock" (a config response: status, version, data);
     * "" when it can't be read.
     */
    public static String getDefaultConfig() {
        // moduleId names both the server module and the asset, so changing it changes which asset
        // is read.
        return readAsset(ScreenLock.getCtx(), Constant.moduleId);
    }

    /**
     * The asset's text (UTF-8); "" when it can't be read.
     */
    public static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name, AssetManager.ACCESS_STREAMING);
            return StringUtil.toString(in, "utf-8");
        } catch (IOException e) {
            // A missing asset also lands here, so callers must treat "" as no default config.
            return "";
        } finally {
            IOUtil.closeQuietly(in);
        }
    }
}
