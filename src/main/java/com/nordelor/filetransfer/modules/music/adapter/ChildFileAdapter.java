/*
 * Shows the files of one parent group as checkable rows from a cursor with title, _size and _data
 * columns, and mirrors check changes into the music fragment's selection of transports. newView
 * sets a placeholder icon. bindView fills each row and keeps the local check state in line with
 * the fragment's "file" selection. sendChangeToContainer turns each changed row into a
 * FileTransport tagged with the parent key. Rows are keyed by their _data path in getUniqueKey,
 * and the same path is used for the selection lookup in bindView.
 */
package com.nordelor.filetransfer.modules.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.modules.file.FileSizeUtil;
import com.nordelor.filetransfer.modules.music.ImageLoaderURLHelper;
import com.nordelor.filetransfer.modules.music.obj.MediaFileObject;
import com.nordelor.filetransfer.modules.music.transportable.FileTransport;

import java.util.List;

public class ChildFileAdapter extends ChildAdapter {

    private final String TAG = getClass().getSimpleName();

    public ChildFileAdapter(CheckCursorAdapter parentAdapter, int parentPosition) {
        super(parentAdapter, parentPosition, "file", null, FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        Holder h = (Holder) v.getTag();
        // Placeholder shown until the file URL requested in bindView loads.
        h.iconImageView.setDefaultResource(R.drawable.music_file);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        String title = cursor.getString(cursor.getColumnIndex("title"));
        long size = cursor.getLong(cursor.getColumnIndex("_size"));
        final String url = cursor.getString(cursor.getColumnIndex("_data"));

        Holder h = (Holder) view.getTag();
        h.iconImageView.requestDisplayURL(ImageLoaderURLHelper.createFileURL(url));
        h.titleTextView.setText(title);
        // The localized label is joined directly to the formatted size, with no separator added
        // here.
        h.summaryTextView.setText(mContext.getString(R.string.music_file_size) + FileSizeUtil.FormetFileSize(size));

        // Views are recycled, so every branch below sets the check image and a reused row never
        // keeps the previous row's mark.
        int position = cursor.getPosition();
        // Local state is tested first; if it is unset, the fragment is asked with the "file" kind
        // and the row's path, which is also the value getUniqueKey returns.
        if (isChecked(position)) {
            h.checkImageView.setImageResource(R.drawable.music_checked);
        } else if (mMusicFragment.isFileTransportChecked("file", url)) {
            // already selected elsewhere: mark it checked here without notifying the container
            setChecked(position, true, false);
            h.checkImageView.setImageResource(R.drawable.music_checked);
        } else {
            h.checkImageView.setImageResource(R.drawable.music_unchecked);
        }
    }

    @Override
    void sendChangeToContainer(List<Integer> positions, boolean add) {
        for (Integer position : positions) {
            // Add and remove each build a new FileTransport from the same parent key and row, so
            // removal passes a fresh object, not the one added earlier.
            Cursor cursor = (Cursor) getItem(position);
            if (add) {
                mMusicFragment.addFileTransportable(new FileTransport(mContext, getParentKey(), new MediaFileObject(cursor)));
            } else {
                mMusicFragment.removeFileTransportable(new FileTransport(mContext, getParentKey(), new MediaFileObject(cursor)));
            }
        }
    }

    @Override
    int getSortedColumnIndex(Cursor cursor) {
        // Rows are sorted by title.
        return cursor.getColumnIndex("title");
    }

    @Override
    Object getUniqueKey(Cursor cursor) {
        // Two rows with the same path get the same key.
        return cursor.getString(cursor.getColumnIndex("_data"));
    }
}
