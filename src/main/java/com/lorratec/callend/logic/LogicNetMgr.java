/*
 * Loads the call-end configuration on a background thread by building a request URL from
 * Constants.pubid and the stored config version, fetching it asynchronously, decrypting the body
 * and parsing it with Gson into a Config. A "success" reply has its version and raw text saved,
 * and an "unchanged" reply re-parses the text saved earlier. A "failure" reply, a non-1 result
 * code, an empty body or a parse exception falls back to getDefaultConfig, which parses the
 * bundled default instead. The accepted config is published to LogicConfigCacheMgr.config and its
 * display flags are copied into LogicSettingMgr. Constants.pubid must be set before getConfig
 * runs, or the background task throws.
 */
package com.lorratec.callend.logic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorratec.util.CryptUtil;
import com.lorratec.callend.bean.Config;
import com.lorratec.callend.util.CallEndLog;
import com.lorratec.callend.util.ConfigUtils;
import com.lorratec.callend.util.Constants;
import com.lorratec.callend.util.OkHttpHelper;
import com.lorratec.callend.util.ThreadManager;
import com.lorratec.util.SdkUtil;
import com.nordelor.filetransfer.utils.GlobalContext;

public class LogicNetMgr {

    /**
     * Shared instance, created by the first getInstance call and reused after that.
     */
    private static LogicNetMgr instance;
    /**
     * Checked by getConfig before it starts a fetch; the success path and getDefaultConfig both
     * set it back to false.
     */
    private boolean isGetConfiging;
    /**
     * One Gson instance serves the network, stored and default parse paths.
     */
    private static Gson gson = new Gson();

    private LogicNetMgr() {

    }

    public static LogicNetMgr getInstance() {
        if (instance == null) {
            instance = new LogicNetMgr();
        }
        return instance;
    }

    public void getConfig() {
        if (!this.isGetConfiging) {
            CallEndLog.i("  开始拉取配置了   ");
            ThreadManager.executeInBackground(new Runnable() {
                @Override
                public void run() {
                    // The pubid check runs on the background thread, so the RuntimeException
                    // surfaces there and not in the caller of getConfig.
                    if (TextUtils.isEmpty(Constants.pubid)) {
                        throw new RuntimeException(" pubid 不能为空 请先初始化");
                    }
                    // The version saved from the last "success" reply is passed into the URL
                    // builder along with the pubid.
                    String configVersion = LogicSettingMgr.getInstance().getConfigVersion();
                    String requestUrl = SdkUtil.buildSdkConfigUrl(GlobalContext.getAppContext(),
                            "https://config.adsdk.example/v1/config?", Constants.pubid, "call_end", 17, "1.0",
                            configVersion);
                    try {
                        CallEndLog.i(" 拉取配置的url = " + requestUrl);
                        // This try only covers exceptions raised while starting the request;
                        // problems found once the reply arrives are handled inside the callback.
                        OkHttpHelper.getInstance().getAsync(requestUrl,
                                new OkHttpHelper.IResultCallBack() {

                                    @Override
                                    public void getResult(int resultCode, String result) {
                                        // The body is decrypted with a fixed key; a null result
                                        // leaves netConfig empty, which the check below sends to
                                        // the default config.
                                        byte[] decryptBytes = CryptUtil.decrypt(result.getBytes(),
                                                "CONFIG_KEY_PLACEHOLDER");
                                        String netConfig = "";
                                        if (decryptBytes != null) {
                                            netConfig = new String(decryptBytes);
                                        }
                                        CallEndLog.i(" 返回的结果=" + netConfig);
                                        // Only result code 1 with non-empty decrypted text moves
                                        // on to parsing; any other code, e.g. 0, goes straight to
                                        // the default config.
                                        if (resultCode != 1 || TextUtils.isEmpty(netConfig)) {
                                            LogicNetMgr.this.getDefaultConfig();
                                            return;
                                        }
                                        try {
                                            // A null status or null data field throws a
                                            // NullPointerException in the steps below, and the
                                            // catch sends that case to the default config.
                                            Config config = gson.fromJson(netConfig, Config.class);
                                            // Only a "success" reply saves its version and raw
                                            // text, and that saved text is what a later
                                            // "unchanged" reply reuses.
                                            if (config.status.equals("success")) {
                                                LogicSettingMgr.getInstance().setConfigVersion(config.version);
                                                LogicSettingMgr.getInstance()
                                                        .setPreLoadSuccessConfig(netConfig);
                                            }

                                            if (config.status
                                                    .equals("unchanged")) {
                                                // With "unchanged", the fresh reply is replaced by
                                                // the saved text; if nothing was saved yet, the
                                                // default config is used.
                                                String lastConfig = LogicSettingMgr.getInstance()
                                                        .getPreLoadSuccessConfig();
                                                CallEndLog.i(
                                                        "  和上次的配置一样 用上次的配置   上次的配置=" + lastConfig);
                                                if (TextUtils.isEmpty(lastConfig)) {
                                                    LogicNetMgr.this.getDefaultConfig();
                                                    return;
                                                }

                                                try {
                                                    config = gson.fromJson(lastConfig,
                                                            Config.class);
                                                } catch (Exception e) {
                                                    CallEndLog.i(" 配置出错了 " + e.getMessage());
                                                    LogicNetMgr.this.getDefaultConfig();
                                                    return;
                                                }
                                            } else {
                                                // A status other than success, unchanged or failure,
                                                // such as "pending", falls through and the freshly
                                                // parsed config is applied as it stands.
                                                if (config.status
                                                        .equals("failure")) {
                                                    CallEndLog.i(
                                                            "  拉配置失败  status=  CONFIG_STATUS_FAILURE");
                                                    LogicNetMgr.this.getDefaultConfig();
                                                    return;
                                                }
                                            }

                                            // The config is published to the cache that Utils
                                            // reads before the flags are copied into settings.
                                            LogicConfigCacheMgr.config = config;
                                            // The fetch time is recorded only after a config has
                                            // been accepted.
                                            LogicSettingMgr.getInstance().setPreGetConfigTime();
                                            LogicSettingMgr.getInstance().setIsShowInappSwitch(
                                                    config.data.is_show_inapp_switch);
                                            LogicSettingMgr.getInstance()
                                                    .setIsShowName(config.data.is_show_name);
                                            LogicSettingMgr.getInstance()
                                                    .setIsShowClose(config.data.is_show_close);
                                            LogicNetMgr.this.isGetConfiging = false;
                                            CallEndLog.i("qgl 获取配置成功了 ");
                                        } catch (Exception e) {
                                            CallEndLog.i(" 配置出错了 " + e.getMessage());
                                            LogicNetMgr.this.getDefaultConfig();
                                            return;
                                        }
                                        // Reached only after the success path completes; every
                                        // fallback returns earlier through getDefaultConfig.
                                        LogicNetMgr.this.isGetConfiging = false;
                                    }
                                });
                    } catch (Exception e) {
                        CallEndLog.i(" 配置出错了 " + e.getMessage());
                        LogicNetMgr.this.getDefaultConfig();
                    }
                }
            });
        }
    }


    /**
     * Resets the fetch flag first, so getConfig can start again even if the default fails to
     * parse; an empty default leaves the cached config as it was, which may be null.
     */
    private void getDefaultConfig() {
        this.isGetConfiging = false;
        CallEndLog.i("  获取配置异常了   用本地默认配置");
        String defaultConfig = ConfigUtils.getDefaultConfig();
        if (!TextUtils.isEmpty(defaultConfig)) {
            try {
                // Repeats the publish and flag-copy steps of the network path, using the bundled
                // default text.
                Config config = gson.fromJson(defaultConfig, Config.class);
                LogicConfigCacheMgr.config = config;
                LogicSettingMgr.getInstance().setPreGetConfigTime();

                LogicSettingMgr.getInstance().setIsShowInappSwitch(
                        config.data.is_show_inapp_switch);
                LogicSettingMgr.getInstance().setIsShowName(config.data.is_show_name);
                LogicSettingMgr.getInstance().setIsShowClose(config.data.is_show_close);
            } catch (Exception e) {
                CallEndLog.i("  用本地默认配置异常了 " + e.getMessage());
            }
        }
    }

}
