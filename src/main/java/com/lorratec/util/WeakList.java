package com.lorratec.util;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A list that holds its elements weakly: an element that nothing else holds drops out.
 */
public class WeakList<E> extends AbstractList<E> {
    private final List<WeakReference<E>> mRefs = new ArrayList<>();

    private void purge() {
        for (Iterator<WeakReference<E>> it = mRefs.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

    @Override
    public E get(int index) {
        // Not purged, so indices match those of the preceding size call. An element collected
        // since then reads as null.
        return mRefs.get(index).get();
    }

    @Override
    public int size() {
        // Cleared references are dropped on each size call, so the size can shrink between calls
        // without any remove.
        purge();
        return mRefs.size();
    }

    @Override
    public void add(int index, E element) {
        purge();
        mRefs.add(index, new WeakReference<>(element));
        // modCount is bumped so AbstractList's own iterators fail fast. The snapshot iterator
        // below ignores it.
        modCount++;
    }

    @Override
    public E remove(int index) {
        modCount++;
        return mRefs.remove(index).get();
    }

    /**
     * Iterates over the elements still held when it is made.
     */
    @Override
    public Iterator<E> iterator() {
        // A snapshot of strong references: elements can't be collected mid-iteration, and later
        // list changes don't affect it. Its remove is unsupported.
        List<E> live = new ArrayList<>();
        for (WeakReference<E> ref : mRefs) {
            E e = ref.get();
            if (e != null) {
                live.add(e);
            }
        }
        return Collections.unmodifiableList(live).iterator();
    }
}
