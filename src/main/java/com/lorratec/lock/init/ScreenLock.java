/*
 * Single entry point a host app uses to set up and start the lock-screen module. A fluent chain of
 * setters writes values into Constant, LogicSettingMgr and static listener fields. build() then
 * starts LockService, requests the remote config, sets the alarm and registers ad placements for
 * auto-caching. The application Context is held statically, and every call that reaches getCtx()
 * throws until initContext has supplied one. Static getters hand the stored listeners to other
 * classes and throw when none was set.
 */
package com.lorratec.lock.init;

import android.content.Context;
import android.content.Intent;

import com.lorratec.ad.AdSdk;
import com.lorratec.lock.activity.GiftAdActivity;
import com.lorratec.lock.logic.LogicAlarmMgr;
import com.lorratec.lock.logic.LogicNetMgr;
import com.lorratec.lock.logic.LogicSettingMgr;
import com.lorratec.lock.service.LockService;
import com.lorratec.lock.util.Constant;
import com.lorratec.lock.util.SystemLockUtils;
import com.lorratec.lock.util.Utils;
import com.lorratec.lock.view.LockView;

import java.net.DatagramSocket;

public class ScreenLock {
    private static ScreenLock instance = null;
    /**
     * Holds the application context, not the context passed in, so an Activity given to
     * initContext is not kept alive by this field.
     */
    private static Context context = null;
    /**
     * Created on first use by getSocket unless one was supplied through setSocket.
     */
    private DatagramSocket datagramSocket;


    private ScreenLock() {
    }


    /**
     * Creates the instance on the first call. The chained setters return this same static
     * instance, so the chain has to start with getInstance().
     */
    public static ScreenLock getInstance() {
        if (null == instance) {
            instance = new ScreenLock();
        }
        return instance;
    }

    /**
     * Opens GiftAdActivity with the ad id, colour and auto-close timeout under the extras "id",
     * "color" and "timeout". FLAG_ACTIVITY_NEW_TASK is required because the activity is started
     * from the application context rather than from an Activity.
     */
    public void showGiftAd(String id, int color, long auto_close_timeout){
        Intent intent = new Intent(getCtx(), GiftAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须加
        intent.putExtra("id", id);
        intent.putExtra("color", color);
        intent.putExtra("timeout", auto_close_timeout);
        getCtx().startActivity(intent);
    }

    public void setSocket(DatagramSocket datagramSocket) {
        this.datagramSocket = datagramSocket;
    }

    /**
     * Opens a socket bound to any free local port the first time it is needed. If creation fails,
     * the exception is dropped and null is returned, and the next call tries again.
     */
    public DatagramSocket getSocket() {
        if (datagramSocket == null) {
            try {
                datagramSocket = new DatagramSocket();
            } catch (Exception e) {
            }
        }
        return datagramSocket;
    }

    /**
     * true 可以显示解锁页面
     * false 不可以显示
     */
    public boolean isCanShowSomething() {
        // Without a system lock password the result is always true, whatever state the lock view
        // is in.
        if (SystemLockUtils.isHaveSystemLock()) {//先判断是否有锁屏密码
            if (LockView.getInstance().isHaveLock())//判断通用锁屏是不是开启了
                return false;
            else {
                boolean isJumpClean = LockView.getInstance().isJumpClean;
                boolean isJumpGirls = LockView.getInstance().isJumpGirls;
                boolean isJumpNews = LockView.getInstance().isJumpNews;
                boolean isJumpAD = LockView.getInstance().isJumpAD;
                boolean isJumpVideo = LockView.getInstance().isJumpVideo;
                boolean isJumpVideoAd = LockView.getInstance().isJumpVideoAd;
                boolean isJumpGif = LockView.getInstance().isJumpGif;
                boolean isJumpH5 = LockView.getInstance().isJumpH5;
                // Any pending jump (clean, girls, news, ad, video, video ad, gif or H5) blocks
                // showing. So with a system lock but no general lock, the result is true only when
                // all eight flags are false.
                if (isJumpClean || isJumpGirls || isJumpNews || isJumpAD || isJumpVideo || isJumpVideoAd || isJumpGif || isJumpH5)
                    return false;
                else
                    return true;
            }
        } else
            return true;
    }

    public void setIsUsingWifiCheck(boolean isUsingWifiCheck) {
        LogicSettingMgr.getInstance().setIsUsingWifiCheck(isUsingWifiCheck);
    }

    public boolean getIsUsingWifiCheck() {
        return LogicSettingMgr.getInstance().getIsUsingWifiCheck();
    }








    /**
     * Keeps only the first context ever given and ignores later ones. Returns the static instance,
     * which is still null if getInstance() has not run.
     */
    public ScreenLock initContext(Context context) {
        if (ScreenLock.context == null)
            ScreenLock.context = context.getApplicationContext();
        return instance;
    }


    public ScreenLock log(boolean debug) {
        Constant.DEBUG = debug;
        return instance;
    }

    private static ReportListener reportListener;
    private static VideoRewardedListener videoRewardedListener;
    private static ExitNewsDetailListener exitNewsDetailListener;

    /**
     * A null listener is ignored and any earlier listener stays in place. exitNewsDetail and
     * videoRewarded, by contrast, store null as given.
     */
    public ScreenLock report(ReportListener reportListener) {
        if (reportListener != null)
            ScreenLock.reportListener = reportListener;
        return instance;
    }

    public ScreenLock lockName(String lockName) {
        Constant.lockName = lockName;
        return instance;
    }

    public ScreenLock token(String token) {
        Constant.token = token;
        return instance;
    }

    public boolean isShowLockSwitch() {
        return LogicSettingMgr.getInstance().getIsShowInappLockSwitch();
    }

    public boolean isShowCleanSwitch() {
        return LogicSettingMgr.getInstance().getIsShowInappCleanSwitch();
    }

    public boolean isShowWifiSwitch() {
        return LogicSettingMgr.getInstance().getIsShowInappWifiSwitch();
    }

    /**
     * Delegates to LogicSettingMgr, so the value is held there rather than in this class.
     */
    public ScreenLock setIsUsingLock(boolean isUsingLock) {
        LogicSettingMgr.getInstance().setIsUsingLock(isUsingLock);
        return instance;
    }

    public boolean getIsUsingLock() {
        return LogicSettingMgr.getInstance().getIsUsingLock();
    }

    public ScreenLock setIsUsingClean(boolean isUsingClean) {
        LogicSettingMgr.getInstance().setIsUsingClean(isUsingClean);
        return instance;
    }

    public boolean getIsUsingClean() {
        return LogicSettingMgr.getInstance().getIsUsingClean();
    }

    public ScreenLock isHaveSlots(boolean isHaveSlot) {
        Constant.isHaveSlot = isHaveSlot;
        return instance;
    }

    public ScreenLock pubid(String pubid) {
        Constant.pubid = pubid;
        return instance;
    }

    public ScreenLock isHaveLockGif(boolean haveLockGif) {
        Constant.isHaveLockGif = haveLockGif;
        return instance;
    }

    public ScreenLock exitNewsDetail(ExitNewsDetailListener exitNewsDetailListener) {
        ScreenLock.exitNewsDetailListener = exitNewsDetailListener;
        return instance;
    }

    /**
     * Needs initContext first, since every step goes through getCtx(). The steps run in this
     * order: start LockService, ask LogicNetMgr for the config, set the alarm through
     * LogicAlarmMgr, then register the auto-cached ad placements.
     */
    public void build() {
        getCtx().startService(new Intent(getCtx(), LockService.class));
        LogicNetMgr.getInstance().getConfig();
        LogicAlarmMgr.getInstance().setAlarm();
        initPreLoadSize();
    }

    /**
     * Sizes are in dp and all are 250 tall. news_lock1 is 320 wide when the screen is narrower
     * than 324 dp and 324 otherwise (360 dp gives 324, 320 dp gives 320). wifi_optmize uses the
     * full width, and start_page the width minus 30 (360 dp gives 330).
     */
    private void initPreLoadSize() {
        if (LockView.CURRENT_LOCK_TYPE == 1) {
            AdSdk.shared(getCtx()).setPlacementAutoCacheAdRequest(new AdSdk.AdRequest.Builder(getCtx(), "news_lock1").setSize(Utils.getScreenWidthInDp() < 324 ? 320 : 324, 250).build());
        } else {
            AdSdk.shared(getCtx()).setPlacementAutoCacheAdRequest(new AdSdk.AdRequest.Builder(getCtx(), "news_lock1").setSize(Utils.getScreenWidthInDp() < 324 ? 320 : 324, 250).build());
        }
        AdSdk.shared(getCtx()).setPlacementAutoCacheAdRequest(new AdSdk.AdRequest.Builder(getCtx(), "wifi_optmize").setSize(Utils.getScreenWidthInDp(), 250).build());
        AdSdk.shared(getCtx()).setPlacementAutoCacheAdRequest(new AdSdk.AdRequest.Builder(getCtx(), "start_page").setSize(Utils.getScreenWidthInDp() - 30, 250).build());
    }

    /**
     * Throws a RuntimeException until initContext has stored a context.
     */
    public static Context getCtx() {
        if (null == context) {
            throw new RuntimeException(" 全局context为空  请先初始化");
        }
        return context;
    }

    public ScreenLock videoRewarded(VideoRewardedListener videoRewardedListener) {
        ScreenLock.videoRewardedListener = videoRewardedListener;
        return instance;
    }

    /**
     * Throws when no listener is stored, including after videoRewarded(null).
     */
    public static VideoRewardedListener getVideoRewardedListener() {
        if (null == videoRewardedListener) {
            throw new RuntimeException(" videoRewardedListener 为空  请先初始化");
        }
        return videoRewardedListener;
    }

    /**
     * Throws until report has been given a non-null listener.
     */
    public static ReportListener getReportListener() {
        if (null == reportListener) {
            throw new RuntimeException(" reportListener 为空  请先初始化");
        }
        return reportListener;
    }


    public interface ReportListener {
        public void sendEvent(String indexId, String eventName, Long time);
    }

    public interface VideoRewardedListener {
        public void videoRewarded();
    }

    public interface ExitNewsDetailListener {
    }

}
