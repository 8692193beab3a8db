/*
 * Shows all audio media as one flat list of checkable rows and sends check changes to the music
 * fragment as MediaTransport objects. newView sets a placeholder icon. bindView builds the icon
 * URL from the track, album and artist ids and shows the title plus album and size. Unlike the
 * child adapters, bindView does not set a check image or consult the fragment's selection. Rows
 * carry no parent key and are identified by their _data path.
 */
package com.nordelor.filetransfer.modules.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.modules.file.FileSizeUtil;
import com.nordelor.filetransfer.modules.music.ImageLoaderURLHelper;
import com.nordelor.filetransfer.modules.music.MusicFragment;
import com.nordelor.filetransfer.modules.music.obj.MediaObject;
import com.nordelor.filetransfer.modules.music.transportable.MediaTransport;

import java.util.List;

public class MusicListAdapter extends CheckCursorAdapter {

    private final String TAG = getClass().getSimpleName();
    private MusicFragment mMusicFragment;

    public MusicListAdapter(MusicFragment musicFragment) {
        super(musicFragment, "media", null, FLAG_REGISTER_CONTENT_OBSERVER);

        mMusicFragment = musicFragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        Holder h = (Holder) v.getTag();
        // Placeholder shown until the media URL requested in bindView loads.
        h.iconImageView.setDefaultResource(R.drawable.music_file);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        long size = cursor.getLong(cursor.getColumnIndex("_size"));
        long album_id = cursor.getLong(cursor.getColumnIndex("album_id"));
        long artist_id = cursor.getLong(cursor.getColumnIndex("artist_id"));
        String artist = cursor.getString(cursor.getColumnIndex("artist"));
        String album = cursor.getString(cursor.getColumnIndex("album"));
        String path = cursor.getString(cursor.getColumnIndex("_data"));

        Holder h = (Holder) view.getTag();
        h.iconImageView.requestDisplayURL(ImageLoaderURLHelper.createMediaURL(id, album_id, artist_id));
        h.titleTextView.setText(title);
        // The summary is the album, two spaces, then the formatted size, where the child media
        // adapter shows the artist instead.
        h.summaryTextView.setText(album + "  " + FileSizeUtil.FormetFileSize(size));
    }

    @Override
    void sendChangeToContainer(List<Integer> positions, boolean add) {
        for (Integer position : positions) {
            // Add and remove each build a new MediaTransport from the row at that position.
            Cursor cursor = (Cursor) getItem(position);
            if (add) {
                // The parent key is null because rows in this flat list belong to no folder or
                // group.
                mMusicFragment.addFileTransportable(new MediaTransport(getContext(), null, new MediaObject(cursor)));
            } else {
                mMusicFragment.removeFileTransportable(new MediaTransport(getContext(), null, new MediaObject(cursor)));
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
        // Keyed by path, the same key ChildMediaAdapter uses for these rows.
        return cursor.getString(cursor.getColumnIndex("_data"));
    }
}
