/*
 * Base for adapters that list rows under one row of a parent CheckCursorAdapter; the parent's key,
 * such as "album-7", is computed once at construction.
 */
package com.nordelor.filetransfer.modules.music.adapter;

import android.database.Cursor;

import com.nordelor.filetransfer.modules.music.MusicHelper;

public abstract class ChildAdapter extends CheckCursorAdapter {
    private int mParentPosition;
    private String mParentKey;
    private CheckCursorAdapter mParentAdapter;

    public ChildAdapter(CheckCursorAdapter parentAdapter, int position, String musicType, Cursor c,
            int flags) {
        super(parentAdapter.getMusicFragment(), musicType, c, flags);
        this.mParentAdapter = parentAdapter;
        this.mParentPosition = position;
        // The parent must still have a row at this position, since getItem moves its cursor there.
        Cursor parentCursor = (Cursor) mParentAdapter.getItem(mParentPosition);
        this.mParentKey = MusicHelper.getKey(mParentAdapter.getMediaType(),
                mParentAdapter.getUniqueKey(parentCursor));
       
    }

    public int getParentPosition() {
        return mParentPosition;
    }

    public String getParentKey() {
        return mParentKey;
    }

    public CheckCursorAdapter getParentAdapter() {
        return mParentAdapter;
    }
}
