/*
 * Lets the user browse device audio from MediaStore and pick tracks, artists, albums or folders
 * for transfer. A sort selector chooses one of four top-level lists, each fed by a CursorLoader
 * whose id picks both the query in onCreateLoader and the adapter that receives the cursor in
 * onLoadFinished. Tapping an unchecked artist, album or folder row opens a second-level list of
 * its tracks; Back returns to the parent and carries a fully checked child list up to the parent
 * row. Picked items are kept in a list and a key map that must change together, and only some of
 * them are passed on to the base class. A side bar and a floating section header follow the scroll
 * position.
 */
package com.nordelor.filetransfer.modules.music;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileChooserBaseFragment;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.modules.app.SortSelectView;
import com.nordelor.filetransfer.modules.music.adapter.AlbumAdapter;
import com.nordelor.filetransfer.modules.music.adapter.ArtistAdapter;
import com.nordelor.filetransfer.modules.music.adapter.CheckCursorAdapter;
import com.nordelor.filetransfer.modules.music.adapter.ChildAdapter;
import com.nordelor.filetransfer.modules.music.adapter.ChildFileAdapter;
import com.nordelor.filetransfer.modules.music.adapter.ChildMediaAdapter;
import com.nordelor.filetransfer.modules.music.adapter.FolderAdapter;
import com.nordelor.filetransfer.modules.music.adapter.MusicListAdapter;
import com.nordelor.filetransfer.modules.music.obj.AlbumObject;
import com.nordelor.filetransfer.modules.music.obj.ArtistObject;
import com.nordelor.filetransfer.modules.music.obj.FolderObject;
import com.nordelor.filetransfer.modules.music.transportable.AbstractMediaTransport;
import com.nordelor.filetransfer.modules.music.transportable.AlbumTransport;
import com.nordelor.filetransfer.modules.music.transportable.ArtistTransport;
import com.nordelor.filetransfer.modules.music.transportable.FolderTransport;
import com.nordelor.filetransfer.modules.music.transportable.MediaTransport;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.widget.SideBar;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows one list at a time and listens for loader results, scrolling, row taps, sort choices and
 * side-bar letter taps.
 */
public class MusicFragment extends FileChooserBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SortSelectView.OnItemClickListener, SideBar.OnItemClickListener {
    private final String TAG = getClass().getSimpleName();

    private SortSelectView mSortSelectView;
    private View mClassifyView;

    private View mCheckAllLayout;
    private ImageView mCheckAllImageView;
    private ListView mListView;
    private SideBar mSideBar;
    private View mFloatSectionLayout;
    private TextView mFloatSectionTextView;

    /**
     * Current state of the check-all icon; the check-all click handler flips it before passing it
     * to the adapter.
     */
    private boolean mCheckAll;

    private MusicListAdapter mListAdapter;
    private AlbumAdapter mAlbumAdapter;
    private ArtistAdapter mArtistAdapter;
    private FolderAdapter mFolderAdapter;

    private ChildAdapter mChildAdapter;
    private ChildMediaAdapter mChildMediaAdapter;
    private ChildFileAdapter mChildFileAdapter;

    /**
     * Adapter now shown in the ListView, either the top-level adapter or the open child adapter.
     */
    private CheckCursorAdapter mCurrentAdapter;
    /**
     * Top-level adapter picked by the sort selector; child adapters are built against it and
     * return to it on Back.
     */
    private CheckCursorAdapter mParentAdapter;
    /**
     * 0 while a top-level list is shown, 1 while a child track list is open.
     */
    private int mListLevel;

    private final int LOAD_ID_NULL = -1;
    private final int LOAD_ID_ALL = 0;
    private final int LOAD_ID_ARTIST = 1;
    private final int LOAD_ID_ALBUMS = 2;
    private final int LOAD_ID_FOLDER = 3;
    private final int LOAD_ID_CHILD_MEDIA = 4;
    private final int LOAD_ID_CHILD_FILE = 5;
    /**
     * Loader id of the top-level list; only the artist, album and folder ids make a tap open a
     * child list.
     */
    private int mParentLoaderId;
    private int mCurrentLoaderId;
    /**
     * Loader id of the open child list, or LOAD_ID_NULL once no child loader needs destroying.
     */
    private int mChildLoaderId;


    public MusicFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.d(TAG + " onCreateView " + this.hashCode());

        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_music, container, false);
        mClassifyView = contentView.findViewById(R.id.music_classify);
        mFloatSectionLayout = contentView.findViewById(R.id.music_float_section);
        mFloatSectionTextView = (TextView) contentView.findViewById(R.id.music_float_section_text);
        mCheckAllLayout = contentView.findViewById(R.id.music_check_all);
        mCheckAllImageView = (ImageView) contentView.findViewById(R.id.music_check_all_image);
        mListView = (ListView) contentView.findViewById(R.id.music_list);
        mSideBar=(SideBar)contentView.findViewById(R.id.music_side_bar);

        // The sort view is added to the content view after all other children, so it is drawn
        // above the list.
        mSortSelectView = (SortSelectView) inflater.inflate(R.layout.music_sort_layout, container, false);
        // The four items, in the order 0 to 3, line up with the cases of onItemClickListener: all
        // songs, artists, albums, folders.
        mSortSelectView.addItem(new SortSelectView.Item(getActivity().getString(R.string.music_all_songs), R.drawable.music_sort_all_selected, R.drawable.music_sort_all, 0));
        mSortSelectView.addItem(new SortSelectView.Item(getActivity().getString(R.string.music_artists), R.drawable.music_sort_artist_selected, R.drawable.music_sort_artist, 1));
        mSortSelectView.addItem(new SortSelectView.Item(getActivity().getString(R.string.music_albums), R.drawable.music_sort_album_selected, R.drawable.music_sort_album, 2));
        mSortSelectView.addItem(new SortSelectView.Item(getActivity().getString(R.string.music_folders), R.drawable.music_sort_folder_selected, R.drawable.music_sort_folder, 3));
        mSortSelectView.setOnItemClickListener(this);
        contentView.addView(mSortSelectView);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners read mCurrentAdapter only when clicked, so wiring them before the adapters
        // exist is fine.
        addViewsListener();

        mListAdapter = new MusicListAdapter(this);
        mAlbumAdapter = new AlbumAdapter(this);
        mArtistAdapter = new ArtistAdapter(this);
        mFolderAdapter = new FolderAdapter(this);

        mParentLoaderId = LOAD_ID_ALL;
        mCurrentAdapter = mListAdapter;
        mParentAdapter = mListAdapter;
        mListView.setAdapter(mListAdapter);

        mCurrentLoaderId = LOAD_ID_ALL;
        // initLoader reuses a loader the LoaderManager still holds for this id instead of querying
        // again.
        getLoaderManager().initLoader(mCurrentLoaderId, null, this);

        //修复数据库
        fixSystemMediaFileDbFillError();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes the sort popup when the fragment stops being visible, so it is not left open on
        // return.
        if (!isVisibleToUser && null != mSortSelectView) {
            mSortSelectView.dismissSelectSortView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d(TAG + " onDestroyView " + this.hashCode());
        getLoaderManager().destroyLoader(LOAD_ID_ALL);
        getLoaderManager().destroyLoader(LOAD_ID_ALBUMS);
        getLoaderManager().destroyLoader(LOAD_ID_ARTIST);
        getLoaderManager().destroyLoader(LOAD_ID_FOLDER);
        // The child loader is only destroyed when one was started; LOAD_ID_NULL marks that none is
        // open.
        if (mChildLoaderId != LOAD_ID_NULL) {
            getLoaderManager().destroyLoader(mChildLoaderId);
        }
        mCurrentAdapter = null;
        mChildAdapter = null;
        // A new view starts on the all-tracks list (onActivityCreated), with no child list open.
        mListLevel = 0;
    }


    /**
     * Runs the three MediaQuery repairs on a new thread so the main thread is not blocked. The
     * application context is captured so the thread keeps no reference to the activity. Any
     * exception is printed and swallowed, and the steps after the failing one are skipped.
     */
    private void fixSystemMediaFileDbFillError() {
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaQuery.fixUnInputAudioToFileDB(context);
                    MediaQuery.fixFileColumnsEmptyFill(context);
                    MediaQuery.fixEmptyFolder(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void addViewsListener() {
        mClassifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassifyPop(v);
            }
        });

        // Flips the check-all state first, so the adapter receives the new value rather than the
        // old one.
        mCheckAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckAllUI(!mCheckAll);
                mCurrentAdapter.setCheckAll(mCheckAll);
            }
        });

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mSideBar.setOnItemClickListener(this);
    }

    private void showClassifyPop(View v) {
        mSortSelectView.showSelectSortView();
    }

    /**
     * Last first-visible position seen by onScroll; -1 forces the floating header to refresh after
     * an adapter switch.
     */
    private int mLastFirstVisibleItem = -1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.d(TAG + " onKeyDown " + mChildAdapter);
        // Back first closes an open sort popup, then leaves a child list; at the top level it
        // returns false so the caller handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSortSelectView.getVisibility() == View.VISIBLE) {
                mSortSelectView.dismissSelectSortView();
                return true;
            } else if (mListLevel == 1) {
                mListLevel--;

                mLastFirstVisibleItem = -1;
                mCurrentLoaderId = mParentLoaderId;
                mCurrentAdapter = mParentAdapter;
                mListView.setAdapter(mParentAdapter);

                // The group entry for the parent row is dropped before the parent row is
                // re-checked below when every child was checked.
                mergeChildFileTransportable(mChildAdapter);
                if (mChildAdapter.isAllCheck()) {
                    mCurrentAdapter.setChecked(mChildAdapter.getParentPosition(), true, true);
                    mCurrentAdapter.notifyDataSetChanged();
                }
                updateCheckAllUI(mCurrentAdapter.isAllCheck());

                // Scrolls back to the row that was opened, placing its top 25dp below the top of
                // the list.
                int offset = MusicHelper.dip2px(getActivity(), 25.0f);
                mListView.setSelectionFromTop(mChildAdapter.getParentPosition(), offset);

                // The child loader is destroyed and its cursor released before the child adapter
                // reference is dropped.
                getLoaderManager().destroyLoader(mChildLoaderId);
                mChildAdapter.swapCursor(null);

                mChildLoaderId = LOAD_ID_NULL;
                mChildAdapter = null;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        L.d(TAG + " onItemClick position:" + position + " mListLevel:" + mListLevel + " " + mCurrentAdapter + " " + mParentLoaderId);
        // A checked row is always unchecked on tap, so a checked artist, album or folder row
        // cannot be opened until it is unchecked.
        if (mCurrentAdapter.isChecked(position)) {
            mCurrentAdapter.setChecked(position, false, true);
            mCurrentAdapter.notifyDataSetChanged();
            updateCheckAllUI(false);
        } else {
            // An unchecked row opens a child list only at the top level of the artist, album or
            // folder views; every other case just toggles the row.
            if (mListLevel == 0 &&
                    (mParentLoaderId == LOAD_ID_ARTIST || mParentLoaderId == LOAD_ID_ALBUMS || mParentLoaderId == LOAD_ID_FOLDER)) {
                Cursor cur = (Cursor) mCurrentAdapter.getItem(position);
                long groupId = 0;
                Bundle param = new Bundle();
                if (mParentLoaderId == LOAD_ID_ARTIST) {
                    // Reads the row's "_id" column. For example, tapping artist row 3 with _id 17
                    // builds ChildMediaAdapter(parent, 3) and restarts loader 4 with upperLoaderId
                    // 1 and artistId 17.
                    groupId = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Artists._ID));
                    L.d(TAG + " onItemClick artistId:" + groupId);
                    mChildMediaAdapter = new ChildMediaAdapter(mParentAdapter, position);
                    mChildAdapter = mChildMediaAdapter;
                    mChildLoaderId = LOAD_ID_CHILD_MEDIA;
                    param.putInt("upperLoaderId", LOAD_ID_ARTIST);
                    param.putLong("artistId", groupId);
                } else if (mParentLoaderId == LOAD_ID_ALBUMS) {
                    groupId = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Artists._ID));
                    mChildMediaAdapter = new ChildMediaAdapter(mParentAdapter, position);
                    mChildAdapter = mChildMediaAdapter;
                    mChildLoaderId = LOAD_ID_CHILD_MEDIA;
                    param.putInt("upperLoaderId", LOAD_ID_ALBUMS);
                    param.putLong("albumId", groupId);
                } else if (mParentLoaderId == LOAD_ID_FOLDER) {
                    // For folders the child list is queried by parent folder id, so a file adapter
                    // and loader 5 are used instead of the media ones.
                    groupId = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media._ID));
                    mChildFileAdapter = new ChildFileAdapter(mParentAdapter, position);
                    mChildAdapter = mChildFileAdapter;
                    mChildLoaderId = LOAD_ID_CHILD_FILE;
                    param.putLong("parentId", groupId);
                }

                mListLevel++;
                mLastFirstVisibleItem = -1;
                mCurrentAdapter = mChildAdapter;
                mCurrentLoaderId = mChildLoaderId;
                mListView.setAdapter(mCurrentAdapter);
                // restartLoader rather than initLoader, because loader ids 4 and 5 are reused for
                // every group and the new arguments must replace the old query.
                getLoaderManager().restartLoader(mChildLoaderId, param, MusicFragment.this);
            } else {
                mCurrentAdapter.setChecked(position, !mCurrentAdapter.isChecked(position), true);
                mCurrentAdapter.notifyDataSetChanged();
                updateCheckAllUI(mCurrentAdapter.isAllCheck());
            }
        }
    }

    @Override
    public void onItemClickListener(int position) {
        // Checks in the old lists are cleared before switching, since the stored selections are
        // dropped below by clearFileTransportable.
        mParentAdapter.clear();
        if (null != mChildAdapter) {
            mChildAdapter.clear();
        }
        updateCheckAllUI(false);
        mLastFirstVisibleItem = -1;
        // Each case puts the chosen top-level adapter in place and restarts its loader so the list
        // is queried again.
        switch (position) {
            case 0:
                mParentAdapter = mListAdapter;
                mListView.setAdapter(mListAdapter);
                mCurrentLoaderId = LOAD_ID_ALL;
                getLoaderManager().restartLoader(mCurrentLoaderId, null, this);
                break;
            case 1:
                mParentAdapter = mArtistAdapter;
                mListView.setAdapter(mArtistAdapter);
                mCurrentLoaderId = LOAD_ID_ARTIST;
                getLoaderManager().restartLoader(mCurrentLoaderId, null, this);
                break;
            case 2:
                mParentAdapter = mAlbumAdapter;
                mListView.setAdapter(mAlbumAdapter);
                mCurrentLoaderId = LOAD_ID_ALBUMS;
                getLoaderManager().restartLoader(mCurrentLoaderId, null, this);
                break;
            case 3:
                mParentAdapter = mFolderAdapter;
                mListView.setAdapter(mFolderAdapter);
                mCurrentLoaderId = LOAD_ID_FOLDER;
                getLoaderManager().restartLoader(mCurrentLoaderId, null, this);
                break;
        }

        // Whatever list is chosen becomes the new top level; a child list that was open is left
        // behind without being destroyed here.
        mParentLoaderId = mCurrentLoaderId;
        mCurrentAdapter = mParentAdapter;
        mListLevel = 0;
        mChildLoaderId = LOAD_ID_NULL;

        clearFileTransportable();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Returns null for any id not handled below. Every branch sorts case-insensitively by the
        // shown name through SQL lower().
        if (id == LOAD_ID_ALL) {
            Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ARTIST_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.TITLE_KEY
            };
            // Only rows flagged as music are listed, which leaves out other audio such as
            // ringtones.
            String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";
            String sort = "lower(" + MediaStore.Audio.Media.TITLE + ")"; //字母排序
            loader = new CursorLoader(getActivity(), baseUri, projection, selection, null, sort);
        } else if (id == LOAD_ID_ARTIST) {
            Uri baseUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Artists._ID,
                    MediaStore.Audio.Artists.ARTIST,
                    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                    MediaStore.Audio.Artists.NUMBER_OF_TRACKS
            };
            String sort = "lower(" + MediaStore.Audio.Artists.ARTIST + ")"; //字母排序
            loader = new CursorLoader(getActivity(), baseUri, projection, null, null, sort);
        } else if (id == LOAD_ID_ALBUMS) {
            Uri baseUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM,
                    MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                    MediaStore.Audio.Albums.ALBUM_ART,
            };
            String sort = "lower(" + MediaStore.Audio.Albums.ALBUM + ")"; //字母排序
            loader = new CursorLoader(getActivity(), baseUri, projection, null, null, sort);
        } else if (id == LOAD_ID_FOLDER) { //文件夹
            Uri baseUri = MediaStore.Files.getContentUri("external");
            // The projection and selection only form valid SQL once the provider splices them into
            // its single SELECT over the files table. Together they join each folder row A with a
            // grouped subquery B that counts audio files per parent, so only folders holding audio
            // with a non-empty title appear, and B.number is their audio count.
            String[] projection = new String[]{"A._id,A.title,A._data,B.number from files as A,(select parent,count(_id) as number"};
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + ") group by  parent ) as B where (A._id=B.parent and A.title !=''";
            String sort = "lower(" + MediaStore.Files.FileColumns.TITLE + ")";
            loader = new CursorLoader(getActivity(), baseUri, projection, selection, null, sort);
        } else if (id == LOAD_ID_CHILD_MEDIA) {
            // args is read without a null check; only onItemClick starts this loader, and it
            // always passes a Bundle.
            int upperLoaderId = args.getInt("upperLoaderId");
            Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ARTIST_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DISPLAY_NAME,
            };

            String selection = null;
            String[] selectionArgs = null;
            // Picks the filter column from the parent list type; any other upper id leaves the
            // selection null, so every audio row is returned.
            if (upperLoaderId == LOAD_ID_ARTIST) {
                selection = MediaStore.Audio.Media.ARTIST_ID + "=?";
                long artistId = args.getLong("artistId");
                // The id is bound through a "?" argument rather than pasted into the selection
                // string.
                selectionArgs = new String[]{artistId + ""};
            } else if (upperLoaderId == LOAD_ID_ALBUMS) {
                selection = MediaStore.Audio.Media.ALBUM_ID + "=?";
                long albumId = args.getLong("albumId");
                selectionArgs = new String[]{albumId + ""};
            }

            String sort = "lower(" + MediaStore.Audio.Media.TITLE + ")"; //字母排序
            loader = new CursorLoader(getActivity(), baseUri, projection, selection, selectionArgs, sort);
        } else if (id == LOAD_ID_CHILD_FILE) {
            String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.PARENT, MediaStore.Files.FileColumns.SIZE};
            Uri baseUri = MediaStore.Files.getContentUri("external");
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? and " + MediaStore.Files.FileColumns.PARENT + "=?";

            long parentId = args.getLong("parentId");
            // Binds the audio media type and the folder id given by onItemClick, so only audio
            // files directly inside that folder are listed.
            String[] selectArgs = new String[]{MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + "", parentId + ""};
            String sortOrder = "lower(" + MediaStore.Files.FileColumns.TITLE + ")";
            loader = new CursorLoader(getActivity(), baseUri, projection, selection, selectArgs, sortOrder);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Routes each cursor by loader id, since one callback serves all six loaders.
        int loaderId = loader.getId();
        L.d(TAG + " onLoadFinished loaderId:" + loaderId);
        if (loaderId == LOAD_ID_ALL) {
            mListAdapter.swapCursor(data);
        } else if (loaderId == LOAD_ID_ARTIST) {
            mArtistAdapter.swapCursor(data);
        } else if (loaderId == LOAD_ID_ALBUMS) {
            mAlbumAdapter.swapCursor(data);
        } else if (loaderId == LOAD_ID_FOLDER) {
            mFolderAdapter.swapCursor(data);
        } else if (loaderId == LOAD_ID_CHILD_MEDIA) {
            // Child results are dropped if no child adapter of that kind has been created yet.
            if (null != mChildMediaAdapter) {
                mChildMediaAdapter.swapCursor(data);
            }
        } else if (loaderId == LOAD_ID_CHILD_FILE) {
            if (null != mChildFileAdapter) {
                mChildFileAdapter.swapCursor(data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int loaderId = loader.getId();
        L.d(TAG + " onLoaderReset loaderId:" + loaderId);
        if (loaderId == LOAD_ID_ALL) {
            mListAdapter.swapCursor(null);
        } else if (loaderId == LOAD_ID_ARTIST) {
            mArtistAdapter.swapCursor(null);
        } else if (loaderId == LOAD_ID_ALBUMS) {
            mAlbumAdapter.swapCursor(null);
        } else if (loaderId == LOAD_ID_FOLDER) {
            mFolderAdapter.swapCursor(null);
        } else if (loaderId == LOAD_ID_CHILD_MEDIA) {
            if (null != mChildMediaAdapter) {
                mChildMediaAdapter.swapCursor(null);
            }
        } else if (loaderId == LOAD_ID_CHILD_FILE) {
            if (null != mChildFileAdapter) {
                mChildFileAdapter.swapCursor(null);
            }
        }
    }

    public void updateCheckAllUI(boolean checked) {
        mCheckAll = checked;
        if (mCheckAll) {
            mCheckAllImageView.setImageResource(R.drawable.music_checked);
        } else {
            mCheckAllImageView.setImageResource(R.drawable.music_unchecked);
        }
    }


    /**
     * Does work only when every child row was checked. It rebuilds the parent row's group
     * transport from the parent cursor, choosing the album, artist or folder type from the parent
     * adapter's class, and removes any entry stored under the same key.
     */
    private void mergeChildFileTransportable(ChildAdapter childAdapter) {
        L.d(TAG + " mergeChildFileTransportable ");
        if (childAdapter.isAllCheck()) {
            CheckCursorAdapter parent = childAdapter.getParentAdapter();
            Cursor cur = (Cursor) parent.getItem(childAdapter.getParentPosition());

            AbstractMediaTransport transport = null;
            if (parent instanceof AlbumAdapter) {
                AlbumObject o = new AlbumObject(cur);
                transport = new AlbumTransport(getActivity(), o);
            } else if (parent instanceof ArtistAdapter) {
                ArtistObject o = new ArtistObject(cur);
                transport = new ArtistTransport(getActivity(), o);
            } else {
                FolderObject o = new FolderObject(cur);
                transport = new FolderTransport(getActivity(), o);
            }
            removeFileTransportable(transport);
        }

    }

    /**
     * Iterating the CopyOnWriteArrayList walks a snapshot, so removing entries inside the loop
     * throws no ConcurrentModificationException.
     */
    private void clearFileTransportable() {
        L.d(TAG + " clearFileTransportable ");
        for (AbstractMediaTransport transport : mFileTransportList) {
            removeFileTransportable(transport);
        }
    }

    // 标记为选定状态
    private List<AbstractMediaTransport> mFileTransportList = new CopyOnWriteArrayList<AbstractMediaTransport>();
    /**
     * Key lookup for the same entries held in mFileTransportList; the add and remove methods
     * update both together.
     */
    private Map<String, AbstractMediaTransport> mFileTransportMapping = new ConcurrentHashMap<String, AbstractMediaTransport>();

    /**
     * Adding a key that is already present does nothing, so the list never holds duplicates. Only
     * entries that report isChildren() or are MediaTransport instances are also passed to the base
     * class.
     */
    public void addFileTransportable(AbstractMediaTransport fileTransportable) {
        AbstractMediaTransport t = mFileTransportMapping.get(fileTransportable.getKey());
        if (null == t) {
            mFileTransportList.add(fileTransportable);
            mFileTransportMapping.put(fileTransportable.getKey(), fileTransportable);

            if (fileTransportable.isChildren()
                    ||
                    (fileTransportable instanceof MediaTransport)) {
                addFileTransportableObject(fileTransportable);
            }
        }
    }

    public void removeFileTransportable(AbstractMediaTransport fileTransportable) {
        AbstractMediaTransport t = mFileTransportMapping.get(fileTransportable.getKey());
        // The stored instance t is removed from the list rather than the argument, because callers
        // such as mergeChildFileTransportable pass a new object that only shares the key.
        if (null != t) {
            mFileTransportList.remove(t);
            mFileTransportMapping.remove(fileTransportable.getKey());

            if (fileTransportable.isChildren()
                    ||
                    (fileTransportable instanceof MediaTransport)) {
                removeFileTransportableObject(fileTransportable);
            }
        }
    }

    /**
     * Builds the lookup key as type, a hyphen and the key; for example type "T" and key 42 give
     * "T-42".
     */
    public boolean isFileTransportChecked(String type, Object key) {
        L.d(TAG + " hasChecked " + mFileTransportMapping.size());
        return isFileTransportChecked(type + "-" + key);
    }

    public boolean isFileTransportChecked(String key) {
        return mFileTransportMapping.containsKey(key);
    }

    @Override
    public void nofityFileTransportableObjectRemoved(FileTransportableObject o) {
        L.d(TAG + " nofityFileTransportableObjectRemoved " + o);
        if (o instanceof AbstractMediaTransport) {
            AbstractMediaTransport fto = (AbstractMediaTransport) o;
            if (fto.isChildren()) {
                AbstractMediaTransport parent = mFileTransportMapping.get(fto.getParentKey());
                L.d(TAG + " nofityFileTransportableObjectRemoved parent:" + parent);
                if (null != parent) {
                    mFileTransportList.remove(parent);
                    mFileTransportMapping.remove(parent.getKey());

                    mParentAdapter.setChecked(parent.getKey(), false);
                }
            }

            mFileTransportList.remove(fto);
            mFileTransportMapping.remove(fto.getKey());

            // The current adapter is only unchecked when its level matches the entry kind: group
            // rows are shown at level 0 and child rows at level 1.
            if (mListLevel == 0) {
                if (!fto.isChildren()) {
                    mCurrentAdapter.setChecked(fto.getKey(), false);
                }
            } else if (mListLevel == 1) {
                if (fto.isChildren()) {
                    mCurrentAdapter.setChecked(fto.getKey(), false);
                }
            }
            mCurrentAdapter.notifyDataSetChanged();
            // The check-all icon is only recomputed if it was on, since a removal can turn it off
            // but never on.
            if (mCheckAll) {
                updateCheckAllUI(mCurrentAdapter.isAllCheck());
            }
        }

    }

    private void showSideBarWithAnimation() {
        // Fades the side bar in over 200ms; it is made visible at the start so the fade can be
        // seen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mSideBar, "alpha", 0, 1).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mSideBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void dismissSideBarWithAnimation() {
        // Fades the side bar out over 500ms and hides it only once the fade has ended.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mSideBar, "alpha", 1, 0).setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSideBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Message code 16 is the delayed side-bar dismiss; the no-argument Handler posts to the looper
     * of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (16 == msg.what) {
                dismissSideBarWithAnimation();
            }
        }
    };

    private void startDismissSideBarHandlder() {
        // Any pending dismiss is cancelled first, so only one is queued and the 3000ms delay
        // restarts from the latest idle.
        clearDismissSideBarHandler();
        mHandler.sendEmptyMessageDelayed(16, 3000);
    }

    private void clearDismissSideBarHandler() {
        if (mHandler.hasMessages(16)) {
            mHandler.removeMessages(16);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // While the list is dragged or flung the side bar is shown and any queued dismiss is
        // cancelled.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (mSideBar.getVisibility() == View.INVISIBLE) {
                showSideBarWithAnimation();
            }
            clearDismissSideBarHandler();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // When scrolling stops, the dismiss is queued unless the user is still touching the
            // side bar.
            if (!mSideBar.isTouching()) {
                startDismissSideBarHandlder();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is drawn for an empty list, which also keeps the section lookups below from
        // running without rows.
        if (mCurrentAdapter == null || mCurrentAdapter.getCount() == 0) {
            return;
        }

        int section = mCurrentAdapter.getSectionForPosition(firstVisibleItem);
        int nextSecPosition = mCurrentAdapter.getNextVisiablePostionForSection(section);
        // When the first visible row changes, the header is reset to the top and shows the letter
        // of that row's section.
        if (firstVisibleItem != mLastFirstVisibleItem) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFloatSectionLayout.getLayoutParams();
            params.topMargin = 0;
            mFloatSectionLayout.setLayoutParams(params);
            mFloatSectionTextView.setText(String.valueOf(mCurrentAdapter.getAlphabet().charAt(section)));
        }

        // Only when the next section starts right after the first visible row does the header get
        // pushed up by that row's bottom edge.
        if (nextSecPosition == firstVisibleItem + 1) {
            View childView = view.getChildAt(0);
            if (childView != null) {
                int titleHeight = mFloatSectionLayout.getHeight();
                int bottom = childView.getBottom();

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mFloatSectionLayout.getLayoutParams();
                if (bottom < titleHeight) {
                    // A negative margin slides the header up; for example a 40px header over a row
                    // whose bottom is at 25px gets a topMargin of -15.
                    float pushedDistance = bottom - titleHeight;
                    mlp.topMargin = (int) pushedDistance;
                    mFloatSectionLayout.setLayoutParams(mlp);
                } else {
                    // Layout params are only set again when the margin is not already 0, avoiding
                    // a needless layout pass.
                    if (mlp.topMargin != 0) {
                        mlp.topMargin = 0;
                        mFloatSectionLayout.setLayoutParams(mlp);
                    }
                }
            }
        }
        mLastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onAlphabetClick(char alphabet, int section) {
        if (mCurrentAdapter == null || mCurrentAdapter.getCount() == 0) {
            return;
        }

        // A position of -1 means the tapped letter has no rows, so the list is not moved.
        int position = mCurrentAdapter.getPositionForSection(section);
        if (position != -1) {
            mListView.setSelection(position);
        }
    }
}
