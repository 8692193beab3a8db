/*
 * Lists albums from a cursor that arrives later through swapCursor, showing each album's name,
 * song count and image, with letter sections taken from the album name. Checking or unchecking
 * rows makes the base class call sendChangeToContainer. That method adds or removes an
 * AlbumTransport for the album in the MusicFragment, plus a MediaTransport for each of its tracks.
 * The tracks come from MediaQuery.queryMediaByAlbum and carry the album's "album-<id>" key.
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
import com.nordelor.filetransfer.modules.music.obj.AlbumObject;
import com.nordelor.filetransfer.modules.music.obj.MediaObject;
import com.nordelor.filetransfer.modules.music.transportable.AlbumTransport;
import com.nordelor.filetransfer.modules.music.transportable.MediaTransport;
import com.nordelor.filetransfer.utils.L;

import java.util.List;

public class AlbumAdapter extends CheckCursorAdapter {
    private MusicFragment mMusicFragment;

    public AlbumAdapter(MusicFragment musicFragment) {
        // "album" is the prefix of row keys such as "album-7"; the cursor arrives later through
        // swapCursor.
        super(musicFragment, "album", null, FLAG_REGISTER_CONTENT_OBSERVER);
        this.mMusicFragment = musicFragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The base class inflates the row and attaches the Holder; this only sets the icon's
        // default resource.
        View view = super.newView(context, cursor, parent);
        Holder holder = (Holder) view.getTag();
        holder.iconImageView.setDefaultResource(R.drawable.doodle_image_bg);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base call sets the section header and the checkbox image first; this method then
        // adds the album text and image.
        super.bindView(view, context, cursor);
        int columnIndex = cursor
                .getColumnIndex(MediaStore.Audio.Albums._ID);
        long albumId = cursor.getLong(columnIndex);

        columnIndex = cursor
                .getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM);
        String name = cursor.getString(columnIndex);

        columnIndex = cursor
                .getColumnIndex(MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS);
        int count = cursor.getInt(columnIndex);

        Holder holder = (Holder) view.getTag();
        holder.iconImageView.requestDisplayURL(ImageLoaderURLHelper
                .createMediaURL(-1, albumId, -1));
        holder.titleTextView.setText(name);
        // The label and count are joined by ':', e.g. 12 songs shows "<label>:12".
        holder.summaryTextView.setText(mContext
                .getString(R.string.music_content_sub_title) + ":" + count);
    }

    @Override
    int getSortedColumnIndex(Cursor cursor) {
        // The album name drives both the letter sections and getSectionForPosition, and the
        // sections assume the cursor is sorted by this column.
        int columnIndex = cursor
                .getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM);
        return columnIndex;
    }

    @Override
    Object getUniqueKey(Cursor cursor) {
        int idColumn = cursor.getColumnIndex(MediaStore.Audio.Albums._ID);
        // The album _id, boxed as a Long, becomes the stored key "album-<id>" through getKey.
        long albumId = cursor.getLong(idColumn);
        return albumId;
    }

    @Override
    void sendChangeToContainer(List<Integer> list, boolean isCheck) {
        for (Integer position : list) {
            // getItem moves the adapter's cursor to each changed position before the row is read.
            Cursor cursor = (Cursor) getItem(position);
            AlbumObject album = new AlbumObject(cursor);
            if (isCheck) {
                mMusicFragment.addFileTransportable(new AlbumTransport(mContext, album));
            } else {
                mMusicFragment.removeFileTransportable(new AlbumTransport(mContext, album));
            }

            // Every track is tagged with the album key, e.g. "album-7".
            String albumKey = MusicHelper.getAlbumKey(album.id);
            // This runs one media store query per changed album on the calling thread; setCheckAll
            // triggers it once for each album whose state changes.
            List<MediaObject> medias = MediaQuery.queryMediaByAlbum(mContext, album.id);
            L.d(TAG+" sendChangeToContainer "+medias);
            for (MediaObject mediaObject : medias) {
                if (isCheck) {
					mMusicFragment.addFileTransportable(new MediaTransport(mContext, albumKey,
							mediaObject));
                } else {
                    mMusicFragment.removeFileTransportable(new MediaTransport(mContext, albumKey,
							mediaObject));
					}
            }
        }

    }

}
