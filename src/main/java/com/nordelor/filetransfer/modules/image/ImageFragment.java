/*
 * Lets the user pick device images to send, either whole albums or single photos, from MediaStore
 * images grouped by bucket. One GridView serves both pages: one column shows the album list and
 * four columns show the current album's photos, and the column count is the only record of which
 * page is up. LoadAlbumsTask fills mAlbumsList in the background, and toListEnd then attaches the
 * album adapter. Every selection handler changes the Album and Photo flags, keeps mTempList in
 * step and calls addFileTransportableObject or removeFileTransportableObject on the base class.
 * Removals made elsewhere come back through nofityFileTransportableObjectRemoved, which clears the
 * matching flags by media path.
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

public class ImageFragment extends FileChooserBaseFragment {

	/**
	 * Item ids handed to SortSelectView and matched again in sortItemListener; they only need to
	 * differ from each other.
	 */
	private static final int SORT_BY_ABCD = 1001;
	private static final int ORDER_BY_DESC = 1002;

	/**
	 * Its column count, 1 or 4, tells onCreateView, onKeyDown, the sort button and the removal
	 * callback which page is showing.
	 */
	private GridView mGridview;
	/**
	 * Stays null until LoadAlbumsTask finishes, which is why most handlers do nothing while it is
	 * null.
	 */
	private List<Album> mAlbumsList;
	private ViewGroup mRootView;
	private ListAlbumAdapter mAlbumAdapter;
	private GridPhotoAdapter mPhotoAdapter;
	/**
	 * Photos of the album at mAlbumIndex, taken in setupViewsForPhotoPage and written back with
	 * setPhotoList after each change.
	 */
	private List<Photo> mPhotoList;
	/**
	 * Holds the photos and albums this fragment has passed to addFileTransportableObject, so they
	 * can be found by path and removed again; created once in onActivityCreated and kept across
	 * view rebuilds.
	 */
	private List<FileTransportableObject> mTempList;
	/**
	 * Already mapped through getSortedIndex, so it indexes mAlbumsList directly, not a list
	 * position.
	 */
	private int mAlbumIndex;
	/**
	 * Set only by sortList; true makes getSortedIndex read the albums back to front.
	 */
	private boolean reversed;
    /**
     * True when every photo of the open album counts as selected; the photo cells and the
     * select-all icon on the photo page follow it.
     */
    private boolean isAllPhotoSelectToogled;
	private boolean isAllAlbumSelectToogled;
	private ImageView mAllSelectedView;
	private ImageView mAllUnSelectedView;
	private View mSelectAllButton;
	
	private SortSelectView sortSelectView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A new root is inflated on every call, so every view reference below has to be looked up
		// again from it.
		mRootView = (ViewGroup) inflater.inflate(R.layout.tab_fragement_image,
				container, false);
		// A first creation, or a rebuild while the album list was showing, sets up the album page;
		// a rebuild while the 4-column grid was up reopens the same album once albums exist.
		if (mGridview == null || mGridview.getNumColumns() == 1) {
			setupViewsForAlbumPage();
		} else {
			if (!(mAlbumsList == null))
				showPhotos(mAlbumIndex);
		}

		// The sort popup is a separate layout, added last so it sits on top of the grid in the
		// root.
		sortSelectView = (SortSelectView) inflater.inflate(
				R.layout.sort_select_view, container, false);

		sortSelectView.addItem(new SortSelectView.Item(getActivity().getString(
				R.string.sortby_abcd), R.drawable.image_sort_abcd_selected,
				R.drawable.image_sort_abcd, SORT_BY_ABCD));

		sortSelectView.addItem(new SortSelectView.Item(getActivity().getString(
				R.string.order_by_desc), R.drawable.image_sort_desc_selected,
				R.drawable.image_sort_desc, ORDER_BY_DESC));

		sortSelectView.setOnItemClickListener(sortItemListener);

		mRootView.addView(sortSelectView);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts the background query on first use; if albums are already loaded it only
		// reattaches the album adapter. A view rebuilt on the photo page keeps its photo grid.
		if (mGridview.getAdapter() == null) {
			loadAlbums();
		}
		// Created here and not in onCreateView, so the selection record survives the view being
		// rebuilt.
		if (mTempList == null) {
			mTempList = new ArrayList<FileTransportableObject>();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Closes an open sort popup when this tab is swiped away.
		if (!isVisibleToUser && sortSelectView != null) {
			sortSelectView.dismissSelectSortView();
		}
	}

	public void toListEnd() {
		// A fresh adapter is made each time, after loading and on returning from a photo page, so
		// rows are rebuilt from the current flags.
		mAlbumAdapter = new ListAlbumAdapter(getActivity());
		mGridview.setAdapter(mAlbumAdapter);
	}

	private void setupViewsForAlbumPage() {
		mGridview = (GridView) mRootView.findViewById(R.id.ChooseImage_Grid);
		// One column marks the album page for every other column check in this class.
		mGridview.setNumColumns(1);
		mAllSelectedView = (ImageView) mRootView.findViewById(R.id.select_all);
		mAllUnSelectedView = (ImageView) mRootView.findViewById(R.id.unselect_all);
		View sortButton = mRootView.findViewById(R.id.sorting_btn);
		// Can only switch the album select-all flag on here; a flag already on is kept as it is.
		if (mAlbumsList != null && isAllAlbumSelected()) {
			isAllAlbumSelectToogled = true;
		}
		setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllAlbumSelectToogled);

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The tapped row is mapped through getSortedIndex so that the reversed order opens
				// the album the row shows.
				mAlbumIndex = getSortedIndex(position);
				showPhotos(mAlbumIndex);
			}

		});

		mSelectAllButton = mRootView.findViewById(R.id.select_all_btn);
		mSelectAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handleSelectAllAlbumClicked();
			}
		});

		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The sort popup opens only on the album page; the photo grid has no sort.
				if (mGridview.getNumColumns() != 4) {
					sortSelectView.showSelectSortView();
				}
			}
		});
	}

	private void setupViewsForPhotoPage(int position) {
        // Does nothing until albums have loaded, so the page stays unchanged.
        if (mAlbumsList != null) {

            mPhotoList = mAlbumsList.get(position).getPhotoList();

            mAllSelectedView = (ImageView) mRootView.findViewById(R.id.select_all);
            mAllUnSelectedView = (ImageView) mRootView.findViewById(R.id.unselect_all);
            // The album's own selected flag sets the photo page's select-all state.
            isAllPhotoSelectToogled = mAlbumsList.get(position).getIsSelected();

            // Copies the album-wide selection down to each photo, so later single-photo toggles in
            // handlePhotoClicked start from the right flags.
            if (isAllPhotoSelectToogled) {
                for (Photo p : mPhotoList) {
                    p.setIsSelected(true);
                }
            }

            setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllPhotoSelectToogled);
    		mSelectAllButton = mRootView.findViewById(R.id.select_all_btn);
    		mSelectAllButton.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {
    				handleSelectAllPhotoClicked();
    			}
    		});
            // The same GridView becomes the photo page: four columns, the photo adapter, and a
            // click listener that replaces the album one.
            mGridview = (GridView) mRootView.findViewById(R.id.ChooseImage_Grid);
            mGridview.setNumColumns(4);

            mPhotoAdapter = new GridPhotoAdapter(getActivity());
            mGridview.setAdapter(mPhotoAdapter);

            mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position,
                        long id) {
                    handlePhotoClicked(position);
                }

            });
        }
	}
    
    private void backToAlbumPage() {
        // Refreshes the photo grid before it is replaced. Because mAlbumsList is normally loaded
        // by now, loadAlbums below only reattaches a new album adapter.
        mPhotoAdapter.notifyDataSetChanged();
        setupViewsForAlbumPage();
        loadAlbums();
    }

    /**
     * index must already be an mAlbumsList index, as the album click listener and onCreateView
     * pass it.
     */
    public void showPhotos(int index) {
        mAlbumAdapter.notifyDataSetChanged();
        setupViewsForPhotoPage(index);
    }

    /**
     * An empty album counts as all selected, since 0 selected equals size 0; a null list gives
     * false.
     */
    private boolean isAllPhotoInAlbumSelected() {
        boolean result = false;
        int count = 0;

        if (mPhotoList != null) {
            for (Photo p : mPhotoList) {
                if (p.getIsSelected()) {
                    ++count;
                }
            }

            if(count == mPhotoList.size()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Same counting as above, over albums: an empty list gives true and a null list gives false.
     */
    private boolean isAllAlbumSelected() {
        boolean result = false;
        int count = 0;

        if (mAlbumsList != null) {
        	
            for (Album album : mAlbumsList) {
                if (album.getIsSelected()) {
                    ++count;
                }
            }

            if(count == mAlbumsList.size()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Matches by file path through equalsTo, not by object identity, casting each entry to Album
     * or Photo according to isFolder. It scans the whole list and returns false for a null
     * argument or list.
     */
    private boolean isAlreadyInSengdingList(FileTransportableObject o) {
        boolean result = false;
        
        if (mTempList != null && o != null) {
            for (int i = 0; i < mTempList.size(); ++i) {
                if (mTempList.get(i).isFolder()) {
                    if (((Album) mTempList.get(i)).equalsTo(o.getFile().getPath())) {
                        result = true;
                    }
                } else {
                    if (((Photo)mTempList.get(i)).equalsTo(o.getFile().getPath())) {
                        result = true;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * A toggle: it first empties mTempList and removes each of its entries from the base, then
     * applies the new state to every album.
     */
    private void handleSelectAllAlbumClicked() {
        if (mAlbumsList != null) {
            isAllAlbumSelectToogled = !isAllAlbumSelectToogled;
            setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllAlbumSelectToogled);
            
            if (mTempList != null) {
                for (int i = 0; i < mTempList.size(); ++i) {
                    removeFileTransportableObject(mTempList.get(i));
                }

                mTempList.clear();
            }
            
            for (Album album : mAlbumsList) {
                album.setIsSelected(isAllAlbumSelectToogled);

                for (Photo p : album.getPhotoList()) {
                	// Switching off clears each photo's flag. Switching on adds each photo, not
                	// the album object, and leaves photo flags alone; setupViewsForPhotoPage sets
                	// them when that album is opened.
                	if(isAllAlbumSelectToogled == false){
                		p.setIsSelected(false);
                	}
                	else{
                		addFileTransportableObject(p);
                		mTempList.add(p);
                	}
                }
            }
            
            mAlbumAdapter.notifyDataSetChanged();
            L.d("mTempList", mTempList.size());
        }
    }
    
    private void handleSelectAllPhotoClicked() {
        if(mAlbumsList != null && mPhotoList != null) {
            isAllPhotoSelectToogled = !isAllPhotoSelectToogled;
            
            // A change inside one album means all albums are no longer selected as a group.
            if (isAllAlbumSelectToogled) {
                isAllAlbumSelectToogled = false;
            }

            setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllPhotoSelectToogled);
            for (Photo p : mPhotoList) {
            	p.setIsSelected(isAllPhotoSelectToogled);

            	// Each photo is first removed if its path is already recorded, so switching on
            	// adds it once and switching off drops it.
            	if (isAlreadyInSengdingList(p)) {
            		mTempList.remove(p);
            		removeFileTransportableObject(p);
            	}
            	
            	if (isAllPhotoSelectToogled) {
                    // When the Album object itself is recorded, its photos are covered by it and
                    // are not added one by one.
                    if (!isAlreadyInSengdingList(mAlbumsList.get(mAlbumIndex))) {
                    	mTempList.add(p);
                    	addFileTransportableObject(p);
                    }
                } else {
                	if (isAlreadyInSengdingList(mAlbumsList.get(mAlbumIndex))) {
                		mTempList.remove(p);
                		removeFileTransportableObject(p);
                	}
                }
            }
            
            // The album flag follows the toggle, so the album row shows the same state after going
            // back.
            mAlbumsList.get(mAlbumIndex).setIsSelected(isAllPhotoSelectToogled);
            mAlbumsList.get(mAlbumIndex).setPhotoList(mPhotoList);
            L.d("mTempList", mTempList.size());

            mPhotoAdapter.notifyDataSetChanged();
        }
    }
    
    private void handlePhotoClicked(int position) {
        if (mAlbumsList != null && mPhotoList != null) {

        	// Any single click breaks "all photos selected", so the toggle and the album flag are
        	// cleared first.
        	if (isAllPhotoSelectToogled) {
                cancelSelectAllPhoto();
                mAlbumsList.get(mAlbumIndex).setIsSelected(false);
            }

            if (isAllAlbumSelectToogled) {
                isAllAlbumSelectToogled = false;
            }
            
            // If the whole album was recorded as one entry, it is swapped for its individual
            // photos so the clicked photo can then be removed or added on its own.
            if (!isAllPhotoSelectToogled && isAlreadyInSengdingList(mAlbumsList.get(mAlbumIndex))) {
            	mTempList.remove(mAlbumsList.get(mAlbumIndex));
            	removeFileTransportableObject(mAlbumsList.get(mAlbumIndex));
            	
                for (Photo p : mPhotoList) {
                	mTempList.add(p);
                	addFileTransportableObject(p);
                }
            }

            // Flips the clicked photo, reading the field mIsSelected directly.
            mPhotoList.get(position).setIsSelected(
                    !mPhotoList.get(position).mIsSelected);
            
            mAlbumsList.get(mAlbumIndex).setPhotoList(mPhotoList);
            
            // Example: an album of 3 with 2 selected; selecting the third makes count 3 equal size
            // 3, so the toggle and album flag switch back on.
            if (isAllPhotoInAlbumSelected()) {
                isAllPhotoSelectToogled = true;
                mAlbumsList.get(mAlbumIndex).setIsSelected(true);
            }
            
            // The clicked photo is added or removed according to its new flag.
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
    }
    
    /**
     * Used when one album row is deselected while all albums were selected.
     */
    private void cancelSelectAllinOneAlbum() {
    	setShowSelection(mAllSelectedView, mAllUnSelectedView, false);
        isAllAlbumSelectToogled = false;
    }

    private void cancelSelectAllPhoto() {
        setShowSelection(mAllSelectedView, mAllUnSelectedView, false);
        isAllPhotoSelectToogled = false;
    }

    private void loadAlbums() {
    	// Only the first call queries MediaStore; later calls just rebind the loaded list.
    	if (mAlbumsList == null) {			
    		new LoadAlbumsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	} else {
			toListEnd();
		}
	}

    @Override
    public void nofityFileTransportableObjectRemoved(FileTransportableObject ftObj){
        if (mTempList != null && mAlbumsList != null) {
        	mTempList.remove(ftObj);
        	isAllAlbumSelectToogled = false;
        	
        	if (ftObj instanceof Album || ftObj instanceof Photo) {
                for (int i = 0; i < mAlbumsList.size(); ++i) {
                    for (int j = 0; j < mAlbumsList.get(i).getPhotoList().size(); ++j) {
                        if (((Photo)ftObj).getMediaPath().equals(mAlbumsList.get(i).getPhotoList().get(j).getMediaPath())) {
                            mAlbumsList.get(i).setIsSelected(false);
                            mAlbumsList.get(i).getPhotoList().get(j).setIsSelected(false);
                            if (i == mAlbumIndex) {
                                isAllPhotoSelectToogled = false;
                            }
                        }
                    }
                }
                // Column count picks which page's icons and adapter to refresh.
                if (mGridview.getNumColumns() == 1) {
                    setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllAlbumSelectToogled);
                    mAlbumAdapter.notifyDataSetChanged();
                } else {
                    setShowSelection(mAllSelectedView, mAllUnSelectedView, isAllPhotoSelectToogled);
                    mPhotoAdapter.notifyDataSetChanged();
                }
        	}
        }
    }

    /**
     * Groups MediaStore images into albums by BUCKET_ID. albumIds stays index-aligned with
     * the albums until the final sort, and it is not used after that. With no Activity (detached
     * fragment) the result is an empty list. The list becomes mAlbumsList on the UI thread once
     * it is complete.
     */
    private class LoadAlbumsTask extends AsyncTask<Object, Album, Object> {

		@Override
		protected Object doInBackground(Object... params) {
            ArrayList<String> albumIds = null;
		    List<Album> albums = new ArrayList<Album>();

			Context context = getActivity();
			if (context != null) {
				// Only BUCKET_ID, DISPLAY_NAME, DATA and BUCKET_DISPLAY_NAME are read from each
				// row.
				String[] projection = { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DISPLAY_NAME };
				Cursor mAlbumCursor = context
						.getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection, null, null, null);
				
				albumIds = new ArrayList<String>();
				albums.clear();

				Photo photo = null;
				Album album = null;
				// A null cursor leaves the albums list empty, so an empty album page is shown.
				if (null != mAlbumCursor) {
					while (mAlbumCursor.moveToNext()) {
						photo = new Photo();
						photo.setParentId(mAlbumCursor.getString(mAlbumCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)));

						photo.setPictureName(mAlbumCursor.getString(mAlbumCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));

						photo.setMediaPath(mAlbumCursor.getString(mAlbumCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
						
						// The first photo seen for a bucket creates its album, and that photo's
						// path becomes the cover; the album's file path is that photo's parent
						// directory.
						if(!albumIds.contains(photo.getParentId())) {
							album = new Album();
							album.setId(photo.getParentId());

							album.setName((mAlbumCursor
									.getString(mAlbumCursor
											.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))));
							album.setCoverPath(photo.getMediaPath());
							album.setFilePath((new File(photo.getMediaPath())).getParent());
							
							album.getPhotoList().add(photo);
							albums.add(album);
	
							albumIds.add(album.getId());
						} else {
							// albumIds and albums are appended together, so the id's position is
							// the album's position.
							int index = albumIds.indexOf(photo.getParentId());
							albums.get(index).getPhotoList().add(photo);
						}
					}
	
					mAlbumCursor.close();
					
					Collections.sort(albums, new nameSort());
				}
			}
			
			return albums;
		}
    	
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so the list is published and the adapter attached without
			// extra locking.
			mAlbumsList = (List<Album>) result;
			toListEnd();
		}

    }
    
	/**
	 * Row positions go through getSortedIndex, so the reversed order needs no reordering of
	 * mAlbumsList.
	 */
	private class ListAlbumAdapter extends BaseAdapter {
		private Context mContext;

		public ListAlbumAdapter(Context context) {
			this.mContext = context;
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
			return getSortedIndex(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so the click listeners below
			// are always bound to this row's album.
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.select_image_list_dir, parent,
					false);
			Album album = (Album) getItem(position);

			// Held final so both icon listeners act on the album this row shows, even in reversed
			// order.
			final int idx = getSortedIndex(position);

			BasicLazyLoadImageView coverImage = (BasicLazyLoadImageView) v
					.findViewById(R.id.cover_image);
			coverImage.setImageBitmap(album.getBitmap());
			coverImage.requestDisplayURL("image://" + album.getCoverPath());

			TextView nameText = (TextView) v.findViewById(R.id.name_text);
			TextView countText = (TextView) v.findViewById(R.id.count_text);
			nameText.setText(album.getName());
			countText.setText(getResources().getString(R.string.picture_count) + " " + album.getPhotoList().size());

			final View selectedIcon = v
					.findViewById(R.id.selected);
			final View unselectedIcon = v
					.findViewById(R.id.unselected);
			// Deselecting an album clears its flag and each photo's flag, and removes any photo
			// recorded under the same path.
			selectedIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setShowSelection(selectedIcon, unselectedIcon, false);
	                if (isAllAlbumSelectToogled) {
	                	cancelSelectAllinOneAlbum();
	                }
	                mAlbumsList.get(idx).setIsSelected(false);
	                
	                for(int i = 0; i < mAlbumsList.get(idx).getPhotoList().size(); ++i) {
	                    mAlbumsList.get(idx).getPhotoList().get(i).setIsSelected(false);
	                    
	                    if (isAlreadyInSengdingList(mAlbumsList.get(idx).getPhotoList().get(i))) {
	                    	mTempList.remove(mAlbumsList.get(idx).getPhotoList().get(i));
	                    	removeFileTransportableObject(mAlbumsList.get(idx).getPhotoList().get(i));
	                    }
	                }
				}
			});

			// Selecting an album marks it and adds every photo, removing any existing path match
			// first so a photo is recorded once.
			unselectedIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setShowSelection(selectedIcon, unselectedIcon, true);
					mAlbumsList.get(idx).setIsSelected(true);

					// If this album completes the set, the page's select-all icon switches on as
					// well.
					if (isAllAlbumSelected()) {
						isAllAlbumSelectToogled = true;
						setShowSelection(mAllSelectedView, mAllUnSelectedView, true);
					}
					
					for(int i = 0; i < mAlbumsList.get(idx).getPhotoList().size(); ++i) {
	                    
	                    if (isAlreadyInSengdingList(mAlbumsList.get(idx).getPhotoList().get(i))) {
	                    	mTempList.remove(mAlbumsList.get(idx).getPhotoList().get(i));
	                    	removeFileTransportableObject(mAlbumsList.get(idx).getPhotoList().get(i));
	                    }
	                    
						mTempList.add(mAlbumsList.get(idx).getPhotoList()
								.get(i));
						addFileTransportableObject(mAlbumsList.get(idx).getPhotoList()
								.get(i));
						mAlbumsList.get(idx).getPhotoList().get(i)
								.setIsSelected(true);
					}
				}
			});

			// The all-albums flag overrides each album's own flag when drawing the icons.
			if (isAllAlbumSelectToogled) {
                setShowSelection(selectedIcon, unselectedIcon, true);
			} else {
				setShowSelection(selectedIcon, unselectedIcon, mAlbumsList
						.get(idx).getIsSelected());
			}

			return v;
		}
	}

	/**
	 * Reads mPhotoList on every call, so it always shows the album chosen last in
	 * setupViewsForPhotoPage.
	 */
	private class GridPhotoAdapter extends BaseAdapter {
		private Context mContext;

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
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are reused here, so the selected overlay below is set in both branches to avoid
			// carrying over a recycled cell's state.
			View v = convertView;

			if (v == null) {
				v = inflater.inflate(R.layout.select_image_grid_image, parent,
						false);
			}

			BasicLazyLoadImageView iv = (BasicLazyLoadImageView) v
					.findViewById(R.id.grid_image);
			iv.setAdjustViewBounds(true);
			iv.requestDisplayURL("image://"
					+ mPhotoList.get(position).getMediaPath());

			View selectedView = v.findViewById(R.id.grid_image_selected);

			// The select-all toggle shows every cell as selected even when a photo's own flag is
			// false, as after handleSelectAllAlbumClicked.
			if (isAllPhotoSelectToogled || mPhotoList.get(position).getIsSelected()) {
				selectedView.setVisibility(View.VISIBLE);
			} else {
				selectedView.setVisibility(View.GONE);
			}

			return v;
		}
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Before the grid exists every key is reported as handled.
		if (mGridview != null) {
			// Back on the photo page returns to the album list and is consumed; any other key goes
			// to the base class.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& mGridview.getNumColumns() == 4) {
				backToAlbumPage();
				return true;
			}
			return super.onKeyDown(keyCode,event);
		}
		
        return true;
	}
    
	private SortSelectView.OnItemClickListener sortItemListener = new SortSelectView.OnItemClickListener() {

		@Override
		public void onItemClickListener(int itemId) {

			switch (itemId) {
			case SORT_BY_ABCD:

				// Ascending order is the name order set by nameSort, so no reversal.
				sortList(false);
				break;

			case ORDER_BY_DESC:
				sortList(true);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Only the index mapping changes: false keeps name order and true reverses it. The adapter
	 * redraws through getSortedIndex; one made later, once the albums have loaded, reads it too.
	 */
	private void sortList(boolean order) {
		reversed = order;
		if (mAlbumAdapter != null) {
			mAlbumAdapter.notifyDataSetChanged();
		}
	}

	// Maps a list position to an album index, reversed when the reverse order is chosen
	private int getSortedIndex(int position) {
		// Example with 5 albums and reversed set: position 0 gives 4 and position 4 gives 0;
		// Math.max keeps the result at 0 or above.
		return reversed ? Math.max(mAlbumsList.size() - position - 1, 0)
				: position;
	}

	/**
	 * Exactly one view of each selected/unselected icon pair is visible after the call.
	 */
	private void setShowSelection(View showSelectedView, View showUnSelectedView, boolean selected) {
		if (selected) {
			showUnSelectedView.setVisibility(View.GONE);
			showSelectedView.setVisibility(View.VISIBLE);
		} else {
			showSelectedView.setVisibility(View.GONE);
			showUnSelectedView.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * Assumes every element is an Album; anything else throws ClassCastException. An album with
     * no name, as images at the storage's root have, sorts first.
     */
    private class nameSort implements Comparator<Object> {
    	
		@Override
		public int compare(Object lhs, Object rhs) {
			Album a1 = (Album) lhs;
			Album a2 = (Album) rhs;
			// Only the lowercased first character is compared, so "Camera" and "cats" tie;
			// Collections.sort is stable, so tied albums keep their MediaStore order.
			String first = TextUtils.isEmpty(a1.getName()) ? "" : a1.getName().substring(0, 1).toLowerCase();
			String second = TextUtils.isEmpty(a2.getName()) ? "" : a2.getName().substring(0, 1).toLowerCase();
			return first.compareTo(second);
		}
    }
}
