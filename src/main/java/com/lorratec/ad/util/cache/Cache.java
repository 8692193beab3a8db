package com.lorratec.ad.util.cache;

import com.lorratec.ad.Ad;
import com.lorratec.ad.AdListeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loaded ads kept for later, several to a key, oldest first, each until its expiry time. Ads that
 * the cache drops unused (cleared or expired) are destroyed. Main thread only.
 */
public class Cache<K> {
    public interface Listener<K> {
        void onAdd(K key, Ad ad, long expire);

        void onClear(K key, Ad ad);

        void onRemove(K key, Ad ad);

        void onPurge(K key, Ad ad, long expire);
    }

    /** A cached ad, with the listeners of its load, which hear its later events. */
    public static class Item {
        public final Ad ad;
        public final AdListeners listener;
        final long expire;

        Item(Ad ad, AdListeners listener, long expire) {
            this.ad = ad;
            this.listener = listener;
            this.expire = expire;
        }
    }

    private final Map<K, List<Item>> mItems = new LinkedHashMap<>();
    private Listener<K> mListener;

    public void setListener(Listener<K> listener) {
        mListener = listener;
    }

    /** Keeps ad under key for expireMs from now. */
    public void add(K key, Ad ad, AdListeners listener, long expireMs) {
        long expire = System.currentTimeMillis() + expireMs;
        List<Item> items = mItems.get(key);
        if (items == null) {
            items = new ArrayList<>();
            mItems.put(key, items);
        }
        items.add(new Item(ad, listener, expire));
        if (mListener != null) {
            mListener.onAdd(key, ad, expire);
        }
    }

    /** The oldest unexpired ad under key, left in the cache; null when there is none. */
    public Item get(K key) {
        List<Item> items = mItems.get(key);
        long now = System.currentTimeMillis();
        if (items != null) {
            for (Item item : items) {
                if (item.expire > now) {
                    return item;
                }
            }
        }
        return null;
    }

    public int count(K key) {
        List<Item> items = mItems.get(key);
        int count = 0;
        long now = System.currentTimeMillis();
        if (items != null) {
            for (Item item : items) {
                if (item.expire > now) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean has(Ad ad) {
        for (List<Item> items : mItems.values()) {
            for (Item item : items) {
                if (item.ad == ad) {
                    return true;
                }
            }
        }
        return false;
    }

    public Collection<K> keys() {
        return new ArrayList<>(mItems.keySet());
    }

    /** Takes the ad out of the cache, to be used (destroy false) or dropped (destroy true). */
    public void remove(Ad ad, boolean destroy) {
        for (Map.Entry<K, List<Item>> entry : mItems.entrySet()) {
            for (Iterator<Item> it = entry.getValue().iterator(); it.hasNext(); ) {
                if (it.next().ad == ad) {
                    it.remove();
                    if (entry.getValue().isEmpty()) {
                        mItems.remove(entry.getKey());
                    }
                    if (mListener != null) {
                        mListener.onRemove(entry.getKey(), ad);
                    }
                    if (destroy) {
                        ad.destroy();
                    }
                    return;
                }
            }
        }
    }

    /** Drops every ad under key. */
    public void clear(K key) {
        List<Item> items = mItems.remove(key);
        if (items != null) {
            for (Item item : items) {
                if (mListener != null) {
                    mListener.onClear(key, item.ad);
                }
                item.ad.destroy();
            }
        }
    }

    /** Drops the expired ads. */
    public void purge() {
        long now = System.currentTimeMillis();
        for (K key : keys()) {
            List<Item> items = mItems.get(key);
            for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
                Item item = it.next();
                if (item.expire <= now) {
                    it.remove();
                    if (mListener != null) {
                        mListener.onPurge(key, item.ad, item.expire);
                    }
                    item.ad.destroy();
                }
            }
            if (items.isEmpty()) {
                mItems.remove(key);
            }
        }
    }
}
