/*
 * Shows the currently selected transfer items in a dialog, each with its icon, title and size,
 * plus a count and total size. Removing one item or all of them calls the host
 * FileTransferMainActivity's removeFileTransportableObjectWithChild, then refreshes the adapter
 * and reruns updateFileSize, which sums sizes on a background task. The list comes from the
 * arguments Bundle and is never changed here, so the rows and totals change only if the host's
 * removal changes that same list.
 */
package com.nordelor.filetransfer.modules.main;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.utils.Utils;
import com.nordelor.filetransfer.utils.imageloader.widget.BasicLazyLoadImageView;

import java.util.ArrayList;

public class FileSelectedDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Stores the list in the arguments under data, so it is restored when the fragment is
     * recreated, and every item must therefore be Serializable.
     */
    public static FileSelectedDialogFragment newFileSelectedDialogFragment(ArrayList<FileTransportableObject> list) {
        FileSelectedDialogFragment frag = new FileSelectedDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", list);
        frag.setArguments(args);
        return frag;
    }

    private class FileSelectedAdapter extends BaseAdapter {

        ArrayList<FileTransportableObject> list;

        public FileSelectedAdapter(ArrayList<FileTransportableObject> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Placeholder results: getView reads the list by position directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FileTransportableObject fileTransportableObject = list.get(position);
            View root = convertView;
            // A recycled row is reused, so every view in it, including the remove listener, is
            // rebound below for the current position.
            if (root == null) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_file, parent, false);
            }
            BasicLazyLoadImageView image = (BasicLazyLoadImageView) root.findViewById(R.id.image);
            // Items without an image URI fall back to their default drawable. Photo, for example,
            // always returns a non-empty URI.
            if (TextUtils.isEmpty(fileTransportableObject.getImageUri())) {
                image.setImageResource(fileTransportableObject.getDefaultImage(), null);
            } else {
                image.requestDisplayURL(fileTransportableObject.getImageUri());
            }

            TextView title = (TextView) root.findViewById(R.id.title);


            ImageView remove = (ImageView)root.findViewById(R.id.img_x);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FileTransferMainActivity)getActivity()).removeFileTransportableObjectWithChild(fileTransportableObject);
                    // Refreshes the rows and recomputes the totals after the host has removed the
                    // item captured for this row.
                    notifyDataSetChanged();
                    updateFileSize(list);
                }
            });

            title.setText(fileTransportableObject.getTitle());
            TextView length = (TextView) root.findViewById(R.id.size);
            // Each row's size is read on the UI thread as it binds, while the total is summed in
            // the background.
            length.setText(Utils.getDisplayFileSize(fileTransportableObject.length()));

            return root;
        }

    }

    private TextView mTextInfo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unchecked cast back to the list type that the factory stored.
        final ArrayList<FileTransportableObject> list = (ArrayList<FileTransportableObject>) getArguments().getSerializable("data");
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside are ignored, so only the done button or an emptied list closes the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_selected_files);
        dialog.findViewById(R.id.done).setOnClickListener(this);
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        final FileSelectedAdapter adapter = new FileSelectedAdapter(list);
        listView.setAdapter(adapter);

        mTextInfo = (TextView) dialog.findViewById(R.id.info);
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Iterates over a copy so the removal can change the original list without
                // disturbing this loop.
                ArrayList<FileTransportableObject> copy = new ArrayList<>();
                copy.addAll(list);
                for (final FileTransportableObject f : copy) {
                    ((FileTransferMainActivity)getActivity()).removeFileTransportableObjectWithChild(f);
                }
                adapter.notifyDataSetChanged();
                updateFileSize(list);

            }
        });

        // The initial count and total are computed as soon as the dialog is built.
        updateFileSize(list);
        return dialog;
    }

    private void updateFileSize(final ArrayList<FileTransportableObject> list) {
        AsyncTask<Void, Void, Long> task = new AsyncTask<Void, Void, Long>() {

            @Override
            protected Long doInBackground(Void... params) {
                // Adds up every item's length off the UI thread, and an empty list gives 0.
                long length = 0;
                for (final FileTransportableObject f : list) {
                    length += f.length();
                }
                return length;
            }

            @Override
            protected void onPostExecute(Long length) {
                // The dialog may have been dismissed while the sizes were summed.
                if (!isAdded()) {
                    return;
                }
                // Fills the format with the item count and the formatted total, e.g. 3 items
                // adding up to 2048 bytes give 3 and the display string for 2048.
                mTextInfo.setText(String.format(getString(R.string.selected_files_info), list.size(), Utils.getDisplayFileSize(length)));
                // Once nothing is left selected, the dialog closes itself.
                if (list.size() == 0) {
                    dismiss();
                }

            }
        };
        task.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the done button is given this handler, so any click that arrives here dismisses the
        // dialog.
        dismiss();
    }
}
