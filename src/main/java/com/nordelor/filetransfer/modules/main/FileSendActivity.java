/*
 * Lets the user find nearby devices by Wi-Fi scan, pick files and send them through a bound
 * FileTransferService. onCreate binds the service and starts a scan, and the scan results fill the
 * device list; a pick result switches the same ListView to a file list. Sending walks the picked
 * paths, expands folders recursively into FileEntity items, and wraps them in one request message
 * with the local profile name and portrait and the client's file server port. The service
 * reference set by the connection callback is shared state that every send checks first, and the
 * scan stops when a row is tapped or the activity is destroyed.
 */
package com.nordelor.filetransfer.modules.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;
import com.nordelor.filetransfer.core.common.protocol.file.FileEntity;
import com.nordelor.filetransfer.core.common.protocol.message.FileTransferRequestMessage;
import com.nordelor.filetransfer.core.common.protocol.message.ProfileMessage;
import com.nordelor.filetransfer.core.common.protocol.message.TextMessage;
import com.nordelor.filetransfer.core.sender.FilePicActivity;
import com.nordelor.filetransfer.core.service.FileTransferService;
import com.nordelor.filetransfer.core.wifi.WifiClientManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One ListView shows either nearby devices or picked files, depending on which adapter is set on
 * it at the moment.
 */
public class FileSendActivity extends FileTransferBaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{
    private ListView mListView;
    private DeviceAdapter mDeviceAdapter;
    /**
     * Its list is the source for sendFiles. It stays empty until a pick result arrives, so sending
     * before then builds a request with no entities.
     */
    private FileAdapter mFileAdapter;

    private FileTransferService mFileTransferService;
    /**
     * Holds the result of bindService and is set again on connect; onDestroy reads it to decide
     * whether to unbind.
     */
    private boolean mIsBind;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIsBind = true;
            // The service reference is only non-null between connect and disconnect, which is why
            // sendFiles and sendProfile check it before use.
            mFileTransferService = ((FileTransferService.ServiceBinder)service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFileTransferService = null;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_file_send);

        mListView=(ListView)findViewById(R.id.listView);
        mDeviceAdapter = new DeviceAdapter();
        mFileAdapter = new FileAdapter();
        mListView.setAdapter(mDeviceAdapter);
        mListView.setOnItemClickListener(this);

        Intent intent = new Intent(this ,FileTransferService.class);
        // BIND_AUTO_CREATE starts the service if needed, but the service reference arrives later
        // through onServiceConnected on the main thread, not here.
        mIsBind = bindService(intent ,mServiceConnection , Context.BIND_AUTO_CREATE);

        scanRemoteDevice();
        findViewById(R.id.send_files).setOnClickListener(this);
        findViewById(R.id.send_proflie).setOnClickListener(this);
        findViewById(R.id.pick_file).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbind whenever bindService succeeded, also before onServiceConnected or after
        // onServiceDisconnected: the binding stays registered until it is unbound.
        if (mIsBind) {
            unbindService(mServiceConnection);
        }

        WifiClientManager.get(this.getApplicationContext()).stopScan();
    }

    /**
     * Each discovery callback replaces the whole device list with the latest batch of scan
     * results.
     */
    private void scanRemoteDevice(){
        WifiClientManager wifiClientManager = WifiClientManager.get(this.getApplicationContext());
        wifiClientManager.setOnPairDeviceDiscoveryListener(new WifiClientManager.OnPairDeviceDiscoveryListener() {
            @Override
            public void onDeviceDiscovery(List<ScanResult> scanResults) {
                mDeviceAdapter.setScanResult(scanResults);
            }
        });
        wifiClientManager.startScan();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping any row only stops the scan, and the tapped item is not read. A tap still stops
        // the scan while the file list is showing.
        WifiClientManager.get(this.getApplicationContext()).stopScan();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_proflie) {
            sendProfile();
        } else if (id == R.id.send_files) {
            sendFiles();
        }else if (id == R.id.pick_file){
            pickFiles();
        }
    }

    private void sendFiles() {
        // Nothing can be sent before the service is bound and connected to a device.
        if (mFileTransferService == null || mFileTransferService.getFileTransportClient() == null)
            return;
        // Reads the adapter's list directly, so the paths sent are exactly the ones last set from
        // a pick result.
        List<String> filePathList = mFileAdapter.mFileList;
        ArrayList<FileEntity> fileEntities = new ArrayList<>();
        for (String filePath : filePathList) {
            File file = new File(filePath);
            if (file.isDirectory()) {
                /*
                如果是文件夹我们需要遍历出该文件夹下面所有文件
                 */
                buildFileEntities(file , file , fileEntities);
            } else {
                /*
                如果是文件要生成一个顶层的relative path
                 */
                buildFileEntities(file , null , fileEntities);

            }
        }
        // The sender's name and portrait come from the stored user defaults and go into the
        // request together with the file server port reported by the transport client.
        ProfileMessage profileMessage = ProfileMessage.fromUserDefault();
        FileTransferRequestMessage fileTransferRequestMessage = new FileTransferRequestMessage(fileEntities,mFileTransferService.getFileTransportClient().getFileServerPort()
                ,profileMessage.name,profileMessage.portrait);
        mFileTransferService.sendMessage(fileTransferRequestMessage);
    }

    /**
     * Adds one FileEntity for each regular file under file, recursing depth first. The parent
     * argument is passed unchanged on the way down, so every file inside one picked folder is tied
     * to that folder. For example, picking folder A that holds x.txt and B/y.txt gives two
     * entities, both with parent A, and picking a lone file z.txt gives one entity with a null
     * parent. A missing path adds nothing.
     */
    private void buildFileEntities(File file, File parent,List<FileEntity> entities) {
        if (file == null || !file.exists())
            return;
        if (file.isDirectory()) {
            // listFiles returns null when the folder cannot be listed, and that folder is then
            // skipped rather than failing the whole send.
            File[] files = file.listFiles();
            if (files == null)
                return;
            for (File f : files) {
                buildFileEntities(f , parent ,entities);
            }
        } else {
            entities.add(FileEntity.createFileEntity(file, parent));
        }
    }

    private void pickFiles(){
        Intent intent = new Intent(this,FilePicActivity.class);
        // onActivityResult matches request code 1000 to recognise the result of this pick.
        startActivityForResult(intent,1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            // The picker returns its paths under the "filePath" extra, and a null list empties the
            // file list through setFiles.
            ArrayList<String> filePathList = data.getStringArrayListExtra("filePath");
            // Swapping adapters hides the device list. Later scan results still update the device
            // adapter but stay off screen.
            mListView.setAdapter(mFileAdapter);
            mFileAdapter.setFiles(filePathList);
        }
    }

    private void sendProfile(){
        // This button sends a fixed text message, and it is dropped while the service is not
        // bound or not connected to a device.
        TextMessage textMessage = new TextMessage("hello world");
        if (mFileTransferService != null && mFileTransferService.getFileTransportClient() != null)
            mFileTransferService.sendMessage(textMessage);
    }

    /**
     * Shows each scan result's SSID above its BSSID.
     */
    private class DeviceAdapter extends BaseAdapter{
        List<ScanResult> mRemoteFileServerList = new ArrayList<>();

        @Override
        public int getCount() {
            return mRemoteFileServerList.size();
        }

        @Override
        public ScanResult getItem(int position) {
            return mRemoteFileServerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled: a view is inflated only when none is offered for reuse, and
                // its texts are overwritten either way.
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            TextView text1 = (TextView)convertView.findViewById(android.R.id.text1);
            TextView text2 = (TextView)convertView.findViewById(android.R.id.text2);

            text1.setText(mRemoteFileServerList.get(position).SSID);
            text2.setText(mRemoteFileServerList.get(position).BSSID);
            return convertView;
        }

        /**
         * The list is cleared first so that a null result shows an empty list, and
         * notifyDataSetChanged makes the ListView redraw.
         */
        public void setScanResult(List<ScanResult> scanResults) {
            mRemoteFileServerList.clear();
            if (scanResults != null) {
                mRemoteFileServerList.addAll(scanResults);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Shows each picked path on the first line of a two-line row.
     */
    private class FileAdapter extends BaseAdapter {
        List<String> mFileList = new ArrayList<>();

        @Override
        public int getCount() {
            return mFileList.size();
        }

        @Override
        public String getItem(int position) {
            return mFileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }

            TextView text1 = (TextView)convertView.findViewById(android.R.id.text1);
            TextView text2 = (TextView)convertView.findViewById(android.R.id.text2);

            text1.setText(mFileList.get(position));
            return convertView;
        }

        /**
         * Copies the given paths, so later changes to the caller's list do not reach the adapter;
         * a null argument just clears it.
         */
        public void setFiles(List<String> filePath) {
            mFileList.clear();
            if (filePath != null) {
                mFileList.addAll(filePath);
            }
            notifyDataSetChanged();
        }
    }
}
