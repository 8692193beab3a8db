package com.lorratec.callend.util;

import android.content.res.AssetManager;

import com.lorratec.util.IOUtil;
import com.lorratec.util.StringUtil;
import com.nordelor.filetransfer.utils.GlobalContext;

import java.io.IOException;
import java.io.InputStream;

public class ConfigUtils {

    /**
     * The bundled default config, the asset "call_end" (a config response: status, version, data);
     * "" when it can't be read.
     */
    public static String getDefaultConfig() {
        InputStream in = null;
        try {
            in = GlobalContext.getAppContext().getAssets().open("call_end", AssetManager.ACCESS_STREAMING);
            return StringUtil.toString(in, "utf-8");
        } catch (IOException e) {
            return "";
        } finally {
            IOUtil.closeQuietly(in);
        }
    }
}
