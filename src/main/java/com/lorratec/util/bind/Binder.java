/*
 * Keeps a View in step with a Subject, so the view is rebound on each update while it is attached
 * to a window. autoBind wraps the binder in an observer that holds the view only weakly. It
 * subscribes at once if the view is already attached, and registers a listener that subscribes on
 * each attach and unsubscribes on each detach. Only the subscription taken at call time is
 * returned; the ones that follow belong to the listener.
 */
package com.lorratec.util.bind;

import android.view.View;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据绑定pattern
 * 
 */
public class Binder {
    static final Logger log = LoggerFactory.getLogger(Binder.class
            .getSimpleName());

    /**
     * View绑定数据接口
     */
    public static interface ViewBinder<V extends View, T> {
        void bind(V view, T data);
    }

    /**
     * 自动绑定和解除绑定
     * 
     * @return 当前绑定后的Subscription
     */
    public static <V extends View, T> Subject.Subscription autoBind(V view,
            Subject<T> subject, ViewBinder<V, T> binder) {
        Subject.Subscription subscription = null;
        // With no view or no subject, returns null and registers nothing; a null binder is
        // accepted, and the observer then ignores updates.
        if (view == null || subject == null) {
            return subscription;
        }
        final WeakViewBinderObserver<V, T> observer = new WeakViewBinderObserver<V, T>(
                view, binder);
        // A non-null window token means the view is already attached. onViewAttachedToWindow will
        // not fire for this attachment, so the subscription has to be taken here.
        final boolean isAttached = view.getWindowToken() != null;
        if (isAttached) {
            subscription = subject.subscribe(observer);
        }
        if (log.isDebugEnabled()) {
            log.debug("autoBind isAttached:" + isAttached);
        }
        final Subject.Subscription initialSubscription = subscription;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Holds the latest subscription, so that a detach cancels the one made by the most
            // recent attach. Its starting value is the subscription from call time, which is null
            // if the view was detached then.
            Subject.Subscription mSubscription = initialSubscription;

            @Override
            public void onViewAttachedToWindow(View v) {
                mSubscription = subject.subscribe(observer);
                if (log.isDebugEnabled()) {
                    log.debug("onViewAttachedToWindow");
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mSubscription.unsubscribe();
                if (log.isDebugEnabled()) {
                    log.debug("onViewDetachedFromWindow");
                }
            }
        });
        return subscription;
    }

    /**
     * 绑定View的观察器
     */
    public static class WeakViewBinderObserver<V extends View, T> implements
            Subject.Observer<T> {
        final WeakReference<V> mViewRef;
        final ViewBinder<V, T> mBinder;

        public WeakViewBinderObserver(V view, ViewBinder<V, T> binder) {
            super();
            mViewRef = new WeakReference<V>(view);
            mBinder = binder;
        }

        @Override
        public void onUpdate(T data) {
            final V view = mViewRef != null ? mViewRef.get() : null;
            if (mBinder != null && view != null) {
                mBinder.bind(view, data);
            }
        }

    }
}
