package com.lorratec.callend.util;

import com.nordelor.filetransfer.utils.GlobalContext;

public class ConfigUtils {

    /**
     * The bundled default config, the asset "call_end" (a config response: status, version, data);
     * "" when it can't be read.
     */
    public static String getDefaultConfig() {
        return com.lorratec.lock.util.ConfigUtils.readAsset(GlobalContext.getAppContext(), "call_end");
    }
}
