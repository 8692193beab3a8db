/*
 * Fetches the lock-screen configuration on a background thread, decrypts and parses the response
 * with Gson, and applies it to the in-memory cache in LogicConfigCacheMgr and the persisted
 * switches in LogicSettingMgr. A "success" reply stores its version and raw JSON in preferences,
 * and the stored version is sent with the next request. An "unchanged" reply reuses that stored
 * JSON. A failed request, an empty or undecryptable body, a parse error, a "failure" status or the
 * debug flag all fall back to the bundled default config, which is applied by the same steps. It
 * also maps download URLs to MD5-named cache files under a "lockGirls" folder.
 */
package com.lorratec.lock.logic;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorratec.util.CryptUtil;
import com.lorratec.lock.bean.Config;
import com.lorratec.lock.init.ScreenLock;
import com.lorratec.lock.util.ConfigUtils;
import com.lorratec.lock.util.Constant;
import com.lorratec.lock.util.MD5Utils;
import com.lorratec.lock.util.OkHttpHelper;
import com.lorratec.lock.util.ScreenLockLog;
import com.lorratec.lock.util.ThreadManager;
import com.lorratec.util.SdkUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Singleton; the only instance comes from getInstance and the constructor is private.
 */
public class LogicNetMgr {

    /**
     * Created lazily on the first getInstance call.
     */
    private static LogicNetMgr instance;


    private int newsIndex = 1;

    /**
     * Shared by the network path and the default-config path for every parse.
     */
    private static Gson gson = new Gson();

    private static final OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
            .readTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .build();
    /**
     * Read once when the class is initialised, so ScreenLock must already hold its context before
     * LogicNetMgr is first touched, or getCachePath fails on a null context.
     */
    private static final Context context = ScreenLock.getCtx();


    private LogicNetMgr() {

    }

    /**
     * Returns the single instance, creating it on first use, and rebuilds the shared Gson if it
     * has been nulled.
     */
    public static LogicNetMgr getInstance() {
        if (instance == null) {
            instance =  new LogicNetMgr();
        }
        if (gson == null) {
            gson = new Gson();
        }
        return instance;
    }

    public void getNews() {

    }

    /**
     * While true, getConfig returns at once. getDefaultConfig and the end of the response callback
     * both set it back to false.
     */
    private boolean isGetConfiging;

    /**
     * Returns straight away; the request, decryption and applying all happen later, first on a
     * ThreadManager background thread and then inside the OkHttpHelper callback.
     */
    public void getConfig() {
        if (isGetConfiging) {
            return;
        }
        ScreenLockLog.i("  开始拉取配置了   ");

        ThreadManager.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // Thrown before the try block, so an unset pubid raises instead of falling back to
                // the default config; initialisation must set Constant.pubid first.
                if (TextUtils.isEmpty(Constant.pubid)) {
                    throw new RuntimeException(" pubid 不能为空 请先初始化");
                }
                // The version saved from the last "success" reply goes into the URL and is empty
                // on the first run. The "unchanged" branch below relies on the JSON saved
                // alongside that version.
                final String preVersion = LogicSettingMgr.getInstance().getConfigVersion();
                final String api = SdkUtil.buildSdkConfigUrl(ScreenLock.getCtx(),
                        "http://config.lockscreen-sdk.example/v1/config?", Constant.pubid, Constant.moduleId, 37,
                        "1.1", preVersion);
                try {

                    ScreenLockLog.i(" 拉取配置的url = " + api);
                    OkHttpHelper.getInstance().getAsync(api, new OkHttpHelper.IResultCallBack() {
                        @Override
                        public void getResult(int type, String result) {

                            // The body is decrypted before anything else; a null result becomes an
                            // empty string, which sends control to the default-config branch
                            // below.
                            byte[] data = CryptUtil.decrypt(result.getBytes(),"YOUR_CONFIG_KEY");
                            if (data != null) {
                                result = new String(data);
                            } else {
                                result = "";
                            }

                            ScreenLockLog.i(" 返回的结果=" + result);
                            // In debug builds the response is ignored and the default config is
                            // always applied; otherwise only type 1 with a non-empty body is
                            // parsed.
                            if (Constant.FUNCTION_DEBUG) {
                                getDefaultConfig();
                                return;
                            } else if (type == 1 && !TextUtils.isEmpty(result)) {

                                try {
                                    // A body that parses to null or has no status makes the next
                                    // line throw, and the catch below applies the default config.
                                    Config config = gson.fromJson(result, Config.class);
                                    // Only a "success" reply updates the saved version and JSON,
                                    // so an "unchanged" reply always reads the JSON of the latest
                                    // success.
                                    if (config.status.equals("success")) {//成功


                                        LogicSettingMgr.getInstance().setConfigVersion(config.version);

                                        //保存配置成功
                                        LogicSettingMgr.getInstance().setPreLoadSuccessConfig(result);

                                    }
                                    // For "unchanged", config is replaced by the last saved
                                    // successful config. With none saved, or one that fails to
                                    // parse, the default is used.
                                    if (config.status.equals("unchanged")) {//不变用最后一次保存的
                                        String lastConfig = LogicSettingMgr.getInstance().getPreLoadSuccessConfig();
                                        ScreenLockLog.i("  和上次的配置一样 用上次的配置   上次的配置=" + lastConfig);
                                        if (TextUtils.isEmpty(lastConfig)) {
                                            getDefaultConfig();
                                            return;
                                        }
                                        try {
                                            config = gson.fromJson(lastConfig, Config.class);
                                        } catch (Exception e) {
                                            ScreenLockLog.i(" 配置出错了 " + e.getMessage());
                                            getDefaultConfig();
                                            return;
                                        }
                                    } else if (config.status.equals("failure")) {//配置失败，用本地默认配置
                                        ScreenLockLog.i("  拉配置失败  status=  CONFIG_STATUS_FAILURE");
                                        getDefaultConfig();
                                        return;
                                    }

                                    ScreenLockLog.i("qgl 获取配置成功了 ");
                                    // Applying starts here. Both show-type indexes return to 0
                                    // whenever a new config is installed.
                                    LogicConfigCacheMgr.config = config;
                                    LogicConfigCacheMgr.screenShowTypeIndex = 0;
                                    LogicConfigCacheMgr.screenShowTypeIndex2 = 0;
                                    // A status other than success, unchanged or failure also
                                    // reaches this point, and its parsed config is applied as it
                                    // is.
                                    LogicSettingMgr.getInstance().setPreGetConfigTime();//记录一个拉取配置的时间点
                                    // Each is_show_* flag is copied into preferences. A missing
                                    // data, lockConfig, cleanConfig or wifiConfig object throws
                                    // here, and the catch falls back to the default config.
                                    LogicSettingMgr.getInstance().setIsShowInappLockSwitch(config.data
                                            .lockConfig.is_show_inapp_switch);
                                    LogicSettingMgr.getInstance().setIsShowLockName(config.data
                                            .lockConfig.is_show_name);
                                    LogicSettingMgr.getInstance().setIsShowLockClose(config.data
                                            .lockConfig.is_show_close);
                                    //清理
                                    LogicSettingMgr.getInstance().setIsShowInappCleanSwitch(config.data
                                            .cleanConfig.is_show_inapp_switch);
                                    LogicSettingMgr.getInstance().setIsShowCleanName(config.data
                                            .cleanConfig.is_show_name);
                                    LogicSettingMgr.getInstance().setIsShowCleanClose(config.data
                                            .cleanConfig.is_show_close);

                                    //wifi
                                    LogicSettingMgr.getInstance().setIsShowInappWifiSwitch(config.data
                                            .wifiConfig.is_show_inapp_switch);
                                    LogicSettingMgr.getInstance().setIsShowWifiName(config.data
                                            .wifiConfig.is_show_name);
                                    LogicSettingMgr.getInstance().setIsShowWifiClose(config.data
                                            .wifiConfig.is_show_close);
                                    // The default lock type is set only once: the flag stays true
                                    // until setIsFirstSetDefaultLockType writes false, after which
                                    // later configs leave it alone.
                                    if (LogicSettingMgr.getInstance().getIsFirstSetDefaultLockType()) {
                                        //第一次设置默认的锁屏类型
                                        LogicSettingMgr.getInstance().setIsFirstSetDefaultLockType();
                                        // Only the first character is used, as one digit. For
                                        // example, lock_type "3" gives 3. An empty or non-digit
                                        // value throws and is caught below.
                                        int lockType =  Integer.parseInt(""+config.data.lockConfig.lock_type.charAt(0));
                                        LogicSettingMgr.getInstance().setOffLockShowType(lockType);
                                        ScreenLockLog.i(" 第一次 拉到配置后  改锁屏的类型=" + lockType);

                                    }
                                    downLoadImage();
                                    isGetConfiging = false;

                                } catch (Exception e) {
                                    // Any exception while parsing or applying the network config
                                    // lands here and installs the default config instead.
                                    ScreenLockLog.i(" 配置出错了 " + e.getMessage());
                                    getDefaultConfig();
                                    return;
                                }
                            } else {
                                // Reached when type is not 1 or the decrypted body is empty.
                                getDefaultConfig();

                            }
                            isGetConfiging = false;

                        }
                    });

                } catch (Exception e) {
                    // Catches only exceptions thrown while getAsync is being called, not those
                    // raised later inside the callback.
                    ScreenLockLog.i(" 配置出错了 " + e.getMessage());
                    getDefaultConfig();
                }


            }
        });
    }


    /**
     * 获取默认配置
     */
    private void getDefaultConfig() {
        // The guard is cleared first, so a later getConfig can run even if applying the default
        // config fails.
        isGetConfiging = false;
        ScreenLockLog.i("  获取配置异常了   用本地默认配置");

        // When the bundled default string is empty, nothing is applied and the cache keeps
        // whatever config it already had.
        String configStr = ConfigUtils.getDefaultConfig();
        if (!TextUtils.isEmpty(configStr)) {
            try {
                Config config = gson.fromJson(configStr, Config.class);
                // The cache is replaced before the nested fields are read. If parsing succeeds but
                // data or a nested config object is null, the exception comes after this
                // assignment, so the cache already holds the new config.
                LogicConfigCacheMgr.config = config;
                LogicConfigCacheMgr.screenShowTypeIndex = 0;
                LogicConfigCacheMgr.screenShowTypeIndex2 = 0;
                LogicSettingMgr.getInstance().setPreGetConfigTime();//记录一个拉取配置的时间点
                LogicSettingMgr.getInstance().setIsShowInappLockSwitch(config.data.lockConfig.is_show_inapp_switch);
                LogicSettingMgr.getInstance().setIsShowLockName(config.data.lockConfig.is_show_name);
                LogicSettingMgr.getInstance().setIsShowLockClose(config.data.lockConfig.is_show_close);
                //清理
                LogicSettingMgr.getInstance().setIsShowInappCleanSwitch(config.data.cleanConfig.is_show_inapp_switch);
                LogicSettingMgr.getInstance().setIsShowCleanName(config.data.cleanConfig.is_show_name);
                LogicSettingMgr.getInstance().setIsShowCleanClose(config.data.cleanConfig.is_show_close);

                //wifi
                LogicSettingMgr.getInstance().setIsShowInappWifiSwitch(config.data.wifiConfig.is_show_inapp_switch);
                LogicSettingMgr.getInstance().setIsShowWifiName(config.data.wifiConfig.is_show_name);
                LogicSettingMgr.getInstance().setIsShowWifiClose(config.data.wifiConfig.is_show_close);
                // Same one-time lock-type rule as the network path; once either path has cleared
                // the flag, this branch is skipped.
                if (LogicSettingMgr.getInstance().getIsFirstSetDefaultLockType()) {
                    //第一次设置默认的锁屏类型
                    LogicSettingMgr.getInstance().setIsFirstSetDefaultLockType();
                    int lockType =  Integer.parseInt(""+config.data.lockConfig.lock_type.charAt(0));

                    LogicSettingMgr.getInstance().setOffLockShowType(lockType);
                    ScreenLockLog.i(" 第一次 拉到配置后  改锁屏的类型=" + lockType);

                }
                downLoadImage();

            } catch (Exception e) {
                // Failure here is only logged; the default config has no further fallback.
                ScreenLockLog.i("  用本地默认配置异常了 " + e.getMessage());

            }
        }

    }


    private void downLoadImage() {

    }

    public interface DownloadListener {
    }


    public void downLoad2SD(String path, String name, final DownloadListener listener) {

    }


    /**
     * 通过md5 判断是否下载过
     */
    public boolean isExistCache(String url, String name) {
        // The file name is the MD5 of the URL, a dot, then name, so name acts as the extension.
        // For example, name "jpg" gives "<md5 of url>.jpg". getPathByUrl builds the same path, so
        // the two always agree.
        String fileName = MD5Utils.MD5(url) + "." + name;
        String filePath = getCachePath() + "/" + fileName;
        File file = new File(filePath);


        // Only checks that the path exists; a file of any size, including an empty one, counts as
        // cached.
        return file.exists();
    }


    /**
     * 通过md5 根据url 获取本地存储地址
     */
    public String getPathByUrl(String url, String name) {
        // Returns the path without checking that the file exists. Building it may create the cache
        // folders as a side effect of getCachePath.
        String fileName = MD5Utils.MD5(url) + "." + name;

        return getCachePath() + "/" + fileName;
    }


    /**
     * 获取SD卡上的缓存路径
     */
    private String getCachePath() {
        String directoryPath = "";
        //判断内外存卡是否是可用状态
        boolean isSDCardUsable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // The folder in the app's files is always created, even when the external folder is returned
        // below.
        directoryPath = context.getFilesDir()+"/"+"lockGirls";

        File directory = new File(directoryPath);
        if (!directory.exists()) {
            directory.mkdirs();

        }

        // Returns the external folder when external storage is mounted, otherwise the app's files
        // folder. mkdirs results are not checked, so the folder may still be missing.
        if (isSDCardUsable) {
            directoryPath = Environment.getExternalStorageDirectory()+"/"+"lockGirls";
            File externalDirectory = new File(directoryPath);
            if (!externalDirectory.exists()) {
                externalDirectory.mkdirs();

            }
        }

        return directoryPath;
    }

}
