/*
 * Lists artists from a cursor supplied later through swapCursor, showing the artist name, track
 * count and an artist image, with letter sections taken from the artist name. When the base class
 * reports a check change, sendChangeToContainer builds an ArtistObject from the row. It then adds
 * or removes an ArtistTransport in the MusicFragment, along with a MediaTransport for every track
 * that MediaQuery.queryMediaByArtist returns. Each track carries the "artist-<id>" key.
 */
package com.nordelor.filetransfer.modules.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.modules.music.ImageLoaderURLHelper;
import com.nordelor.filetransfer.modules.music.MediaQuery;
import com.nordelor.filetransfer.modules.music.MusicFragment;
import com.nordelor.filetransfer.modules.music.MusicHelper;
import com.nordelor.filetransfer.modules.music.obj.ArtistObject;
import com.nordelor.filetransfer.modules.music.obj.MediaObject;
import com.nordelor.filetransfer.modules.music.transportable.ArtistTransport;
import com.nordelor.filetransfer.modules.music.transportable.MediaTransport;
import com.nordelor.filetransfer.utils.L;

import java.util.List;

public class ArtistAdapter extends CheckCursorAdapter {
    private MusicFragment mMusicFragment;

    public ArtistAdapter(MusicFragment musicFragment) {
        // "artist" is the prefix of row keys such as "artist-3".
        super(musicFragment, "artist", null, FLAG_REGISTER_CONTENT_OBSERVER);
        this.mMusicFragment = musicFragment;
    }

    @Override
    public Cursor getItem(int position) {
        // Narrows the return type to Cursor so sendChangeToContainer can read the row without a
        // cast; the call also moves the cursor to that position.
        return (Cursor) super.getItem(position);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Reuses the base row and Holder, and only sets the icon's default resource.
        View view = super.newView(context, cursor, parent);
        Holder holder = (Holder) view.getTag();
        holder.iconImageView.setDefaultResource(R.drawable.doodle_image_bg);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base call handles the section header and checkbox before the artist fields are
        // filled in.
        super.bindView(view, context, cursor);
        int columnIndex = cursor
                .getColumnIndex(MediaStore.Audio.Artists._ID);
        long artistId = cursor.getLong(columnIndex);

        columnIndex = cursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST);
        String name = cursor.getString(columnIndex);

        columnIndex = cursor
                .getColumnIndex(MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS);
        int count = cursor.getInt(columnIndex);

        Holder holder = (Holder) view.getTag();
        holder.iconImageView.requestDisplayURL(ImageLoaderURLHelper
                .createMediaURL(-1, -1, artistId));
        holder.titleTextView.setText(name);
        holder.summaryTextView.setText(mContext
                .getString(R.string.music_content_sub_title) + ":" + count);
    }

    @Override
    int getSortedColumnIndex(Cursor cursor) {
        // The artist name feeds the letter sections, so the cursor is expected to be sorted by it.
        int columnIndex = cursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST);
        return columnIndex;
    }

    @Override
    Object getUniqueKey(Cursor cursor) {
        // The artist _id, boxed as a Long, becomes the stored key "artist-<id>".
        int columnIndex = cursor
                .getColumnIndex(MediaStore.Audio.Artists._ID);
        long artistId = cursor.getLong(columnIndex);
        return artistId;
    }

    @Override
    void sendChangeToContainer(List<Integer> list, boolean isCheck) {
        for (Integer position : list) {
            Cursor cursor = getItem(position);
            ArtistObject artist = new ArtistObject(cursor);
            if (isCheck) {
                mMusicFragment.addFileTransportable(new ArtistTransport(mContext, artist));
            } else {
                mMusicFragment.removeFileTransportable(new ArtistTransport(mContext, artist));
            }

            // Every track of the artist is tagged with this key, e.g. "artist-3".
            String artistKey = MusicHelper.getArtistKey(artist.id);
            // One media store query per changed artist, run on the calling thread.
            List<MediaObject> medias = MediaQuery.queryMediaByArtist(mContext, artist.id);
            L.d(TAG+" sendChangeToContainer "+medias);
            for (MediaObject mediaObject : medias) {
                if (isCheck) {
					mMusicFragment.addFileTransportable(new MediaTransport(mContext, artistKey,
							mediaObject));
                } else {
					mMusicFragment.removeFileTransportable(new MediaTransport(mContext, artistKey,
							mediaObject));
                }
            }
        }
    }

}
