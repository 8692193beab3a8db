/*
 * Lets the user pick videos for transfer, grouped by folder. initData queries MediaStore on a
 * worker thread, groups rows by bucket into VedioInfo entries and hands them to listInfo on the UI
 * thread. The ListView shows one row per folder; tapping a row swaps in a GridView of that
 * folder's videos, chosen by listview_currentPosition, until onKeyDown swaps back. Selection is
 * kept in three places: listSelectPath holds chosen paths, each folder's isChecked marks it as
 * fully chosen, and isSelectAll with select_ima mirrors the header box. Handlers that change
 * listSelectPath also call addFileTransportableObject or removeFileTransportableObject with a new
 * VedioFileTransportable, and nofityFileTransportableObjectRemoved applies removal notices back to
 * this state.
 */
package com.nordelor.filetransfer.modules.video;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileChooserBaseFragment;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.modules.app.SortSelectView;
import com.nordelor.filetransfer.utils.imageloader.widget.BasicLazyLoadImageView;

import java.util.ArrayList;
import java.util.Collections;

public class VideoFragment extends FileChooserBaseFragment implements View.OnClickListener{
	private GridView gridView;
	private ListView listview;
	private MyAdapter gridviewAdapter;
	private MyListViewAdapter listViewAdapter;
	private ArrayList<VedioInfo> listInfo;
	private View sortView;
	/**
	 * Index into listInfo of the folder the grid shows; MyAdapter and the grid branch of onClick
	 * read it on every call, so it has to stay valid while the grid is visible.
	 */
	private int listview_currentPosition;
	/**
	 * In folder mode this means every folder is checked; in grid mode it means every video of the
	 * current folder is selected.
	 */
	private boolean isSelectAll = false;
	private ImageView select_ima;
	/**
	 * Paths currently selected; each add first checks contains, so a path appears at most once.
	 */
	private ArrayList<String> listSelectPath;
	/**
	 * True while the folder list shows, false while one folder's grid shows; onClick, onKeyDown,
	 * the sort button and removal notices branch on it.
	 */
	private boolean isFolder = true;
	private Activity activity ;
	private ViewGroup view;
	//排序相关
	private SortSelectView sortSelectView;
	/**
	 * Item 1001 sorts names ascending and 1002 descending; these ids are the ones given to the
	 * items in initView.
	 */
	private SortSelectView.OnItemClickListener sortItemListener = new SortSelectView.OnItemClickListener() {
		@Override
		public void onItemClickListener(int id) {
			switch (id) {
			case 1001:
				sortList(false);
				break;
			case 1002:
				sortList(true);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Records the last flag passed to sortList.
	 */
	private boolean reversed = false;//升序

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = (ViewGroup)View.inflate(getActivity(), R.layout.ft_msync_app_video_layout, null);
		// Both lists exist before initView and initData run, because the adapters and the
		// background load read them.
		listSelectPath =  new ArrayList<String>();
		listInfo = new ArrayList<VedioInfo>();
		initView();
		initData();
		return view;
	}

	private void initView(){
		sortSelectView = (SortSelectView)View.inflate(getActivity(), R.layout.ft_module_sort_layout, null);
		sortSelectView.addItem(new SortSelectView.Item(getActivity().getString(R.string.ft_sort_name_desc), R.drawable.ft_app_sort_name,
				R.drawable.ft_app_sort_name_active, 1001));
		sortSelectView.addItem(new SortSelectView.Item(getActivity().getString(R.string.ft_sort_date_desc), R.drawable.ft_msync_photo_sort_desc,
				R.drawable.ft_msync_photo_sort_desc_active, 1002));
		sortSelectView.setOnItemClickListener(sortItemListener);
		// The sort menu is added on top of the inflated layout; the sort button below opens it
		// only in folder mode.
		view.addView(sortSelectView);
		listViewAdapter = new MyListViewAdapter();
		gridView = (GridView)view.findViewById(R.id.ft_video_gridview);
		listview = (ListView)view.findViewById(R.id.ft_video_listview);
		select_ima = (ImageView)view.findViewById(R.id.ft_video_select);
		sortView = view.findViewById(R.id.ft_video_sort);
		((LinearLayout)view.findViewById(R.id.action_btn)).setOnClickListener(this);

		sortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isFolder){
					sortSelectView.showSelectSortView();
				}
			}
		});

		// Tapping a folder switches to grid mode; the grid adapter is created on first use and
		// only notified later, since it reads listview_currentPosition afresh on each call.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//在开启一个列表

				final VedioInfo info  = listInfo.get(position);
				listview_currentPosition = position;
				final ArrayList<String> listPath = listInfo.get(listview_currentPosition).listVedioPath;
				ListViewViewHolder viewHolder = (ListViewViewHolder)view.getTag();

				isFolder = false;
				listview.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);

				if(gridviewAdapter == null){
					gridviewAdapter = new MyAdapter();
					gridView.setAdapter(gridviewAdapter);
				}else{
					gridviewAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Closes the sort menu when the fragment leaves view, so it does not stay open over
		// another page.
		if (!isVisibleToUser && sortSelectView != null) {
			sortSelectView.dismissSelectSortView();
		}
	}

	/**
	 * Queries every external video off the UI thread and groups the rows by BUCKET_ID into
	 * VedioInfo folders.
	 */
	private void initData(){
		new Thread(){
			public void run(){
				// getActivity is checked before the query and again after it, because the fragment
				// can be detached while the thread runs.
				activity = getActivity();
				if(activity != null){
					// Folders are gathered apart and handed to listInfo on the UI thread, which
					// reads listInfo meanwhile.
					final ArrayList<VedioInfo> infos = new ArrayList<VedioInfo>();
					// Only BUCKET_ID (column 1) and DATA (column 2) are read below; _ID fills
					// column 0.
					String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA};
					//判断外部存储是否已挂载
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

						//查询获取所有的视屏
						Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
								null, null, null);
						//遍历
						while(cursor != null && cursor.moveToNext()){
							// Linear search of the folders found so far, so n videos over k
							// folders cost about n times k comparisons.
							int isInfoExist = 0;
							String id = cursor.getString(1);
							String path = cursor.getString(2);

							for(int i = 0 ; i < infos.size() ; i++){
								VedioInfo vedioInfo = infos.get(i);
								if(id.equals(vedioInfo.bucked_id)){
									vedioInfo.count += 1;
									vedioInfo.listVedioPath.add(path);
									isInfoExist = 1;
									break;
								}
							}

							if(isInfoExist != 1){
								VedioInfo info = new VedioInfo();
								info.bucked_id = id;
								// count keeps its default of 1 for this first path, and each later
								// row in the same bucket adds 1, so count equals the number of
								// paths.
								info.listVedioPath.add(path);
                                // The folder name is the second-to-last path segment:
                                // "/sdcard/Movies/clip.mp4" splits into [..., "Movies",
                                // "clip.mp4"], giving "Movies".
                                String paths[] = path.split("/");
                                info.name = paths[paths.length - 2];
								infos.add(info);
							}
						}//while close

						if(cursor != null){
							cursor.close();
						}
					}
					activity = getActivity();
					if(activity != null){
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// Sorted ascending by name before the adapter is attached, the
								// same order sort item 1001 gives.
								listInfo.addAll(infos);
								Collections.sort(listInfo, new VedioSort(1));
								listview.setAdapter(listViewAdapter);
							}
						});
					}
				}
			}

		}.start();
	}

	/**
	 * Toggles the header select-all box; in folder mode it checks or clears every folder and every
	 * path, in grid mode only the current folder and its paths.
	 */
	public void onClick(View btn){
		
		if(isFolder){
			if(isSelectAll){
                isSelectAll = false;
                for(VedioInfo info : listInfo){
                	info.isChecked = false;
                }
                // Every selected path is withdrawn, including ones picked one by one in the grid.
                for (String str : listSelectPath){
                	removeFileTransportableObject(new VedioFileTransportable(str));
                }
				listSelectPath.clear();
				select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_normal);
			}else{
				isSelectAll = true;
				for(int i = 0; i < listInfo.size(); i++){
					VedioInfo info = listInfo.get(i);
					info.isChecked = true;
					
					listview_currentPosition = i;
					
					ArrayList<String> listPath = info.listVedioPath;
							
					for(String path : listPath){
						// The contains check keeps a path picked earlier in the grid from being
						// added or announced twice.
						if(!listSelectPath.contains(path)){
							listSelectPath.add(path);
							addFileTransportableObject(new VedioFileTransportable(path));
						}
					}
				}
				select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_active);
			}
			listViewAdapter.notifyDataSetChanged();
		}else{
			ArrayList<String> listPath = listInfo.get(listview_currentPosition).listVedioPath;
			if(isSelectAll){
				isSelectAll = false;
                select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_normal);
                listInfo.get(listview_currentPosition).isChecked = false;
				for(String path : listPath){
					if(listSelectPath.contains(path)){
						// The contains guard means removal is announced only for paths that were
						// actually selected.
						listSelectPath.remove(path);
						removeFileTransportableObject(new VedioFileTransportable(path));
					}
				}		
			}else{
				isSelectAll = true;
				select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_active);
				listInfo.get(listview_currentPosition).isChecked = true;
				for(String path : listPath){
					if(!listSelectPath.contains(path)){
						listSelectPath.add(path);
						addFileTransportableObject(new VedioFileTransportable(path));
					}
				}
				Log.i("====", listSelectPath.toString());
			}
			// Redrawing the grid also recomputes the header box from the folder's paths in
			// MyAdapter.getView.
			gridviewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * In grid mode, back returns to the folder list and recomputes the header box from every
	 * folder's isChecked, returning true; in folder mode it returns false and leaves the key
	 * unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !isFolder) {
			isFolder = true;
			gridView.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			
			// With an empty listInfo the loop never clears this flag, so the header box shows
			// active.
			boolean isAllSelect = true; 
			for(VedioInfo info : listInfo){
				if(!info.isChecked){
					isAllSelect = false;
					break;
				}
			}
			if (isAllSelect) {
				isSelectAll = true;
		        select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_active);
			} else {
				isSelectAll = false;
		        select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_normal);
			}

			listViewAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}
	/**
	 * 排序相关
	 */
	private void sortList(boolean isName_desc){
		// true sorts names descending with VedioSort(2), false ascending with VedioSort(1); the
		// list adapter reads listInfo by position, so notifying redraws the rows in the new order.
		reversed = isName_desc;
		if(isName_desc){
			Collections.sort(listInfo, new VedioSort(2));
		}else{
			Collections.sort(listInfo, new VedioSort(1));
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies a removal notice: the path leaves listSelectPath and each folder holding it is
	 * unchecked, because a folder missing one path is no longer fully chosen.
	 */
	@Override
	public void nofityFileTransportableObjectRemoved(FileTransportableObject fileTrans) {
		if (fileTrans instanceof VedioFileTransportable) {
			String path = ((VedioFileTransportable)fileTrans).getFile().getAbsolutePath();
			listSelectPath.remove(path);
			for (int i =0;i< listInfo.size() ;i ++) {
				VedioInfo vedioInfo = listInfo.get(i);
				if (vedioInfo.listVedioPath.contains(path)) {
					vedioInfo.isChecked = false;
				}
			}
			// In folder mode the header is cleared outright, since at least one folder may now be
			// unchecked; in grid mode MyAdapter.getView recomputes the header while redrawing.
			if (isFolder) {
				isSelectAll = false;
				listViewAdapter.notifyDataSetChanged();
				select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_normal);
			} else {
				gridviewAdapter.notifyDataSetChanged();
			}
		}
	}

	private class MyAdapter extends BaseAdapter {

		public int getCount() {
			// Grid size is the current folder's path count.
			return listInfo.get(listview_currentPosition).listVedioPath.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Binds one video cell, reusing the recycled view through its ViewHolder.
		 */
		public View getView(int position, View converView, ViewGroup arg2) {
			final ViewHolder vh;
			final ArrayList<String> listPath = listInfo.get(listview_currentPosition).listVedioPath;
			final String ima_path = listPath.get(position);
			
			if(converView == null){
				converView = View.inflate(getActivity(), R.layout.ft_video_select_item, null);
				
				BasicLazyLoadImageView ima = (BasicLazyLoadImageView)converView.findViewById(R.id.ft_video_item_ima);
				ImageView ima_butt = (ImageView)converView.findViewById(R.id.ft_video_item_select);
				vh = new ViewHolder();
				vh.ima = ima;
				vh.ima_butt = ima_butt;
				converView.setTag(vh);
			}else{
				vh = (ViewHolder)converView.getTag();
			}
			
			// The tick visibility is set on every bind because a recycled cell may still show
			// another path's state.
			if(listSelectPath.contains(ima_path)){
				vh.ima_butt.setVisibility(View.VISIBLE);
			}else{
				vh.ima_butt.setVisibility(View.GONE);
			}
			
			// Each bind rescans the whole folder and resets the header box and the folder's
			// isChecked, so they follow selection changes made anywhere; this costs one pass over
			// the folder per bound cell.
			boolean isAll = true;
			for(String path : listPath){
				if(!listSelectPath.contains(path)){
					isAll = false;
					break;
				}
			}
			if(isAll){
		        select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_active);
		        isSelectAll = true;
		        listInfo.get(listview_currentPosition).isChecked = true;
			}else{
				 isSelectAll = false;
			     select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_normal);
			     listInfo.get(listview_currentPosition).isChecked = false;
			}
			
			// A new listener is set on each bind so it captures this cell's ima_path and holder
			// rather than those of the view's earlier use.
			vh.ima.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Deselecting one video leaves the folder incomplete, so the header and the
					// folder flag are cleared without a scan.
					if(listSelectPath.contains(ima_path)){
						vh.ima_butt.setVisibility(View.GONE);
						removeFileTransportableObject(new VedioFileTransportable(ima_path));
						listSelectPath.remove(ima_path);
						isSelectAll = false;
					    select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_normal);
					    listInfo.get(listview_currentPosition).isChecked = false;
					    Log.i("====", listSelectPath.toString());
					}else{
						// Selecting may complete the folder, so a full scan decides the header and
						// the folder flag.
						vh.ima_butt.setVisibility(View.VISIBLE);
						listSelectPath.add(ima_path);
						Log.i("====", listSelectPath.toString());
						addFileTransportableObject(new VedioFileTransportable(ima_path));
						boolean isAll = true;
						for(String path : listPath){
							if(!listSelectPath.contains(path)){
								isAll = false;
								break;
							}
						}
						if(isAll){
							select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_active);
							isSelectAll = true;
							listInfo.get(listview_currentPosition).isChecked = true;
						}else{
							 isSelectAll = false;
						     select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_normal);
						     listInfo.get(listview_currentPosition).isChecked = false;
						}
					}
				}
			});
			
			vh.ima.setAdjustViewBounds(true);
			vh.ima.requestDisplayURL("video://" + ima_path);
			return converView;
		}
	}
	
	private class ViewHolder{
		public ImageView ima_butt;
		public BasicLazyLoadImageView ima;
	}
	
	/**
	 * Folder list adapter: one row per listInfo entry, showing name, video count, a thumbnail and
	 * a checkbox that selects the whole folder.
	 */
	private class MyListViewAdapter extends BaseAdapter{

		public int getCount() {
			return listInfo.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View converView, ViewGroup arg2) {
			ListViewViewHolder viewHolder ;

			final VedioInfo vedioInfo = listInfo.get(position);
			if(converView == null){
				converView = View.inflate(getActivity(), R.layout.ft_video_listview_item, null);
				BasicLazyLoadImageView ft_listview_pic = (BasicLazyLoadImageView)converView.findViewById(R.id.ft_listview_pic);
				TextView tv_name = (TextView)converView.findViewById(R.id.tv_name);
				TextView tv_size = (TextView)converView.findViewById(R.id.tv_size);
				ImageView butt = (ImageView)converView.findViewById(R.id.ft_click_butt);
				LinearLayout ft_click_len = (LinearLayout)converView.findViewById(R.id.ft_click_len);

				viewHolder = new ListViewViewHolder();
				viewHolder.ft_listview_pic = ft_listview_pic;
				viewHolder.tv_name = tv_name;
				viewHolder.ft_click_len = ft_click_len;
				viewHolder.butt = butt;
				viewHolder.tv_size = tv_size;
				converView.setTag(viewHolder);
			}else{
				viewHolder = (ListViewViewHolder)converView.getTag();
			}
			final ListViewViewHolder vh = viewHolder;

			// The checkbox follows isChecked on each bind because rows are recycled.
			if(!vedioInfo.isChecked){
				vh.butt.setBackgroundResource(R.drawable.ft_msync_photo_box_normal);
			}else{
				vh.butt.setBackgroundResource(R.drawable.ft_msync_photo_box_active);
			}
			vh.tv_name.setText(vedioInfo.name);

			String imageSize = VideoFragment.this.getResources().getString(R.string.ft_pic_size);
			// The count follows a localized label and equals the folder's number of paths.
			vh.tv_size.setText(imageSize + " " + vedioInfo.count);

			// The first path's thumbnail stands for the folder; every folder built by initData
			// holds at least one path.
			vh.ft_listview_pic.requestDisplayURL("video://" + vedioInfo.listVedioPath.get(0));
			// Only the ft_click_len area toggles the whole folder; a tap elsewhere on the row
			// reaches the list's item click listener and opens the grid.
			vh.ft_click_len.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listview_currentPosition = position;
					VedioInfo info = listInfo.get(position);
					ArrayList<String> listPath = listInfo.get(listview_currentPosition).listVedioPath;

					// Checking adds every path of the folder not yet selected; unchecking removes
					// every one that is selected, announcing each change.
					if(!vedioInfo.isChecked){
						vedioInfo.isChecked = true;
						vh.butt.setBackgroundResource(R.drawable.ft_msync_photo_box_active);

						for(String path : listPath){
							if(!listSelectPath.contains(path)){
								listSelectPath.add(path);
								addFileTransportableObject(new VedioFileTransportable(path));
							}
						}
						Log.i("====", listSelectPath.toString());
					}else{
						vedioInfo.isChecked = false;
						vh.butt.setBackgroundResource(R.drawable.ft_msync_photo_box_normal);
						for(String path : listPath){
							if(listSelectPath.contains(path)){
								listSelectPath.remove(path);
								removeFileTransportableObject(new VedioFileTransportable(path));
							}
						}
						Log.i("====", listSelectPath.toString());
					}

					// After each toggle the header box shows whether every folder is now checked.
					boolean isAllSelect = true;
					for(VedioInfo list_info : listInfo){
						if(!list_info.isChecked){
							isAllSelect = false;
							break;
						}
					}
					if(isAllSelect){
						isSelectAll = true;
						select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_active);
					}else{
						isSelectAll = false;
						select_ima.setBackgroundResource(R.drawable.ft_msync_photo_box_normal);
					}
				}
			});

			return converView;
		}
		
	}
	
	private class ListViewViewHolder{
		public BasicLazyLoadImageView ft_listview_pic ;
		public TextView tv_name ;
		public LinearLayout ft_click_len;
		public ImageView butt;
		public TextView tv_size;
	}
}
