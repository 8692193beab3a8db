/*
 * Lets the user browse external storage and pick files or folders for transfer, starting from a
 * single row for the storage root itself. Tapping a folder row swaps the adapter's list for that
 * folder's sorted children and appends a breadcrumb view. Tapping an earlier breadcrumb, or
 * pressing Back, pops breadcrumbs, reloads that folder and restores its saved scroll offset from
 * mPositions, which is kept in step with mPathViewList. Selections live in mFilesHaveSelected,
 * which the adapter reads when binding rows and which is updated alongside the base fragment's add
 * and remove calls.
 */
package com.nordelor.filetransfer.modules.file;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileChooserBaseFragment;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.utils.imageloader.widget.BasicLazyLoadImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现本地文件的浏览
 * 有mFilesHaveSelected保存已经选择的文件列表
 */
public class FileFragment extends FileChooserBaseFragment {
    /**
     * Used both as the single starting row and as the list that removeAllPathView returns to; it
     * is computed once, when the class loads.
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    private View filePathView;
    private TextView rootPathView;
    private HorizontalScrollView scrollView;
    private LinearLayout mPathView;
    private ImageView firstView;
    /**
     * Breadcrumb views shown after firstView, one per folder entered, so index i is the crumb for
     * the folder i+1 levels below the root row.
     */
    private List<View> mPathViewList = new ArrayList<View>();
    private RecyclerView mFileList;
    private FileListAdapter mFileListAdapter;
    /**
     * One entry is saved each time a crumb is pushed, holding where the listing was scrolled at
     * that moment, so this list stays the same length as mPathViewList.
     */
    private List<ListViewPosition> mPositions = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Entries are matched through FileInfo.equals, which accepts either a FileInfo or an absolute
     * path String.
     */
    private List<FileInfo> mFilesHaveSelected = new ArrayList<FileInfo>();
    private boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        filePathView = view.findViewById(R.id.file_path_view);
        // Stays hidden until the first folder is entered, because the root listing needs no
        // breadcrumbs.
        filePathView.setVisibility(View.GONE);
        rootPathView = (TextView)view.findViewById(R.id.root_path_view);
        rootPathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the root label jumps straight back to the storage root listing, dropping
                // every crumb at once.
                removeAllPathView();
            }
        });
        mPathView = (LinearLayout)view.findViewById(R.id.path_view);
        scrollView = (HorizontalScrollView)view.findViewById(R.id.scroll_view);
        firstView = (ImageView) view.findViewById(R.id.path_file_icon_0);

        mFileList = (RecyclerView) view.findViewById(R.id.file_list);
        mFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        mFileList.setItemAnimator(new DefaultItemAnimator());
        mFileList.setHasFixedSize(true);
        // The adapter starts with one row, the storage root itself, rather than its children.
        mFileListAdapter = new FileListAdapter(getContext(), new File(ROOT_PATH));
        mFileList.setAdapter(mFileListAdapter);
        return view;
    }
    /**
     * 判断该路径文件是否在已选列表中
     */
    private boolean isFileSeleted(String file) {
        // Matching is by absolute path, because FileInfo.equals returns true for a String equal to
        // its path; row binding uses this overload since it only has a File.
        boolean isFileSelected = false;
        for(int i = mFilesHaveSelected.size()-1;i>=0;i--) {
            if(mFilesHaveSelected.get(i).equals(file)) {
                isFileSelected = true;
                break;
            }
        }
        return isFileSelected;
    }

    /**
     * Uses the same scan, but FileInfo.equals on a FileInfo also requires an equal getType().
     */
    private boolean isFileSeleted(FileInfo file) {
        boolean isFileSelected = false;
        for(int i = mFilesHaveSelected.size()-1;i>=0;i--) {
            if(mFilesHaveSelected.get(i).equals(file)) {
                isFileSelected = true;
                break;
            }
        }
        return isFileSelected;
    }

    @Override
    public void nofityFileTransportableObjectRemoved(FileTransportableObject file) {
        // The base fragment reports a removal it already handled, so passing true only updates the
        // local list and redraws the icons, without calling back into the base removal.
        removeFileTransportableObject(file, true);
    }

    /**
     * Only the first match found from the end is removed. With isNotify false the removal started
     * in this fragment, so the entry is also handed to the inherited one-argument
     * removeFileTransportableObject; with true the list is redrawn instead.
     */
    private void removeFileTransportableObject(FileTransportableObject file, boolean isNotify) {
        if (file instanceof FileInfo) {
            for(int i = mFilesHaveSelected.size()-1;i>=0;i--) {
                if(mFilesHaveSelected.get(i).equals(file)) {
                    mFilesHaveSelected.remove(i);
                    break;
                }
            }
            if (isNotify) {
                mFileListAdapter.notifyDataSetChanged();
            } else {
                removeFileTransportableObject(file);
            }
        }
    }

    @Override
    public void addFileTransportableObject(FileTransportableObject file) {
        if (file instanceof FileInfo) {
            FileInfo fileInfo = (FileInfo)file;
            // Selecting a folder first drops every selected entry beneath it, using isChildOf, so
            // a file is not picked both on its own and through its folder. Walking from the end
            // keeps the remaining indices valid while entries are removed.
            if (file.isFolder()) {
                for (int i=mFilesHaveSelected.size()-1;i>=0;i--) {
                    if (mFilesHaveSelected.get(i).isChildOf(fileInfo)) {
                        removeFileTransportableObject(mFilesHaveSelected.get(i),false);
                    }
                }
            }
            // Nothing here checks for duplicates; the click handler calls this only after
            // isFileSeleted has returned false.
            mFilesHaveSelected.add(fileInfo);
            super.addFileTransportableObject(file);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode){
            // Back pops one breadcrumb; the false returned at the root lets the caller handle Back
            // normally.
            return removeOneFilePathView();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 记录ListView的索引和滚动坐标
     */
    public class ListViewPosition {
        //记录当前可视的第一项索引
        public int position = 0;
        //记录当前可视的第一项顶部坐标
        public int scrolledY = 0;
        public ListViewPosition(int position, int scrolledY){
            this.position = position;
            this.scrolledY = scrolledY;
        }
    }
    /**
     * 添加一个路径界面
     */
    public void addOneFilePathView(final File selectFile) {
        //将路径布局显示
        filePathView.setVisibility(View.VISIBLE);
        // id counts the crumbs that exist before this one, which is also this crumb's index in
        // mPathViewList.
        final int id = mPathViewList.size();
        if (id == 0) {
            // removeAllPathView detaches firstView from mPathView too, so it is attached again
            // whenever the first crumb is pushed.
            if(mPathView.getChildCount() == 0){
                mPathView.addView(firstView);
            }
            firstView.setBackgroundColor(getResources().getColor(android.R.color.white));//设置文件名的背景
        } else {
            // The previously current crumb turns white, while the new crumb keeps its inflated
            // background until a later tap makes it transparent.
            View lastView = mPathViewList.get(id-1);
            lastView.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        //添加文件路径按钮
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_file_path, null);
        TextView textView = (TextView)view.findViewById(R.id.path_file_name);
        textView.setText(FileUtil.getFileName(getContext(), selectFile));
        view.setTag(selectFile);
        mPathViewList.add(view);
        //存储ListView的滑动位置
        LinearLayoutManager layoutManager = (LinearLayoutManager)mFileList.getLayoutManager();
        // Records the list's first visible row and that row's top offset at the moment the crumb
        // is pushed, so the listing can later be put back where it was.
        int position = layoutManager.findFirstVisibleItemPosition();
        int scrolledY = mFileList.getChildAt(0).getTop();
        // Example: with crumbs A, B and C the list holds p0 (saved when A was pushed), p1 (when B
        // was pushed) and p2 (when C was pushed); A's positionIndex is 1, which points at p1, the
        // listing scroll saved when B was entered.
        mPositions.add(new ListViewPosition(position,scrolledY));
        final int positionIndex = mPositions.size();//标记点击路径对应的界面滚动位置的索引
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPathView.addView(view);
        mPathView.invalidate();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View curView) {
                //判断是不是最后一个文件路径View
                if(mPathViewList.size()-1>id) {
                    //如果不是最后一个，那么删掉最后一个View
                    for(int i = mPathViewList.size()-1;i>id;i--) {
                        // Walks backward from the end so each remove(i) leaves lower indices
                        // intact; afterwards the tapped crumb is the last one. Tapping a crumb
                        // that is already last changes nothing.
                        mPathView.removeView(mPathViewList.get(i));
                        mPathViewList.remove(i);
                    }
                    curView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    mPathView.invalidate();
                    // Only folders reload the list, and mPositions is trimmed only in this branch.
                    if(selectFile.isDirectory()){
                        mFileListAdapter.selectDic(selectFile);
                        mFileListAdapter.notifyDataSetChanged();
                        //滚动文件列表
                        ListViewPosition p = mPositions.get(positionIndex);
                        LinearLayoutManager layoutManager = (LinearLayoutManager)mFileList.getLayoutManager();
                        // Continuing the example, tapping A removes B and C, restores p1, then
                        // trims mPositions back to p0, so both lists again hold one entry.
                        layoutManager.scrollToPositionWithOffset(p.position, p.scrolledY);
                        //释放后面的信息（tag）
                        for(int i = mPositions.size()-1;i>=positionIndex;i--) {
                            mPositions.remove(i);
                        }
                    }
                }
            }
        });

    }

    /**
     * 删除一个List界面
     * @return 如果删除的List界面还存在就返回true，否则返回false
     */
    private boolean removeOneFilePathView(){
        // id is the index of the last crumb; -1 means the root listing is showing, so Back is not
        // consumed.
        int id = mPathViewList.size()-1;
        if(id < 0){
            return false;
        } else if(id == 0){
            // Popping the only crumb returns to the storage root row and hides the path bar.
            removeAllPathView();
            return true;
        }else {
            mPathView.removeView(mPathViewList.get(id));
            mPathViewList.remove(id);
            // Once the last crumb is gone, the one before it becomes current, and its tagged File
            // is the folder that gets reloaded.
            View lastView = mPathViewList.get(id-1);
            File selectFile = (File)lastView.getTag();
            lastView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mPathView.invalidate();

            if(selectFile.isDirectory()){
                mFileListAdapter.selectDic(selectFile);
                mFileListAdapter.notifyDataSetChanged();
                //滚动文件列表
                ListViewPosition p = mPositions.get(id);
                LinearLayoutManager layoutManager = (LinearLayoutManager)mFileList.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(p.position, p.scrolledY);
                mPositions.remove(id);
            }
            return true;
        }
    }

    /**
     * 删除所有路径
     */
    private void removeAllPathView(){
        // Clears both lists together so they stay the same length, then returns the adapter to the
        // single storage-root row.
        filePathView.setVisibility(View.GONE);
        mPathView.removeAllViews();
        mPathViewList.clear();
        mPositions.clear();
        mFileListAdapter.setRootFileList(new File(ROOT_PATH));
        mFileListAdapter.notifyDataSetChanged();
    }

    /**
     * An inner class, so it reads the fragment's selection list and calls its add and remove
     * methods directly.
     */
    public class FileListAdapter extends RecyclerView.Adapter {
        private Context mContext;
        /**
         * Holds either the single root row or one folder's visible children, with folders first.
         */
        private List<File> filelist = new ArrayList<File>();
        private LayoutInflater mInflater;

        public FileListAdapter(Context context, File file) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            filelist.clear();
            filelist.add(file);
        }

        /**
         * Resets the list to one row, the given file itself, not its contents.
         */
        public void setRootFileList(File file) {
            filelist.clear();
            filelist.add(file);
        }
        /**
         * 此方法只能用于更新目录状态
         */
        public void selectDic(File file) {
            // A non-directory leaves the list unchanged; for a folder, getSonFileList returns a
            // new list that replaces the old one.
            if (file.isDirectory()) {
                filelist = FileUtil.getSonFileList(file);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.view_file_item,parent,false);
            FileViewHolder viewHolder = new FileViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FileViewHolder viewHolder = (FileViewHolder)holder;
            // Rows are bound again from filelist after each notifyDataSetChanged, so the select
            // icons follow the current state of mFilesHaveSelected.
            FileUtil.setFileImageView(filelist.get(position), viewHolder.imageView);
            viewHolder.fileNameView.setText(FileUtil.getFileName(mContext, filelist.get(position)));
            viewHolder.fileDesView.setText(FileUtil.getFileDescription(mContext, filelist.get(position)));
            //判断文件是否在已选的List中，在的话显示“取消”，否则显示“选择”
            if (isFileSeleted(filelist.get(position).getAbsolutePath())) {
                viewHolder.selectView.setImageResource(R.mipmap.transfer_item_option_selected);
            } else {
                viewHolder.selectView.setImageResource(R.mipmap.transfer_item_option_deselect);
            }
        }

        @Override
        public int getItemCount() {
            return filelist.size();
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            public BasicLazyLoadImageView imageView;
            public TextView fileNameView;
            public TextView fileDesView;
            public ImageView selectView;

            public FileViewHolder(View view) {
                super(view);
                // fileItemClickListener is a field initializer, which runs right after super(view)
                // and before this line, so it is already set here. The whole row and the select
                // button share it and are told apart by view id.
                view.setOnClickListener(fileItemClickListener);//整个item的点击
                imageView = (BasicLazyLoadImageView)view.findViewById(R.id.file_image);
                fileNameView = (TextView)view.findViewById(R.id.file_name);
                fileDesView = (TextView)view.findViewById(R.id.file_describe);
                selectView = (ImageView) view.findViewById(R.id.file_operate);
                //选择状态的点击
                view.findViewById(R.id.file_operate_button).setOnClickListener(fileItemClickListener);
            }

            private View.OnClickListener fileItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();//获取点击的位置索引
                    // A layout position can lag behind a list that selectDic has just replaced, so
                    // positions past the end are ignored.
                    if(position < filelist.size()) {
                        final File selectFile = filelist.get(position);
                        // A fresh FileInfo is enough for the lookup, because equality depends only
                        // on absolute path and type.
                        FileInfo fileInfo = new FileInfo(selectFile);
                        boolean isSelected = isFileSeleted(fileInfo);//记录文件是否被选
                        //若是图标和名称点击
                        int vId = v.getId();
                        // A row tap deselects a selected entry, opens an unselected folder, or
                        // selects an unselected file.
                        if (vId == R.id.file_content) {
                            if (isSelected) {
                                selectView.setImageResource(R.mipmap.transfer_item_option_deselect);
                                // Passing false also sends the removal on to the base class.
                                removeFileTransportableObject(fileInfo, false);
                            } else {
                                if(selectFile.isDirectory()) {
                                    //若是文件夹，就往下走
                                    mFileListAdapter.selectDic(selectFile);
                                    mFileListAdapter.notifyDataSetChanged();
                                    //在界面上添加路径按钮
                                    addOneFilePathView(selectFile);
                                    //将显示的文件名滚动到正确的位置
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted, so the scroll runs after the new crumb has
                                            // been laid out and can reach its right edge.
                                            scrollView.fullScroll(View.FOCUS_RIGHT);
                                        }
                                    });
                                } else if (selectFile.isFile()) {
                                    //若是文件，那么显示正确的按钮，并且将文件加入选择队列
                                    if (!isSelected) {
                                        selectView.setImageResource(R.mipmap.transfer_item_option_selected);
                                        addFileTransportableObject(fileInfo);
                                    }
                                }
                            }

                        } else if (vId == R.id.file_operate_button) {
                            // The select button toggles both files and folders, so this is the
                            // only tap that picks a folder; picking one clears the selected
                            // entries inside it.
                            if (isSelected) {
                                selectView.setImageResource(R.mipmap.transfer_item_option_deselect);
                                removeFileTransportableObject(fileInfo, false);
                            } else {
                                selectView.setImageResource(R.mipmap.transfer_item_option_selected);
                                addFileTransportableObject(fileInfo);
                            }
                        }
                    }
                   }
            };
        }
    }
}
