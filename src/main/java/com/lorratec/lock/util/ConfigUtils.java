package com.lorratec.lock.util;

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
        InputStream in = null;
        try {
            in = ScreenLock.getCtx().getAssets().open(Constant.moduleId, AssetManager.ACCESS_STREAMING);
            return StringUtil.toString(in, "utf-8");
        } catch (IOException e) {
            return "";
        } finally {
            IOUtil.closeQuietly(in);
        }
    }
}
