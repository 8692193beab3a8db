/*
 * Lets the user pick device images to send, either as whole albums or as single photos, using one
 * GridView that switches between a one-column album list and a four-column photo grid; the column
 * count is the only record of which page is showing. A background task reads images from the
 * MediaStore, groups them by bucket into albums and hands the finished list to the UI thread,
 * where the adapters, sort choice and selection handlers all share mAlbumsList. Each pick or
 * unpick goes both to the base class's add and remove methods and to mTempList, this fragment's
 * own record of what it has added. An album chosen as a whole is held there as one album entry,
 * and changing single photos inside it splits that entry into its photos. Selection flags on the
 * Album and Photo objects drive the check marks, and nofityFileTransportableObjectRemoved clears
 * them when an entry is removed elsewhere.
 */
package com.nordelor.filetransfer.modules.image;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileChooserBaseFragment;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.modules.app.SortSelectView;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.imageloader.widget.BasicLazyLoadImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageChooserFragment extends FileChooserBaseFragment {

    /**
     * Null until LoadAlbumsTask finishes; the album adapter, the selection handlers and the
     * removal callback all read it directly, so they need it loaded first.
     */
    private List<Album> mAlbumsList;
    /**
     * The same list object the open album holds, so flag changes made on the photo page land on
     * that album's photos.
     */
    private List<Photo> mPhotoList;
    private ListAlbumAdapter mAlbumAdapter;
    private GridPhotoAdapter mPhotoAdapter;
    /**
     * Set when every album is chosen at once; while set, each album row shows as checked whatever
     * its own flag says.
     */
    private boolean isAllAlbumSelectToogled = false;
    /**
     * Set when every photo of the open album is chosen; while set, each grid cell shows its check
     * mark whatever the photo's own flag says.
     */
    private boolean isAllPhotoSelectToogled = false;
    /**
     * Sort choice, kept even before the albums load so onPostExecute can apply it; true also makes
     * getSortedIndex read the list backwards.
     */
    private boolean reversed;
    private ViewGroup mRootView;
    private GridView mGridview;
    private ImageView mAllSelectedView;
    private ImageView mAllUnSelectedView;
    private View mSelectAllButton;
    /**
     * Index into mAlbumsList of the album last opened, not its row on screen; the photo handlers
     * use it to reach that album.
     */
    private int mAlbumIndex;
    /**
     * Entries this fragment has passed to addFileTransportableObject, mirrored so they can be
     * found and removed again; it may hold Album and Photo entries side by side.
     */
    private List<FileTransportableObject> mTempList;
    private SortSelectView sortSelectView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.activity_image, container, false);
        // A null grid or a 1-column grid means the album page. Otherwise the photo page is rebuilt
        // for the last opened album.
        if (mGridview == null || mGridview.getNumColumns() == 1) {
            setupViewsForAlbumPage();
        } else {
            if (mAlbumsList != null) {
                showPhotos(mAlbumIndex);
            }
        }
        // The sort popup is built anew with each view and added on top of the root; 1001 and 1002
        // are the codes sortItemListener switches on.
        sortSelectView = (SortSelectView) inflater.inflate(R.layout.file_sort_layout, container, false);
        sortSelectView.addItem(new SortSelectView.Item(getActivity().getString(R.string.sort_by_time), R.drawable.btn_radio_off_holo_light, R.drawable.btn_radio_on_holo_light,
                1001));
        sortSelectView.addItem(new SortSelectView.Item(getActivity().getString(R.string.sort_by_name), R.drawable.radio_off_m, R.drawable.radio_on_m,
                1002));
        sortSelectView.setOnItemClickListener(sortItemListener);
        mRootView.addView(sortSelectView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadAlbums does not touch mTempList, so creating it afterwards does not matter here. A
        // view rebuilt on the photo page keeps its photo grid.
        if (mGridview.getAdapter() == null) {
            loadAlbums();
        }
        if (mTempList == null) {
            mTempList = new ArrayList<FileTransportableObject>();
        }
    }

    /**
     * Attaches a new album adapter, which reads mAlbumsList directly, so this runs only once the
     * list exists: after loading, or when coming back from the photo page.
     */
    public void toListEnd() {
        mAlbumAdapter = new ListAlbumAdapter(getActivity());
        mGridview.setAdapter(mAlbumAdapter);
    }

    private void setupViewsForAlbumPage() {
        mGridview = (GridView) mRootView.findViewById(R.id.allview);
        // One column marks the album page; onKeyDown, the sort button and the removal callback all
        // test the column count to tell the pages apart.
        mGridview.setNumColumns(1);
        mAllSelectedView = (ImageView) mRootView.findViewById(R.id.selected);
        mAllUnSelectedView = (ImageView) mRootView.findViewById(R.id.unselected);
        View sortButton = mRootView.findViewById(R.id.bt_sort);
        // The header icon is worked out again from the album flags, so a view rebuilt after albums
        // were chosen one by one still shows all as selected.
        if (mAlbumsList != null && isAllAlbumSelected()) {
            isAllAlbumSelectToogled = true;
        }
        setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllAlbumSelectToogled);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                // Rows may be shown reversed, so the row is mapped to its real index in
                // mAlbumsList before the album is opened.
                mAlbumIndex = getSortedIndex(position);
                showPhotos(mAlbumIndex);
            }

        });
        mSelectAllButton = mRootView.findViewById(R.id.select_all);
        mSelectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSelectAllAlbumClicked();
            }
        });
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Four columns means the photo page, where sorting does not apply, so the button
                // is ignored there.
                if (mGridview.getNumColumns() != 4) {
                    sortSelectView.showSelectSortView();
                }
            }
        });
    }

    private void setupViewsForPhotoPage(int albumIndex) {
        // Before the albums have loaded mAlbumsList is null, and an index past its size throws
        // here.
        mPhotoList = mAlbumsList.get(albumIndex).getPhotoList();
        mAllSelectedView = (ImageView) mRootView.findViewById(R.id.selected);
        mAllUnSelectedView = (ImageView) mRootView.findViewById(R.id.unselected);
        // An album chosen as a whole opens with every photo marked, so the grid and later clicks
        // start from a full selection.
        isAllPhotoSelectToogled = mAlbumsList.get(albumIndex).getIsSelected();
        if (isAllPhotoSelectToogled) {
            for (Photo photo: mPhotoList) {
                photo.setIsSelected(true);
            }
        }
        setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllPhotoSelectToogled);
        mSelectAllButton = mRootView.findViewById(R.id.select_all);
        mSelectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSelectAllPhotoClicked();
            }
        });
        mGridview = (GridView) mRootView.findViewById(R.id.allview);
        // Four columns marks the photo page; a back key press in this state returns to the albums.
        mGridview.setNumColumns(4);
        mPhotoAdapter = new GridPhotoAdapter(getActivity());
        mGridview.setAdapter(mPhotoAdapter);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                handlePhotoClicked(position);
            }

        });
    }

    /**
     * Refreshes the grid, rebuilds the album page's header and listeners, then reattaches the
     * album adapter; loadAlbums only starts a new query if the list was never loaded.
     */
    private void backToAlbumPage() {
        mPhotoAdapter.notifyDataSetChanged();
        setupViewsForAlbumPage();
        loadAlbums();
    }

    /**
     * Refreshes the album adapter first, so mAlbumAdapter must already exist when this is called.
     */
    public void showPhotos(int albumIndex) {
        mAlbumAdapter.notifyDataSetChanged();
        setupViewsForPhotoPage(albumIndex);
    }

    /**
     * Counts the open album's selected photos against its size; an album with no photos counts as
     * fully selected, since 0 equals 0.
     */
    private boolean isAllPhotoInAlbumSelected() {
        boolean isAllSelected = false;
        int selectedCount = 0;
        for (Photo photo : mPhotoList) {
            if (photo.getIsSelected()) {
                selectedCount++;
            }
        }
        if (selectedCount == mPhotoList.size()) {
            isAllSelected = true;
        }
        return isAllSelected;
    }

    /**
     * Same count over albums; with an empty album list it returns true.
     */
    private boolean isAllAlbumSelected() {
        boolean isAllSelected = false;
        int selectedCount = 0;
        for (Album album : mAlbumsList) {
            if (album.getIsSelected()) {
                selectedCount ++;
            }
        }
        if (selectedCount == mAlbumsList.size()) {
            isAllSelected = true;
        }
        return isAllSelected;
    }

    /**
     * Matches by file path rather than by object, casting each entry to Album when isFolder() is
     * true and to Photo otherwise. It scans the whole list and returns false when mTempList is
     * null.
     */
    private boolean isAlreadyInSengdingList(FileTransportableObject file) {
        boolean result = false;
        if (mTempList == null)
            return result;
        for (int i = 0; i < mTempList.size(); i++) {
            if (mTempList.get(i).isFolder()) {
                if (((Album)mTempList.get(i)).equalsTo(file.getFile().getPath())) {
                    result = true;
                }
            } else {
                if (((Photo)mTempList.get(i)).equalsTo(file.getFile().getPath())) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void handleSelectAllAlbumClicked() {
        // Nothing to select while the albums are loading.
        if (mAlbumsList == null) {
            return;
        }
        isAllAlbumSelectToogled = !isAllAlbumSelectToogled;
        setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllAlbumSelectToogled);
        // Every entry added so far is first taken back out, so a selection made photo by photo is
        // replaced by the album-wide one rather than added to it.
        if (mTempList != null) {
            for (int i = 0; i < mTempList.size(); i++) {
                removeFileTransportableObject(mTempList.get(i));
            }
            mTempList.clear();
        }
        for (Album album : mAlbumsList) {
            album.setIsSelected(isAllAlbumSelectToogled);
            // Turning on adds one entry per album, not per photo; photo flags are left alone
            // because opening an album marks them from the album flag.
            if (isAllAlbumSelectToogled) {
                addFileTransportableObject(album);
                mTempList.add(album);
            }
            for (Photo photo : album.getPhotoList()) {
                // Turning off also clears each photo's flag, so no photo check marks remain inside
                // any album.
                if (!isAllAlbumSelectToogled) {
                    photo.setIsSelected(false);
                }
            }
        }
        mAlbumAdapter.notifyDataSetChanged();
        L.d("mTempList", mTempList.size());
    }

    private void handleSelectAllPhotoClicked() {
        // Choosing all photos of one album is no longer an all-albums choice, so that flag is
        // dropped whatever the new state.
        isAllPhotoSelectToogled = !isAllPhotoSelectToogled;
        if (isAllAlbumSelectToogled) {
            isAllAlbumSelectToogled = false;
        }
        setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllPhotoSelectToogled);
        for (Photo photo : mPhotoList) {
            photo.setIsSelected(isAllPhotoSelectToogled);
            // Single photo entries are taken out in both directions: when turning on, the album
            // entry below stands for them, and when turning off, none should stay.
            if (isAlreadyInSengdingList(photo)) {
                mTempList.remove(photo);
                removeFileTransportableObject(photo);
            }
        }
        // The album is added only if it is not already there, and removed only if it is, so the
        // sending list never receives it twice.
        if (isAllPhotoSelectToogled && !isAlreadyInSengdingList(mAlbumsList.get(mAlbumIndex))) {
            mTempList.add(mAlbumsList.get(mAlbumIndex));
            addFileTransportableObject(mAlbumsList.get(mAlbumIndex));
        } else if (!isAllPhotoSelectToogled && isAlreadyInSengdingList(mAlbumsList.get(mAlbumIndex))){
            mTempList.remove(mAlbumsList.get(mAlbumIndex));
            removeFileTransportableObject(mAlbumsList.get(mAlbumIndex));
        }
        mAlbumsList.get(mAlbumIndex).setIsSelected(isAllPhotoSelectToogled);
        mAlbumsList.get(mAlbumIndex).setPhotoList(mPhotoList);
        L.d("mTempList", mTempList.size());
        mPhotoAdapter.notifyDataSetChanged();
    }

    private void handlePhotoClicked(int position) {
        // A photo click breaks an all-photos choice, so the header is cleared and the album stops
        // counting as selected.
        if (isAllPhotoSelectToogled) {
            cancelSelectAllPhoto();
            mAlbumsList.get(mAlbumIndex).setIsSelected(false);
        }
        if (isAllAlbumSelectToogled) {
            isAllAlbumSelectToogled = false;
        }
        // If the album was held as one entry, it is split into its photos: the album entry goes
        // and each photo is added. For example, with 3 photos chosen as an album, clicking photo 2
        // adds photos 1, 2 and 3, then the toggle below unmarks photo 2 and removes it, leaving
        // photos 1 and 3.
        if (!isAllPhotoSelectToogled && isAlreadyInSengdingList(mAlbumsList.get(mAlbumIndex))) {
            mTempList.remove(mAlbumsList.get(mAlbumIndex));
            removeFileTransportableObject(mAlbumsList.get(mAlbumIndex));
            for (Photo photo: mPhotoList) {
                mTempList.add(photo);
                addFileTransportableObject(photo);
            }
        }
        // Flips the clicked photo's own flag; the sending list is updated from the new flag just
        // below.
        mPhotoList.get(position).setIsSelected(!mPhotoList.get(position).mIsSelected);
        mAlbumsList.get(mAlbumIndex).setPhotoList(mPhotoList);
        // Choosing the last unchosen photo marks the album as fully chosen and switches the header
        // icon on.
        if (isAllPhotoInAlbumSelected()) {
            isAllPhotoSelectToogled = true;
            mAlbumsList.get(mAlbumIndex).setIsSelected(true);
        }
        if (mPhotoList.get(position).getIsSelected()) {
            mTempList.add(mPhotoList.get(position));
            addFileTransportableObject(mPhotoList.get(position));
        } else {
            mTempList.remove(mPhotoList.get(position));
            removeFileTransportableObject(mPhotoList.get(position));
        }
        setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllPhotoSelectToogled);
        mPhotoAdapter.notifyDataSetChanged();
        L.d("mTempList", mTempList.size());
    }

    /**
     * Clears only the all-albums flag and header icon; the album rows keep their own flags.
     */
    private void cancelSelectAllinOneAlbum() {
        setShowSelection(mAllSelectedView, mAllUnSelectedView, false);
        isAllAlbumSelectToogled = false;
    }

    /**
     * Clears only the all-photos flag and header icon; the photo flags are untouched.
     */
    private void cancelSelectAllPhoto() {
        setShowSelection(mAllSelectedView, mAllUnSelectedView, false);
        isAllPhotoSelectToogled = false;
    }

    /**
     * Queries the MediaStore only the first time; later calls reuse the list loaded before.
     */
    private void loadAlbums() {
        if (mAlbumsList == null) {
            new LoadAlbumsTask().execute();
        } else {
            toListEnd();
        }
    }

    /**
     * Called when an entry leaves the sending list from outside this fragment; it drops the entry
     * here and clears the matching check marks. Any removal also ends the all-albums choice.
     */
    @Override
    public void nofityFileTransportableObjectRemoved(FileTransportableObject object) {
        mTempList.remove(object);
        isAllAlbumSelectToogled = false;
        // Objects of other types leave no flags to clear here, so only mTempList and the
        // all-albums flag change.
        if (!(object instanceof Album) && !(object instanceof Photo))
            return;
        if (object instanceof Album) {
            for (int i = 0; i < mAlbumsList.size(); i++) {
                // Albums are matched by folder path, so a different Album object for the same
                // folder still clears this one and all its photos.
                if (((Album)object).getFilePath().equals(mAlbumsList.get(i).getFilePath())) {
                    mAlbumsList.get(i).setIsSelected(false);
                    for (int j = 0; j < mAlbumsList.get(i).getPhotoList().size(); j++) {
                        mAlbumsList.get(i).getPhotoList().get(j).setIsSelected(false);
                    }
                    if (i == mAlbumIndex) {
                        isAllPhotoSelectToogled = false;
                    }
                }
            }
        } else {
            for (int i = 0; i < mAlbumsList.size(); i++) {
                for (int j = 0; j < mAlbumsList.get(i).getPhotoList().size(); j++) {
                    // Photos are matched by media path across every album; a match also clears its
                    // album's flag, since that album is no longer fully chosen.
                    if (((Photo)object).getMediaPath().equals(
                            mAlbumsList.get(i).getPhotoList().get(j).getMediaPath())) {
                        mAlbumsList.get(i).setIsSelected(false);
                        mAlbumsList.get(i).getPhotoList().get(j).setIsSelected(false);
                        if (i == mAlbumIndex) {
                            isAllPhotoSelectToogled = false;
                        }
                    }
                }
            }
        }
        // Whichever page is showing gets its header cleared and its adapter refreshed so the check
        // marks follow the flags just changed.
        if (mGridview.getNumColumns() == 1) {
            setShowSelection(mAllSelectedView, mAllUnSelectedView, false);
            mAlbumAdapter.notifyDataSetChanged();
        } else {
            setShowSelection(mAllSelectedView, mAllUnSelectedView, false);
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows exactly one view of the pair; used both for the page header icons and for each album
     * row's check marks.
     */
    private void setShowSelection(View selected, View unselected, boolean isSelected) {
        if (isSelected) {
            unselected.setVisibility(View.GONE);
            selected.setVisibility(View.VISIBLE);
        } else {
            selected.setVisibility(View.GONE);
            unselected.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before the view is built the key is consumed and nothing else happens.
        if (mGridview == null) {
            return true;
        }
        // Back on the photo page returns to the album list and consumes the key; any other key, or
        // back on the album page, goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && mGridview.getNumColumns() == 4) {
            backToAlbumPage();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * true sorts the albums by time, oldest first, and shows them reversed, newest on top; false
     * sorts them by name and shows them in that order. Before the albums have loaded only the
     * choice is kept.
     */
    private void sortList(boolean order) {
        reversed = order;
        if (mAlbumAdapter != null) {
            // Sorts mAlbumsList in place, so indexes kept before, such as mAlbumIndex, may then
            // point to another album.
            Collections.sort(mAlbumsList, order ? new timeSort() : new nameSort());
            mAlbumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps a grid row to an index in mAlbumsList. When reversed is set, the list is shown
     * reversed: with 5 albums, row 0 gives index 4 and row 4 gives index 0. Math.max keeps a row
     * past the end at index 0.
     */
    private int getSortedIndex(int position) {
        if (reversed) {
            return Math.max(mAlbumsList.size() - position - 1, 0);
        } else {
            return position;
        }
    }

    /**
     * 1001 and 1002 are the type codes passed to addItem in onCreateView. 1001 shows albums by
     * time, and 1002 by name.
     */
    private SortSelectView.OnItemClickListener sortItemListener = new SortSelectView.OnItemClickListener() {
        @Override
        public void onItemClickListener(int type) {
            switch(type) {
                case 1001:
                    sortList(true);
                    break;
                case 1002:
                    sortList(false);
                    break;
            }
        }
    };

    private class nameSort implements Comparator{

        @Override
        public int compare(Object firstObj, Object secondObj) {
            Album firstAlbum = (Album)firstObj;
            Album secondAlbum = (Album)secondObj;
            // An album with no name, as images at the storage's root have, sorts first.
            String firstString = TextUtils.isEmpty(firstAlbum.getName()) ? "" : firstAlbum.getName().substring(0, 1).toLowerCase();
            String secondString = TextUtils.isEmpty(secondAlbum.getName()) ? "" : secondAlbum.getName().substring(0, 1).toLowerCase();
            return firstString.compareTo(secondString);
        }
    }

    /**
     * Oldest first, by the time the album's folder last changed, that is when a file was last
     * added to or removed from it.
     */
    private class timeSort implements Comparator<Album> {

        @Override
        public int compare(Album firstAlbum, Album secondAlbum) {
            // File.lastModified returns 0 for a path that does not exist, so such an album sorts
            // as the oldest.
            return Long.compare(new File(firstAlbum.getFilePath()).lastModified(),
                    new File(secondAlbum.getFilePath()).lastModified());
        }
    }

    private class ListAlbumAdapter extends BaseAdapter {

        private Context mContext;

        /**
         * The context is stored, but getView takes its inflater from getActivity().
         */
        public ListAlbumAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mAlbumsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbumsList.get(getSortedIndex(position));
        }

        @Override
        public long getItemId(int position) {
            // The id is the real index in mAlbumsList, not the row number shown.
            return getSortedIndex(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on each call, with convertView ignored, so the listeners
            // below are bound to this row's own album index.
            View albumView = inflater.inflate(R.layout.gallery_album_item, parent, false);
            final Album album = (Album) getItem(position);
            final int idx = getSortedIndex(position);
            BasicLazyLoadImageView image = (BasicLazyLoadImageView) albumView.findViewById(R.id.album_cover);
            // The album's bitmap is shown first, then the lazy loader is asked for the cover image
            // from its path.
            image.setImageBitmap(album.getBitmap());
            image.requestDisplayURL("image://" + album.getCoverPath());
            TextView title = (TextView) albumView.findViewById(R.id.album_title);
            TextView total = (TextView) albumView.findViewById(R.id.album_image_count);
            title.setText(album.getName());
            total.setText("Total " + album.getPhotoList().size());
            final View selection = albumView.findViewById(R.id.album_selected);
            final View unselection = albumView.findViewById(R.id.default_unselect);
            // Tapping the checked icon unpicks the album and every photo in it, taking out both
            // the album entry and any single photo entries.
            selection.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    setShowSelection(selection, unselection, false);
                    if (isAllAlbumSelectToogled) {
                        cancelSelectAllinOneAlbum();
                    }
                    mAlbumsList.get(idx).setIsSelected(false);
                    if (isAlreadyInSengdingList(mAlbumsList.get(idx))) {
                        mTempList.remove(mAlbumsList.get(idx));
                        removeFileTransportableObject(mAlbumsList.get(idx));
                    }
                    for (int i = 0; i < mAlbumsList.get(idx).getPhotoList().size(); i++) {
                        mAlbumsList.get(idx).getPhotoList().get(i).setIsSelected(false);
                        if (isAlreadyInSengdingList(mAlbumsList.get(idx).getPhotoList().get(i))) {
                            mTempList.remove(mAlbumsList.get(idx).getPhotoList().get(i));
                            removeFileTransportableObject(mAlbumsList.get(idx).getPhotoList().get(i));
                        }
                    }
                }
            });
            // Tapping the unchecked icon picks the album whole: any single photo entries from it
            // are removed and replaced by one album entry. If every album is now chosen, the
            // header switches to all selected.
            unselection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setShowSelection(selection, unselection, true);
                    mAlbumsList.get(idx).setIsSelected(true);
                    if (isAllAlbumSelected()) {
                        isAllAlbumSelectToogled = true;
                        setShowSelection(mAllSelectedView, mAllUnSelectedView, true);
                    }
                    for (int i = 0; i < mAlbumsList.get(idx).getPhotoList().size(); i++) {
                        if (isAlreadyInSengdingList(mAlbumsList.get(idx).getPhotoList().get(i))) {
                            mTempList.remove(mAlbumsList.get(idx).getPhotoList().get(i));
                            removeFileTransportableObject(mAlbumsList.get(idx).getPhotoList().get(i));
                        }
                    }
                    mTempList.add(mAlbumsList.get(idx));
                    addFileTransportableObject(mAlbumsList.get(idx));
                }
            });
            // While all albums are chosen every row shows checked; otherwise the album's own flag
            // decides.
            if (isAllAlbumSelectToogled) {
                setShowSelection(selection, unselection, true);
            } else {
                setShowSelection(selection, unselection, album.getIsSelected());
            }
            return albumView;
        }

    }

    private class GridPhotoAdapter extends BaseAdapter {

        private Context mContext;

        /**
         * As in the album adapter, the context is stored but getView uses getActivity().
         */
        public GridPhotoAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mPhotoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View photoView;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Cells are reused when the grid passes one back, so the image and check mark are both
            // set again on each call.
            if (convertView == null) {
                photoView = inflater.inflate(R.layout.gallery_photo_item, parent, false);
            } else {
                photoView = convertView;
            }
            BasicLazyLoadImageView image = (BasicLazyLoadImageView) photoView.findViewById(R.id.image);
            image.setAdjustViewBounds(true);
            image.requestDisplayURL("image://" + mPhotoList.get(position).getMediaPath());
            View selection = photoView.findViewById(R.id.photo_selected);
            // The check mark is hidden only when neither the all-photos choice nor the photo's own
            // flag is set.
            if (!isAllPhotoSelectToogled && !mPhotoList.get(position).getIsSelected()) {
                selection.setVisibility(View.GONE);
            } else {
                selection.setVisibility(View.VISIBLE);
            }
            return photoView;
        }
    }

    private class LoadAlbumsTask extends AsyncTask<Object, Album, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            List<Album> albums = new ArrayList<Album>();
            String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            // A null cursor skips the loop and the sort, and the task returns an empty list.
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
            List<String> idList = new ArrayList<String>();
            albums.clear();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Photo photo = new Photo();
                    photo.setParentId(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));
                    photo.setPictureName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                    photo.setMediaPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                    // The first image seen in a bucket creates its album, and its path gives both
                    // the cover and the album's folder, as the parent of that image file.
                    if (!idList.contains(photo.getParentId())) {
                        Album album = new Album();
                        album.setId(photo.getParentId());
                        album.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                        album.setCoverPath(photo.getMediaPath());
                        album.setFilePath(new File(photo.getMediaPath()).getParent());
                        album.getPhotoList().add(photo);
                        albums.add(album);
                        idList.add(album.getId());
                    } else {
                        // idList grows in step with albums, so indexOf here is also the album's
                        // position in albums. This only holds until the sort below, which is why
                        // sorting waits until the loop ends.
                        albums.get(idList.indexOf(photo.getParentId())).getPhotoList().add(photo);
                    }
                }
                cursor.close();
                // Albums are sorted by name once; onPostExecute then applies the chosen order.
                Collections.sort(albums, new nameSort());
            }
            return albums;
        }

        /**
         * The albums become mAlbumsList only here, on the UI thread, once complete. An order
         * picked while they loaded is applied now.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            mAlbumsList = (List<Album>) result;
            toListEnd();
            sortList(reversed);
        }

    }

}
