/*
 * Shows the non-hidden entries at the root of external storage as a tappable list, lets the user
 * toggle any number of them, and returns their absolute paths to the calling activity. onCreate
 * binds the adapter and fills it once. Each row tap flips that position in the adapter's selection
 * set, and the send button turns the set into the result intent and finishes.
 */
package com.nordelor.filetransfer.core.sender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;

public class FilePicActivity extends FileTransferBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FileListAdapter mFileListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        ListView list = (ListView) findViewById(R.id.list);
        mFileListAdapter = new FileListAdapter();
        list.setAdapter(mFileListAdapter);
        list.setOnItemClickListener(this);

        // The adapter must be attached first, because loading writes straight into its array and
        // asks it to redraw.
        loadFileList();

        findViewById(R.id.send).setOnClickListener(this);

    }

    private void loadFileList() {
        File fileDir = Environment.getExternalStorageDirectory();
        // The filter looks only at the name, so directories are listed alongside files. listFiles
        // can return null, which getCount treats as an empty list.
        File[] fileList = fileDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return !filename.startsWith(".");
            }
        });

        mFileListAdapter.mFileList = fileList;
        mFileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mFileListAdapter.toggleSelection(position);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.send) {
            onDone();
        }
    }

    private void onDone() {

        ArrayList<String> selectedPath = new ArrayList<>();
        // Paths come out in HashSet iteration order, not in the order rows were tapped. With
        // nothing selected, the caller still gets RESULT_OK and an empty list.
        for (int position : mFileListAdapter.mSelectedPositions) {
            selectedPath.add(mFileListAdapter.getItem(position).getAbsolutePath());
        }

        Intent data = new Intent();
        // The list is stored under "filePath" through the Serializable overload of putExtra.
        data.putExtra("filePath", selectedPath);
        setResult(Activity.RESULT_OK, data);
        finish();

    }

    private class FileListAdapter extends BaseAdapter {

        File[] mFileList;
        /**
         * Selection is kept by row position, so it only matches the rows while mFileList is not
         * replaced.
         */
        HashSet<Integer> mSelectedPositions = new HashSet<Integer>();

        /**
         * Adds the position if it is absent and removes it if present; the redraw afterwards
         * updates the highlight.
         */
        void toggleSelection(int position) {
            if (mSelectedPositions.contains(position)) {
                mSelectedPositions.remove(position);
            } else {
                mSelectedPositions.add(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFileList == null ? 0 : mFileList.length;
        }

        @Override
        public File getItem(int position) {
            return mFileList[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            TextView text1 = (TextView) view.findViewById(android.R.id.text1);
            TextView text2 = (TextView) view.findViewById(android.R.id.text2);

            File file = mFileList[position];

            text1.setText(file.getName());
            text2.setText(file.getAbsolutePath());

            // Recycled rows keep the previous row's colour, so the background is set on both
            // branches.
            if (mSelectedPositions.contains(position)) {
                view.setBackgroundColor(Color.MAGENTA);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            return view;
        }
    }
}
