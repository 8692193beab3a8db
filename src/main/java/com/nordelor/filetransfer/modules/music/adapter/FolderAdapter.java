/*
 * Lists media folders as checkable top-level rows and turns a folder check into selection of the
 * folder and of every file in it. bindView shows the folder's title, or the last path segment when
 * the title is empty, plus an item count taken from the cursor's last column. When rows change,
 * sendChangeToContainer adds or removes a FolderTransport. It then queries the folder's media and
 * applies the same change to one FileTransport per file, grouped under a key derived from the
 * folder id. Folders are keyed by numeric _id.
 */
package com.nordelor.filetransfer.modules.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.modules.music.ImageLoaderURLHelper;
import com.nordelor.filetransfer.modules.music.MediaQuery;
import com.nordelor.filetransfer.modules.music.MusicFragment;
import com.nordelor.filetransfer.modules.music.MusicHelper;
import com.nordelor.filetransfer.modules.music.obj.FolderObject;
import com.nordelor.filetransfer.modules.music.obj.MediaFileObject;
import com.nordelor.filetransfer.modules.music.transportable.FileTransport;
import com.nordelor.filetransfer.modules.music.transportable.FolderTransport;
import com.nordelor.filetransfer.utils.L;

import java.io.File;
import java.util.List;

public class FolderAdapter extends CheckCursorAdapter {
    private final String TAG = getClass().getSimpleName();
    /**
     * Kept as MusicFragment so the add and remove calls can go to the fragment's transport
     * selection.
     */
    private MusicFragment mMusicFragment;

    public FolderAdapter(MusicFragment musicFragment) {
        super(musicFragment, "folder", null, FLAG_REGISTER_CONTENT_OBSERVER);

        mMusicFragment = musicFragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        Holder h = (Holder) v.getTag();
        // Album placeholder shown until the folder URL built from the id loads.
        h.iconImageView.setDefaultResource(R.drawable.album_default);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        // the item count is the last column of the folder query
        int count = cursor.getInt(cursor.getColumnCount() - 1);

        Holder h = (Holder) view.getTag();
        h.iconImageView.requestDisplayURL(ImageLoaderURLHelper.createFolderURL(id));
        // An empty or null title falls back to the text after the last separator, e.g.
        // "/storage/music/Rock" gives "Rock"; a path with no separator gives lastIndexOf -1, so
        // substring(0) shows the whole path.
        if (TextUtils.isEmpty(title))
            h.titleTextView.setText(path.substring(path.lastIndexOf(File.separator) + 1));
        else
            h.titleTextView.setText(title);
        // The summary reads as the label, a colon, then the count, e.g. "label:12".
        h.summaryTextView.setText(mContext.getString(R.string.music_folder_count) + ":" + count);
    }

    @Override
    void sendChangeToContainer(List<Integer> positions, boolean add) {
        // Each changed folder is handled fully, folder transport and then all of its files, before
        // the next position.
        for (Integer position : positions) {
            Cursor cursor = (Cursor) getItem(position);

            FolderObject object = new FolderObject(cursor);

            if (add) {
                mMusicFragment.addFileTransportable(new FolderTransport(mContext, object));
            } else {
                mMusicFragment.removeFileTransportable(new FolderTransport(mContext, object));
            }

            // Every file transport of this folder gets the same parent key, built from the folder
            // id.
            String parentKey = MusicHelper.getFolderKey(object.id);

            // The media query runs once per changed folder, on the thread that calls
            // sendChangeToContainer.
            List<MediaFileObject> list = MediaQuery.queryMediaByFolder(mContext, object.id);

            L.d(TAG + " sendChangeToContainer " + list);

            // apply the same change to every file inside the folder
            for (MediaFileObject file : list) {
                // Files follow the folder's add/remove flag, so unchecking a folder also removes
                // its files from the selection.
                if (add) {
                    mMusicFragment.addFileTransportable(new FileTransport(mContext, parentKey, file));
                } else {
                    mMusicFragment.removeFileTransportable(new FileTransport(mContext, parentKey, file));
                }
            }
        }
    }

    @Override
    int getSortedColumnIndex(Cursor cursor) {
        // Folders are sorted by title.
        return cursor.getColumnIndex("title");
    }

    @Override
    Object getUniqueKey(Cursor cursor) {
        // The key is a Long _id, not a path as in the child adapters.
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }
}
