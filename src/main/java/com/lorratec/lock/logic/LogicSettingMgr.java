/*
 * Stores lock-screen SDK settings, counters and timestamps as key-value preferences through
 * PreferenceHelper. The class holds no state of its own besides the singleton, so every value
 * lives in preferences and survives restarts. Timestamps are System.currentTimeMillis() values and
 * day markers come from Utils.getDate(). The setters that turn the wifi, clean or lock feature off
 * also record when they were turned off. LogicNetMgr writes the display switches, config version
 * and last good config JSON here each time it applies a config.
 */
package com.lorratec.lock.logic;

import com.lorratec.lock.util.Constant;
import com.lorratec.lock.util.PreferenceHelper;
import com.lorratec.lock.util.ScreenLockLog;
import com.lorratec.lock.util.Utils;

/**
 * 设置相关的数据
 */

public class LogicSettingMgr {
    /**
     * Created lazily on the first getInstance call.
     */
    private static LogicSettingMgr instance;

    private LogicSettingMgr() {

    }

    public static LogicSettingMgr getInstance() {
        if (instance == null) {
            instance = new LogicSettingMgr();
        }
        return instance;
    }


    /**
     * 设置是否在使用wifi检测功能状态
     */

    public void setIsUsingWifiCheck(boolean isopen) {
        // Turning the feature off records the close time first. Turning it on leaves the earlier
        // close time in place.
        if (!isopen) {
            setPreUserCloseWifiTime();

        }
        PreferenceHelper.setBoolean("isUsingWifiCheck", isopen);
    }

    /**
     * 获取状态 是否打开的还是关闭了wifi检测功能
     */

    public boolean getIsUsingWifiCheck() {
        // Reads false until the feature has been turned on.
        boolean isopen = PreferenceHelper.getBoolean("isUsingWifiCheck", false);
        return isopen;
    }

    /**
     * 用户关闭了wifi检测功能
     */

    public void setPreUserCloseWifiTime() {
        PreferenceHelper.setLong("userCloseWifiTime", System.currentTimeMillis());
    }

    /**
     * 获取用户关闭了wifi检测功能时间点
     */

    public long getPreUserCloseWifiTime() {
        // When no close has been recorded, this returns the current time, so the time elapsed
        // since closing reads about 0 instead of a large number.
        return PreferenceHelper.getLong("userCloseWifiTime", System.currentTimeMillis());

    }

    /**
     * 用户开启了wifi强开
     */

    public void setPreForceOpenWifiTime() {
        PreferenceHelper.setLong("preForceOpenWifiTime", System.currentTimeMillis());
    }

    /**
     * 获取用户开启了wifi强开时间
     */

    public long getPreForceOpenWifiTime() {
        // Returns -1 when no force-open has been recorded, which no real timestamp can equal.
        return
                PreferenceHelper.getLong("preForceOpenWifiTime", -1);
    }

    /**
     * 用户开启了wifi后 最后一次展示的时间
     */

    public void setPreShowWifiTime() {
        PreferenceHelper.setLong("showWifi", System.currentTimeMillis());
    }

    /**
     * 获取最后一次展示wifi时间
     */

    public long getPreShowWifiTime() {
        // Returns -1 until a wifi show has been recorded.
        return PreferenceHelper.getLong("showWifi", -1);
    }

    /**
     * 设置展示次数
     */

    public void setShowWifiCount(int count) {
        PreferenceHelper.setInt("showWifiCount", count);

    }

    /**
     * 展示wifi的次数
     */

    public int getShowWifiCount() {
        // Starts at 0; the stored value changes only through setShowWifiCount.
        return PreferenceHelper.getInt("showWifiCount", 0);

    }

    /**
     * 记录每天展示的wifi的时间
     */

    public void setWifiDay() {
        PreferenceHelper.setString("wifiDay", Utils.getDate());
    }

    /**
     * 获取wifi展示的日期
     */

    public String getWifiDay() {
        // Returns "-1" when no day has been recorded.
        return PreferenceHelper.getString("wifiDay", "-1");
    }

    /**
     * 是不是vip
     */

    public boolean getIsVip() {
        return PreferenceHelper.getBoolean("isVip", false);
    }

    /**
     * 设置最后一次的配置时间
     */
    public void setPreGetConfigTime() {
        // LogicNetMgr calls this each time it applies a config, whether it came from the network
        // or the bundled default.
        PreferenceHelper.setLong("preGetConfigTime", System.currentTimeMillis());

    }

    /**
     * 获取最后一次拉取配置的时间
     */
    public long getPreGetConfigTime() {
        // Returns 0 when no config has been applied yet, so the current time minus this value is
        // very large.
        long time = PreferenceHelper.getLong("preGetConfigTime", 0);
        return time;
    }

    /**
     * 设置是否在使用清理功能
     */

    public void setIsUsingClean(boolean isopen) {
        if (!isopen) {
            setPreUserCloseCleanTime();

        }
        // The key is "isJumpClean", and getIsUsingClean reads the same key.
        PreferenceHelper.setBoolean("isJumpClean", isopen);
    }

    /**
     * 获取是否在使用清理功能
     */

    public boolean getIsUsingClean() {
        boolean isopen = PreferenceHelper.getBoolean("isJumpClean", false);
        return isopen;
    }

    /**
     * 用户关闭了清理功能
     */

    public void setPreUserCloseCleanTime() {
        PreferenceHelper.setLong("userCloseCleanTime", System.currentTimeMillis());
    }

    /**
     * 获取用户关闭了清理功能时间点
     */

    public long getPreUserCloseCleanTime() {
        // As with wifi, this returns the current time when no close has been recorded.
        return PreferenceHelper.getLong("userCloseCleanTime", System.currentTimeMillis());

    }

    /**
     * 用户开启了清理强开
     */

    public void setPreForceOpenCleanTime() {
        PreferenceHelper.setLong("preForceOpenCleanTime", System.currentTimeMillis());
    }

    /**
     * 获取用户开启了清理强开时间
     */

    public long getPreForceOpenCleanTime() {
        // Returns -1 when no clean force-open has been recorded.
        return
                PreferenceHelper.getLong("preForceOpenCleanTime", -1);
    }

    /**
     * 用户开启了清理后 最后一次展示的时间
     */

    public void setPreShowCleanTime() {
        PreferenceHelper.setLong("showClean", System.currentTimeMillis());
    }

    /**
     * 获取最后一次展示清理时间
     */

    public long getPreShowCleanTime() {
        // Returns -1 until a clean show has been recorded.
        return PreferenceHelper.getLong("showClean", -1);
    }

    /**
     * 设置展示次数
     */

    public void setShowCleanCount(int count) {
        PreferenceHelper.setInt("showCleanCount", count);

    }

    /**
     * 展示清理的次数
     */

    public int getShowCleanCount() {
        return PreferenceHelper.getInt("showCleanCount", 0);

    }

    /**
     * 记录每天展示清理的时间
     */

    public void setCleanDay() {
        PreferenceHelper.setString("cleanDay", Utils.getDate());
    }

    /**
     * 获取清理展示的日期
     */

    public String getCleanDay() {
        // Returns "-1" when no clean day has been recorded.
        return PreferenceHelper.getString("cleanDay", "-1");
    }

    /**
     * 设置是否在使用熄屏锁
     */

    public void setIsUsingLock(boolean isopen) {
        // Each change is logged before the state is written.
        ScreenLockLog.i(" setIsUsingLock isopen=" + isopen);

        if (!isopen) {
            // The close time is recorded only when the lock is turned off.
            setPreUserCloseLockTime();

        }
        PreferenceHelper.setBoolean("isOpen", isopen);
    }

    /**
     * 获取是否在使用熄屏锁
     */

    public boolean getIsUsingLock() {
        boolean isopen = PreferenceHelper.getBoolean("isOpen", false);
        ScreenLockLog.i(" getIsUsingLock isopen=" + isopen);
        return isopen;
    }

    /**
     * 用户关闭了熄屏锁
     */

    public void setPreUserCloseLockTime() {
        PreferenceHelper.setLong("userCloseLockTime", System.currentTimeMillis());
    }

    /**
     * 获取用户关闭了熄屏锁时间点
     */

    public long getPreUserCloseLockTime() {
        // Returns the current time when no lock close has been recorded.
        return PreferenceHelper.getLong("userCloseLockTime", System.currentTimeMillis());

    }

    /**
     * 用户强开了熄屏锁
     */

    public void setPreForceOpenLockTime() {
        PreferenceHelper.setLong("preForceOpenLockTime", System.currentTimeMillis());
    }

    /**
     * 获取用户强开了熄屏锁时间
     */

    public long getPreForceOpenLockTime() {
        // Returns -1 when no lock force-open has been recorded.
        return
                PreferenceHelper.getLong("preForceOpenLockTime", -1);
    }

    /**
     * 记录第几次展示
     */
    public void setScreenShowTypeIndex(int index) {
        // A persisted index under "screenShowTypeIndex". It is stored separately from
        // LogicConfigCacheMgr.screenShowTypeIndex, which LogicNetMgr resets in memory.
        PreferenceHelper.setInt("screenShowTypeIndex", index);

    }

    public int getScreenShowTypeIndex() {
        return PreferenceHelper.getInt("screenShowTypeIndex", 0);

    }

    public void setLockShowTypeIndex(int index) {
        ScreenLockLog.i("setLockShowTypeIndex index=" + index);
        PreferenceHelper.setInt("lockShowTypeIndex", index);
    }

    /**
     * 获取在第几次弹窗的页面展示
     */
    public int getLockShowTypeIndex() {
        int index = PreferenceHelper.getInt("lockShowTypeIndex", 0);
        ScreenLockLog.i("getLockShowTypeIndex index=" + index);

        return index;
    }


    public void setChangeLockTime() {

        // Stored under "lockShowTypeInterval". setOffLockShowType calls this, so every type change
        // also records when it happened.
        PreferenceHelper.setLong("lockShowTypeInterval", System.currentTimeMillis());

    }

    public long getChangeLockTime() {

        // Returns -1 when the show type has never been set.
        return PreferenceHelper.getLong("lockShowTypeInterval", -1);

    }

    /**
     * 设置关闭页面时候展示的类型
     */
    public void setOffLockShowType(int type) {
        ScreenLockLog.i("setOffLockShowType  type=" + type);

        // The type and its change time are always written together.
        PreferenceHelper.setInt("lockShowType", type);
        setChangeLockTime();


    }

    /**
     * 获取关闭页面时候展示的类型
     */
    public int getOffLockShowType() {
        // Defaults to 2 until a type is set. LogicNetMgr sets it once, from the first config it
        // applies.
        int type = PreferenceHelper.getInt("lockShowType", 2);
        ScreenLockLog.i("getOffLockShowType  type=" + type);
        return type;


    }

    /**
     * 记录最后一次申请GRILS广告的时间
     */
    public void setPreGetGirlsAdTime() {
        PreferenceHelper.setLong("getGirlsTime", System.currentTimeMillis());
    }

    public long getPreGetGirlsAdTime() {
        // Returns 0 when no request time has been recorded.
        long time = PreferenceHelper.getLong("getGirlsTime", 0);
        return time;
    }


    /**
     * 记录最后一次申请GRILS穿插广告的时间
     */
    public void setPreFullGirlsAdTime() {
        PreferenceHelper.setLong("getFullGirlsTime", System.currentTimeMillis());
    }

    public long getPreFullGirlsAdTime() {
        // Returns 0 when no request time has been recorded.
        long time = PreferenceHelper.getLong("getFullGirlsTime", 0);
        return time;
    }


    /**
     * 保存上一次保存成功的配置
     */

    public void setPreLoadSuccessConfig(String config) {
        // Holds the decrypted JSON of the latest "success" reply. LogicNetMgr reads it back when a
        // fetch returns "unchanged".
        PreferenceHelper.setString("configKey", config);
    }

    /**
     * 获取上一次保存成功的配置
     */

    public String getPreLoadSuccessConfig() {
        // An empty result makes LogicNetMgr fall back to the bundled default config.
        return PreferenceHelper.getString("configKey", "");
    }


    /**
     * 保存版本号
     */
    public void setConfigVersion(String version) {
        PreferenceHelper.setString("configVersion", version);
    }

    /**
     * 获取版本号
     */

    public String getConfigVersion() {
        // Empty until the first "success" reply. LogicNetMgr sends this value with each config
        // request.
        return PreferenceHelper.getString("configVersion", "");
    }

    /**
     * 记录观看激励视频广告次数
     */
    public void setShowVideoAdTimes(int pos) {
        // Overwrites the stored count with the value passed in; this class adds nothing to it.
        PreferenceHelper.setInt("showVideoTimes", pos);
    }

    /**
     * 记录观看激励视频广告天数
     */
    public void setVideoAdDay() {
        PreferenceHelper.setString("showVideoDay", Utils.getDate());
    }

    /**
     * 获取观看激励视频广告天数
     */
    public String getVideoAdDay() {
        // Returns an empty string when no day has been recorded.
        return PreferenceHelper.getString("showVideoDay", "");
    }


    /**
     * 获取视频链接
     */
    public String getVideoUrl() {
        return PreferenceHelper.getString("videoUrl", "");

    }

    /**
     * 记录延迟广告请求/更新日期
     */
    public void setDelayAdDay() {
        PreferenceHelper.setString("delayAdDay", Utils.getDate());
    }

    public String getDelayAdDay() {
        return PreferenceHelper.getString("delayAdDay", "");
    }


    /**
     * 是否使用过缓存广告
     */
    public boolean getIsUsingAdCache() {
        return PreferenceHelper.getBoolean("isUsingAdCache", false);
    }

    /**
     * 清理设置展示清理界面时间
     *
     */
    public void setShowCleanTime() {
        PreferenceHelper.setLong("showCleanTime", System.currentTimeMillis());
    }

    public long getShowCleanTime() {
        // When nothing has been stored, the default is 30 s in the past, so the time since the
        // last show reads 30,000 ms on first use.
        return PreferenceHelper.getLong("showCleanTime", System.currentTimeMillis() - 30 * 1000);

    }

    /**
     * 记录下载图片的张数
     */
    public void setDownloadGirlCount() {
        // Adds 10 to the current count. The first call stores 30, because the count starts from a
        // default of 20.
        PreferenceHelper.setInt("downloadGirlCount", getDownloadGirlCount() + 10);
    }

    /**
     * 获取下载过图片的张数
     */

    public int getDownloadGirlCount() {
        return PreferenceHelper.getInt("downloadGirlCount", 20);

    }


    /**
     * 功能内部锁屏的总开关
     */

    public void setIsShowInappLockSwitch(boolean isShow) {
        PreferenceHelper.setBoolean("isShowInappLockSwitch", isShow);

    }

    public boolean getIsShowInappLockSwitch() {
        // Defaults to true, so the switch is on until a config sets it to false. The other is_show
        // getters below follow the same rule.
        return PreferenceHelper.getBoolean("isShowInappLockSwitch", true);
    }

    /**
     * 功能内部清理的总开关
     */

    public void setIsShowInappCleanSwitch(boolean isShow) {
        PreferenceHelper.setBoolean("isShowInappCleanSwitch", isShow);

    }

    public boolean getIsShowInappCleanSwitch() {
        return PreferenceHelper.getBoolean("isShowInappCleanSwitch", true);
    }

    /**
     * 功能内部wifi的总开关
     */

    public void setIsShowInappWifiSwitch(boolean isShow) {
        PreferenceHelper.setBoolean("isShowInappWifiSwitch", isShow);

    }

    public boolean getIsShowInappWifiSwitch() {
        return PreferenceHelper.getBoolean("isShowInappWifiSwitch", true);
    }


    /**
     * 锁屏页 顶部的标题开关
     */

    public void setIsShowLockName(boolean isShow) {
        PreferenceHelper.setBoolean("isShowLockName", isShow);

    }

    public boolean getIsShowLockName() {
        boolean isshow = PreferenceHelper.getBoolean("isShowLockName", true);
        return isshow;
    }

    /**
     * 锁屏页的关闭按钮开关
     */

    public void setIsShowLockClose(boolean isShow) {
        PreferenceHelper.setBoolean("isShowLockClose", isShow);

    }

    public boolean getIsShowLockClose() {
        return PreferenceHelper.getBoolean("isShowLockClose", true);
    }

    /**
     * 清理页 顶部的标题开关
     */

    public void setIsShowCleanName(boolean isShow) {
        PreferenceHelper.setBoolean("isShowCleanName", isShow);

    }

    public boolean getIsShowCleanName() {
        return PreferenceHelper.getBoolean("isShowCleanName", true);
    }

    /**
     * 清理页的关闭按钮开关
     */

    public void setIsShowCleanClose(boolean isShow) {
        PreferenceHelper.setBoolean("isShowCleanClose", isShow);

    }

    public boolean getIsShowCleanClose() {
        return PreferenceHelper.getBoolean("isShowCleanClose", true);
    }

    /**
     * wifi页 顶部的标题开关
     */

    public void setIsShowWifiName(boolean isShow) {
        PreferenceHelper.setBoolean("isShowWifiName", isShow);

    }

    public boolean getIsShowWifiName() {
        return PreferenceHelper.getBoolean("isShowWifiName", true);
    }

    /**
     * wifi页的关闭按钮开关
     */

    public void setIsShowWifiClose(boolean isShow) {
        PreferenceHelper.setBoolean("isShowWifiClose", isShow);

    }

    public boolean getIsShowWifiClose() {
        return PreferenceHelper.getBoolean("isShowWifiClose", true);
    }


    /**
     * 设置锁屏图片的当前下标
     */

    public void setLockGirlIndex(int index) {
        // The stored index only moves forward. With 5 stored, setting 3 keeps 5 and setting 7
        // stores 7.
        if (index >= getLockGirlIndex()) {
            PreferenceHelper.setInt("lockGirlIndex", index);
        }
    }

    /**
     * 获取锁屏图片的当前下标
     */

    public int getLockGirlIndex() {
        return PreferenceHelper.getInt("lockGirlIndex", 0);

    }


    /**
     * 设置锁屏动图的当前下标
     */

    public void setLockGifIndex(int index) {
        if (index >= getLockGifIndex()) {
            // Same forward-only rule, stored under the key held in Constant.lockGifIndex.
            PreferenceHelper.setInt(Constant.lockGifIndex, index);
        }
    }

    /**
     * 获取锁屏动图的当前下标
     */

    public int getLockGifIndex() {
        return PreferenceHelper.getInt(Constant.lockGifIndex, 0);

    }


    /**
     * 记录最后一次申请GIF广告的时间
     */
    public void setPreGetGifAdTime() {
        PreferenceHelper.setLong("getGifTime", System.currentTimeMillis());
    }

    public long getPreGetGifAdTime() {
        // Returns 0 when no GIF request time has been recorded.
        long time = PreferenceHelper.getLong("getGifTime", 0);
        return time;
    }

    /**
     * 记录最后一次申请GIF穿插广告的时间
     */
    public void setPreFullGifAdTime() {
        PreferenceHelper.setLong("getFullGifTime", System.currentTimeMillis());
    }

    public long getPreFullGifAdTime() {
        long time = PreferenceHelper.getLong("getFullGifTime", 0);
        return time;
    }


    /**
     * 记录下载GIF图片的张数
     */
    public void setDownloadGifCount() {
        // Same +10 step as the picture count. Starting from the default of 20, the first call
        // stores 30.
        PreferenceHelper.setInt("downloadGifCount", getDownloadGifCount() + 10);
    }

    /**
     * 获取下载过GIF图片的张数
     */

    public int getDownloadGifCount() {
        return PreferenceHelper.getInt("downloadGifCount", 20);

    }

    /**
     * 记录是否第一次设置关闭屏幕展示类型
     */
    public void setIsFirstSetDefaultLockType() {
        // A one-way flag: it writes false, and nothing in this class writes true again.
        PreferenceHelper.setBoolean("isFirstSetLockType", false);

    }

    public boolean getIsFirstSetDefaultLockType() {
        // Returns true until setIsFirstSetDefaultLockType has run once.
        return PreferenceHelper.getBoolean("isFirstSetLockType", true);
    }


}
