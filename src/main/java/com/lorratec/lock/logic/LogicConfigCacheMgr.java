/*
 * Picks what the lock screen shows next by stepping through digit strings in the config, one
 * position per call. The position is kept in LogicSettingMgr, so the rotation continues from where
 * the last call stopped. getScreenShowType1 reads screen_show_type, maps the digit to a
 * Constant.SCREEN_TYPE_* value, then calls nextIsAD, which preloads the news_lock1 ad when the
 * following digit is the ad type. getLockShowType does the same over lock_type to choose lock
 * layout 1 or 2. A missing config, a bad digit or an unknown value falls back to the girl type or
 * to layout 2.
 */
package com.lorratec.lock.logic;

import android.text.TextUtils;

import com.lorratec.ad.AdSdk;
import com.lorratec.lock.bean.Config;
import com.lorratec.lock.init.ScreenLock;
import com.lorratec.lock.util.AdUtils;
import com.lorratec.lock.util.Constant;
import com.lorratec.lock.util.ScreenLockLog;
import com.lorratec.lock.util.Utils;
import com.lorratec.lock.view.LockView;

public class LogicConfigCacheMgr {
    /**
     * Shared config read by both rotations. While it is null, each getter returns its default.
     */
    public static Config config = null;
    /**
     * Static copies of the rotation positions. Each getter reloads them from LogicSettingMgr
     * before use, and nextIsAD reads screenShowTypeIndex after getScreenShowType1 has advanced it.
     */
    public static int screenShowTypeIndex = 0;
    public static int screenShowTypeIndex2 = 0;
    public static int lockShowTypeIndex = 0;

    public static int getScreenShowType1() {
        if (null != config && null != config.data && null != config.data.lockConfig && !TextUtils.isEmpty(config.data.lockConfig.screen_show_type)) {
            screenShowTypeIndex = LogicSettingMgr.getInstance().getScreenShowTypeIndex();
            // Wraps to the start once the stored index has run past the end of the string. For
            // example, with "1312" a stored 4 becomes 0.
            if (screenShowTypeIndex >= config.data.lockConfig.screen_show_type.length()) {
                screenShowTypeIndex = 0;
            }
            int type = Constant.SCREEN_TYPE_GIRL;
            // A non-digit character leaves type as SCREEN_TYPE_GIRL and resets the index to 0, so
            // the next call reads the second position.
            try {
                type = Integer.parseInt(config.data.lockConfig.screen_show_type.charAt(screenShowTypeIndex) + "");
            } catch (Exception e) {
                screenShowTypeIndex = 0;
            }

            // Stores the position for the next call. For example, index 3 of "1312" reads '2' and
            // stores 4, which the wrap above turns into 0 next time. nextIsAD must run after this
            // step so that it looks at the upcoming position.
            screenShowTypeIndex++;
            LogicSettingMgr.getInstance().setScreenShowTypeIndex(screenShowTypeIndex);
            nextIsAD();
            if (type == Constant.SCREEN_TYPE_NEWS) {
                ScreenLockLog.i("  getScreenShowType1 锁屏显示的是 新闻 ");
                return Constant.SCREEN_TYPE_NEWS;
            } else if (type == Constant.SCREEN_TYPE_AD) {
                ScreenLockLog.i(" getScreenShowType1  锁屏显示的是 广告 ");
                return Constant.SCREEN_TYPE_AD;
            } else if (type == Constant.SCREEN_TYPE_GIRL) {
                ScreenLockLog.i("  getScreenShowType1 锁屏显示的是 美女 ");
                return Constant.SCREEN_TYPE_GIRL;
            } else if (type == Constant.SCREEN_TYPE_GIF) {
                ScreenLockLog.i("  getScreenShowType1 锁屏显示的是 gif ");
                return Constant.SCREEN_TYPE_GIF;
            } else if (type == Constant.SCREEN_TYPE_SLOTS) {
                ScreenLockLog.i("  getScreenShowType1 锁屏显示的是 SLOTS ");
                return Constant.SCREEN_TYPE_SLOTS;
            } else if (type == Constant.SCREEN_TYPE_H5_GAME) {
                ScreenLockLog.i("  getScreenShowType1 锁屏显示的是 h5 游戏 ");
                return Constant.SCREEN_TYPE_H5_GAME;
            } else {
                ScreenLockLog.i(" getScreenShowType1  if  else 都没有 返回美女 ");
                return Constant.SCREEN_TYPE_GIRL;
            }
        } else {
            ScreenLockLog.i(" getScreenShowType1 配置为空  显示美女 ");
        }
        return Constant.SCREEN_TYPE_GIRL;
    }

    /**
     * Dereferences config and its parts without checks, so it needs the non-empty screen_show_type
     * that getScreenShowType1 verifies before calling it. The wrap to 0 here is not stored; the
     * getter wraps again on its next call.
     */
    public static void nextIsAD() {
        if (AdUtils.isCanShowAd()) {
            if (screenShowTypeIndex >= config.data.lockConfig.screen_show_type.length()) {
                screenShowTypeIndex = 0;
            }
            try {
                // If ads may be shown and the upcoming digit is SCREEN_TYPE_AD, this preloads
                // news_lock1 at the same 320/324 by 250 dp size registered at start-up. A parse
                // error or a thrown preload error is dropped, and nothing is cached for that
                // position.
                if (Integer.parseInt(config.data.lockConfig.screen_show_type.charAt(screenShowTypeIndex) + "") == Constant.SCREEN_TYPE_AD) {
                    //下一个是要显示广告的 提前缓存下来
                    if (LockView.CURRENT_LOCK_TYPE == 1) {
                        AdSdk.shared(ScreenLock.getCtx()).preloadAd(ScreenLock.getCtx(), new AdSdk.AdRequest.Builder(ScreenLock.getCtx(), "news_lock1").setSize(Utils.getScreenWidthInDp() < 324 ? 320 : 324, 250).build(), null);
                    } else {
                        AdSdk.shared(ScreenLock.getCtx()).preloadAd(ScreenLock.getCtx(), new AdSdk.AdRequest.Builder(ScreenLock.getCtx(), "news_lock1").setSize(Utils.getScreenWidthInDp() < 324 ? 320 : 324, 250).build(), null);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * lock_type has the same one-digit-per-position format, and each call moves on to the next
     * position as getScreenShowType1 does. Only 1 and 2 are returned. Any other
     * digit, a parse failure or a missing config gives 2.
     */
    public static int getLockShowType() {
        if (null != config && null != config.data && null != config.data.lockConfig && !TextUtils.isEmpty(config.data.lockConfig.lock_type)) {
            lockShowTypeIndex = LogicSettingMgr.getInstance().getLockShowTypeIndex();
            if (lockShowTypeIndex >= config.data.lockConfig.lock_type.length()) {
                lockShowTypeIndex = 0;
            }
            int type = 2;
            try {
                type = Integer.parseInt(config.data.lockConfig.lock_type.charAt(lockShowTypeIndex) + "");
            } catch (Exception e) {
                // After a parse failure, type stays 2, so the call returns layout 2 and the stored
                // position becomes 1.
                lockShowTypeIndex = 0;
            }
            // Stores the next position without changing the static field. For example, with "12"
            // the first call reads '1' at 0 and stores 1, the second reads '2' at 1 and stores 2,
            // and the third wraps back to 0.
            LogicSettingMgr.getInstance().setLockShowTypeIndex(lockShowTypeIndex + 1);
            if (type == 1) {
                ScreenLockLog.i("  getLockShowTypeIndex 显示第一种锁屏 ");
                return 1;
            }
            if (type == 2) {
                ScreenLockLog.i(" getLockShowTypeIndex  显示第二种锁屏 ");
                return 2;
            }
        } else {
            ScreenLockLog.i(" getLockShowTypeIndex 配置为空  显示第二个锁屏 ");
        }
        return 2;
    }

}
