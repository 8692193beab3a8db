package com.lorratec.util.bind;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A subject that keeps its last value: a new observer gets the current value at once, and every
 * update goes to all observers.
 */
public class Subject<T> {

    public interface Observer<T> {
        void onUpdate(T data);
    }

    public interface Subscription {
        void unsubscribe();
    }

    private final CopyOnWriteArrayList<Observer<T>> mObservers = new CopyOnWriteArrayList<>();
    private volatile T mValue;

    public Subject() {
    }

    public Subject(T initial) {
        mValue = initial;
    }

    public void update(T data) {
        mValue = data;
        // The copy-on-write list lets observers subscribe or unsubscribe during delivery; those
        // changes apply from the next update.
        for (Observer<T> observer : mObservers) {
            observer.onUpdate(data);
        }
    }

    public Subscription subscribe(final Observer<T> observer) {
        mObservers.add(observer);
        // Read once so the observer gets one consistent value. Null is never sent on subscribe,
        // though update(null) does reach observers.
        final T value = mValue;
        if (value != null) {
            observer.onUpdate(value);
        }
        return new Subscription() {
            @Override
            public void unsubscribe() {
                mObservers.remove(observer);
            }
        };
    }
}
