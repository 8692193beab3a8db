/*
 * Shows the audio media of one parent group as checkable rows from a cursor of media columns (ids,
 * title, size, artist, album, path). bindView builds the icon URL from the track, album and artist
 * ids, shows artist and size, and sets the check mark. The mark is set from local state first and
 * from the fragment's "media" selection keyed by path second. sendChangeToContainer wraps each
 * changed row in a MediaTransport carrying the parent key. getUniqueKey returns the same _data
 * path that bindView checks against.
 */
package com.nordelor.filetransfer.modules.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.modules.file.FileSizeUtil;
import com.nordelor.filetransfer.modules.music.ImageLoaderURLHelper;
import com.nordelor.filetransfer.modules.music.obj.MediaObject;
import com.nordelor.filetransfer.modules.music.transportable.MediaTransport;

import java.util.List;

public class ChildMediaAdapter extends ChildAdapter {

    private final String TAG = getClass().getSimpleName();

    public ChildMediaAdapter(CheckCursorAdapter parentAdapter, int parentPosition) {
        // The "media" kind passed here is the same string bindView uses to query the fragment's
        // selection.
        super(parentAdapter, parentPosition, "media", null, FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        Holder h = (Holder) v.getTag();
        h.iconImageView.setDefaultResource(R.drawable.music_file);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        long album_id = cursor.getLong(cursor.getColumnIndex("album_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        long size = cursor.getLong(cursor.getColumnIndex("_size"));
        long artist_id = cursor.getLong(cursor.getColumnIndex("artist_id"));
        String artist = cursor.getString(cursor.getColumnIndex("artist"));
        String album = cursor.getString(cursor.getColumnIndex("album"));
        String path = cursor.getString(cursor.getColumnIndex("_data"));

        Holder h = (Holder) view.getTag();
        // The icon URL is built from the track, album and artist ids, so rows of the same album
        // can share artwork.
        h.iconImageView.requestDisplayURL(ImageLoaderURLHelper.createMediaURL(id, album_id, artist_id));
        h.titleTextView.setText(title);
        // The summary is the artist, two spaces, then the formatted size; Java string
        // concatenation turns a null artist into the text "null".
        h.summaryTextView.setText(artist + "  " + FileSizeUtil.FormetFileSize(size));

        // Every branch sets the check image, because recycled views would otherwise show a stale
        // mark.
        int position = cursor.getPosition();
        // Local state is checked first; a match in the fragment marks the row locally so later
        // binds take the first branch.
        if (isChecked(position)) {
            h.checkImageView.setImageResource(R.drawable.music_checked);
        } else if (mMusicFragment.isFileTransportChecked("media", path)) {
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
            // Each changed position is read from the cursor and becomes a new MediaTransport
            // tagged with this group's parent key; removal also passes a newly built object.
            Cursor cursor = (Cursor) getItem(position);
            if (add) {
                mMusicFragment.addFileTransportable(new MediaTransport(getContext(), getParentKey(), new MediaObject(cursor)));
            } else {
                mMusicFragment.removeFileTransportable(new MediaTransport(getContext(), getParentKey(), new MediaObject(cursor)));
            }
        }
    }

    @Override
    int getSortedColumnIndex(Cursor cursor) {
        // Rows are ordered by title.
        return cursor.getColumnIndex("title");
    }

    @Override
    Object getUniqueKey(Cursor cursor) {
        // Rows are identified by file path rather than by _id.
        return cursor.getString(cursor.getColumnIndex("_data"));
    }
}
