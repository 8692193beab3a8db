/*
 * Runs a full-screen, dimmed "cleaning" screen that plays a chain of animations and then, if an ad
 * has loaded by then, slides the ad in under the result. onCreate updates the stored show count
 * and times, binds the views and starts the ad load. The first window focus after creation starts
 * the chain: upBg, rotateBg with addStar, lessenBg, enlargeResult, startTick, showResult, upResult
 * and showAD, each started from the end or a delay of the one before. The ad callback and the
 * chain share only isAdLoadSucc, and one Handler carries every delayed step.
 */
package com.lorratec.lock.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.ad.Ad;
import com.lorratec.ad.AdListenerBase;
import com.lorratec.ad.AdSdk;
import com.lorratec.ad.view.AdNativeViewIdBuilder;
import com.lorratec.lock.R;
import com.lorratec.lock.init.ScreenLock;
import com.lorratec.lock.logic.LogicActivityMgr;
import com.lorratec.lock.logic.LogicConfigCacheMgr;
import com.lorratec.lock.logic.LogicSettingMgr;
import com.lorratec.lock.util.AdUtils;
import com.lorratec.lock.util.Constant;
import com.lorratec.lock.util.KeyBordUtils;
import com.lorratec.lock.util.ScreenLockLog;
import com.lorratec.lock.util.Utils;
import com.lorratec.lock.view.DownView;
import com.lorratec.lock.view.TickView;

import java.util.Random;

public class CleanActivityNew extends Activity {

    /**
     * Static, so it is read once when the class loads, and it comes from ScreenLock rather than
     * this activity; the star views, strings and ad request all use it.
     */
    private static final Context context = ScreenLock.getCtx();

    /**
     * Cached once per process; used both as the off-screen start of the entry slide and to centre
     * the panels.
     */
    private static final int screenHeight = Utils.getScreenHeight();

    private RelativeLayout rlRoot;
    private RelativeLayout rlContain;
    private ImageView ivBg;
    private RelativeLayout rlResult;
    private TickView tickView;
    private TextView tvInfo;
    private TextView tvSize;

    private Random random = new Random();
    private DownView downView;
    private RelativeLayout rlAdContainParent;
    private FrameLayout flAdContain;
    /**
     * Set by lessenBg so no more stars appear while the rotation is still running.
     */
    private boolean isNotAddStar;

    private Handler handler = new Handler();
    /**
     * Time since the previous show, in seconds; resetResult picks the shown text and size range
     * from it.
     */
    private long secondsSinceLastShow;

    /**
     * Set only by the ad load callback and read only when the showResult fade ends, so an ad that
     * loads after that moment is never revealed.
     */
    private boolean isAdLoadSucc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogicActivityMgr.addActivity(getClass().getName());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_clean_new);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        ScreenLock.getReportListener().sendEvent(Constant.lock_clean_page_show, "", null);
        ScreenLock.getReportListener().sendEvent(Constant.no_ad_show, "status", 3L);
        int showCleanCount = LogicSettingMgr.getInstance().getShowCleanCount();
        LogicSettingMgr.getInstance().setShowCleanCount(showCleanCount + 1);
        LogicSettingMgr.getInstance().setPreShowCleanTime();
        isCreate = true;
        // Replaces the transparent background set a few lines above with black at alpha 0xb3,
        // about 70 percent opaque.
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#b3000000"));
        initView();
        // Must run before setShowCleanTime on the next lines overwrites the stored time; a
        // previous show 90 s ago gives 90 here.
        secondsSinceLastShow = (System.currentTimeMillis() - LogicSettingMgr.getInstance().getShowCleanTime()) / 1000;
        ScreenLockLog.i(" secondsSinceLastShow=" + secondsSinceLastShow);
        LogicSettingMgr.getInstance().setShowCleanTime();
        if (Utils.getInstallTime() == Utils.getUpdateTime()) {
            ScreenLock.getReportListener().sendEvent(Constant.show_lock_clean, "", null);
        }
        // Started after initView, because createAdRequest passes flAdContain, which must already
        // be bound. It runs in parallel with the animations.
        getCleanAd();
    }

    private void initView() {
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        rlContain = (RelativeLayout) findViewById(R.id.rlContain);
        ivBg = (ImageView) findViewById(R.id.ivBg);
        rlResult = (RelativeLayout) findViewById(R.id.rlResult);
        RelativeLayout.LayoutParams rlResultParams = (RelativeLayout.LayoutParams) rlResult.getLayoutParams();
        // Centres a 60dp-tall panel: with a 1920 px screen at density 3, (1920 - 180) / 2 = 870 px
        // top margin.
        rlResultParams.topMargin = (screenHeight - Utils.dip2px(60)) / 2;
        rlResult.setLayoutParams(rlResultParams);
        tickView = (TickView) findViewById(R.id.tickView);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvSize = (TextView) findViewById(R.id.tvSize);
        downView = (DownView) findViewById(R.id.downView);

        rlAdContainParent = (RelativeLayout) findViewById(R.id.rlAdContainParent);
        flAdContain = (FrameLayout) findViewById(R.id.flAdContain);
        KeyBordUtils.closeFictitiousKeyboard(rlRoot);
        // A tap anywhere on the root closes the screen, even mid-animation.
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * True from onCreate until the first onPause, so only the first focus gain starts the
     * animations; regaining focus after a pause does not replay them.
     */
    private boolean isCreate;

    @Override
    protected void onPause() {
        super.onPause();
        isCreate = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable (auto-close, star removal, lessenBg, startTick, upResult)
        // so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus, not onCreate, starts the chain, so the views are laid out and
        // rlResult.getTop and the bitmap snapshot later have real sizes.
        if (hasFocus && isCreate) {
            upBg();
            autoClose();
        }
    }

    private void autoClose() {
        // Only schedules the close when the whole config chain exists; otherwise the screen stays
        // until tapped. display_time is in seconds, so 5 gives a 5000 ms delay. The timer starts
        // with the animations, so a short value can close the screen before the ad appears.
        if (LogicConfigCacheMgr.config != null
                && LogicConfigCacheMgr.config.data != null
                && LogicConfigCacheMgr.config.data.cleanConfig != null) {
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000 * LogicConfigCacheMgr.config.data.cleanConfig.display_time);
            } catch (Exception e) {

            }
        }
    }

    /**
     * up bg
     */
    private void upBg() {
        // Final Y centres a 69dp container; the slide starts at screenHeight, just below the
        // visible area.
        int finalY = (screenHeight - Utils.dip2px(69)) / 2;
        ValueAnimator animator = ValueAnimator.ofInt(screenHeight, finalY).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();
                rlContain.setY(y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Shown only when the slide starts, so it never flashes at its layout position
                // first.
                rlContain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rotateBg();
            }
        });
        animator.start();
    }

    /**
     * rotate bg
     */
    private void rotateBg() {
        // Three full turns in 1500 ms, speeding up. lessenBg is posted after only 1000 ms; with
        // the accelerate curve, t = 2/3 gives (2/3)^2 ≈ 0.44, about 480 degrees, so the shrink
        // overlaps the fastest part of the spin.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 360 * 3).setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ivBg.setRotation(value);
                // Called on every animation frame; addStar itself decides whether a star is added.
                addStar();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lessenBg();
            }
        }, 1000);
    }

    /**
     * addStar
     */
    private void addStar() {
        if (isNotAddStar) {
            return;
        }
        // Roughly one frame in four spawns a star.
        if (random.nextInt(4) == 0) {
            final ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.shortcut_star);
            // Random offsets in [14dp, 54dp) inside rlContain for a 7dp square star.
            int x = random.nextInt(Utils.dip2px(40)) + Utils.dip2px(14);
            int y = random.nextInt(Utils.dip2px(40)) + Utils.dip2px(14);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(7), Utils.dip2px(7));
            params.leftMargin = x;
            params.topMargin = y;
            rlContain.addView(imageView, params);
            // Each star is removed 300 ms later, so only a few exist at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rlContain.removeView(imageView);
                }
            }, 300);
        }
    }

    /**
     * lessenBg
     */
    private void lessenBg() {
        // Stops star spawning before the shrink, since the rotation is still firing updates.
        isNotAddStar = true;
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rlContain.setScaleX(value);
                rlContain.setScaleY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The result panel only starts growing once the container has shrunk to zero.
                enlargeResult();
            }
        });
        animator.start();
    }

    /**
     * enlargeResult
     */
    private void enlargeResult() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rlResult.setScaleX(value);
                rlResult.setScaleY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rlResult.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
        // The tick starts 300 ms into the 500 ms grow, so the two overlap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTick();
            }
        }, 300);
    }

    /**
     * start tick
     */
    private void startTick() {
        // The listener is set before start so the end callback reaches showResult.
        tickView.setListener(new TickView.TickCallBack() {
            @Override
            public void tickStartCallBack() {

            }

            @Override
            public void tickEndCallBack() {
                showResult();
            }
        });
        tickView.setVisibility(View.VISIBLE);
        tickView.start();
    }

    /**
     * 显示结果
     */
    private void showResult() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                tvInfo.setAlpha(value);
                tvSize.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Text and visibility are set as the fade starts, while alpha is still 0.
                resetResult();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The only place the ad flag is checked; if the load failed or has not finished
                // yet, the chain ends here and the ad area stays hidden.
                if (isAdLoadSucc) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            upResult();
                        }
                    }, 300);
                } else {
                    ScreenLockLog.i(" 开始显示广告动画的时候  广告还没load成功 ");
                }
            }
        });
        animator.start();
    }

    /**
     * resetResult
     */
    private void resetResult() {
        tvInfo.setVisibility(View.VISIBLE);
        tvSize.setVisibility(View.VISIBLE);
        // Under 20 s shows the optimal text with no size. Otherwise the range depends on the gap:
        // 20–59 s gives 50–99, 60–3599 s gives 100–199, 3600–14399 s gives 200–299, and longer
        // gives 300–399. For example, 90 s gives 100 + nextInt(100).
        if (secondsSinceLastShow < 20) {
            tvInfo.setText(context.getString(R.string.optimal));
            tvSize.setVisibility(View.GONE);
        } else {
            int mb;
            if (secondsSinceLastShow >= 20 && secondsSinceLastShow < 60) {
                mb = random.nextInt(50) + 50;
            } else if (secondsSinceLastShow >= 60 && secondsSinceLastShow < 60 * 60) {
                mb = random.nextInt(100) + 100;
            } else if (secondsSinceLastShow >= 60 * 60 && secondsSinceLastShow < 4 * 60 * 60) {
                mb = random.nextInt(100) + 200;
            } else {
                mb = random.nextInt(100) + 300;
            }
            tvSize.setText(mb + "MB");
        }
    }

    /**
     * upResult
     */
    private void upResult() {
        // Starts from the panel's current laid-out top and moves it up 90dp. At density 3, a top
        // of 870 px ends at 600 px. Animating the margin through layout params triggers a relayout
        // on each frame.
        int sTopMargin = rlResult.getTop();
        int eTopMargin = sTopMargin - Utils.dip2px(90);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlResult.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(sTopMargin, eTopMargin).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMargin = (int) animation.getAnimatedValue();
                params.topMargin = topMargin;
                rlResult.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The ad is placed only after the move, because showAD reads rlResult.getBottom at
                // its final position.
                showAD();
            }
        });
        animator.start();
    }

    private void showAD() {
        // Places the ad area 2dp above the result's bottom edge so the two overlap slightly;
        // DownView starts at the same Y.
        int topMargin = rlResult.getBottom() - Utils.dip2px(2);
        rlAdContainParent.setY(topMargin);
        downView.setY(topMargin);
        downView.setVisibility(View.VISIBLE);
        // DownView animates a still image of the ad area while the real view is hidden; the
        // callback then swaps in the live view.
        Bitmap bitmapByView = getBitmapByView(rlAdContainParent);
        downView.setBitmap(bitmapByView);
        downView.start(new DownView.CallBack() {
            @Override
            public void callBack() {
                rlAdContainParent.setVisibility(View.VISIBLE);
                downView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Draws the view into its drawing cache, copies the view's full width and height into a new
     * bitmap, then releases the cache. The copy is returned, so it outlives the cache. The view
     * needs a laid-out, non-zero size.
     */
    public static Bitmap getBitmapByView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getWidth(), view.getHeight());
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void getCleanAd() {
        // Nothing is requested when AdUtils.isCanShowAd returns false, so isAdLoadSucc stays false
        // and the chain stops after showResult.
        if (AdUtils.isCanShowAd()) {
            ScreenLockLog.i("qgl", "开始获取清理广告了");
            AdSdk
                    .shared(this)
                    .loadAd(this,createAdRequest("clean1"),new AdListenerBase<Ad>() {
                        @Override
                        public void onLoaded(Ad ad) {
                            ScreenLockLog.i("cleanad onLoaded");
                            // Only sets the flag; showing the ad is left to the animation chain.
                            isAdLoadSucc = true;
                            ScreenLock.getReportListener()
                                    .sendEvent(Constant.show_sdk_ad_after_delay_time, "status", 0L);
                        }

                        @Override
                        public void onFailed(Ad ad, int error, String errorMsg, Object object) {
                            super.onFailed(ad, error, errorMsg, object);
                            // A failure is only logged; the flag stays false.
                            ScreenLockLog.i("cleanad   load onFailed  code=" + error + " msg=" + errorMsg);
                        }
                    });

        }
    }

    /**
     * Builds a request for the given ad unit, sized 308 by 250, rendered into flAdContain. Native
     * ads use clean_ad_view, with these view ids marking the call-to-action, image, main, choices
     * and privacy areas.
     */
    AdSdk.AdRequest createAdRequest(String adUnit){
        return new AdSdk.AdRequest.Builder(context, adUnit)
                .setSize(308, 250)
                .setContainer(flAdContain)
                .setAdNativeViewBuilder(
                        new AdNativeViewIdBuilder(context)
                                .setLayoutId(R.layout.clean_ad_view)
                                .setCallToActionViewId(R.id.ad_call_to_action_text)
                                .setImageViewId(R.id.ad_image_view)
                                .setMainViewId(R.id.rlImage)
                                .setAdChoicesPanelId(R.id.ad_choices_panel)
                                .setPrivacyViewId(R.id.ad_privacy_view)
                                .setMopubPrivacyViewId(R.id.ad_mopub_privacy_view)
                ).build();
    }
}
