package com.nordelor.filetransfer.core.common.protocol.message;

import com.nordelor.filetransfer.core.common.protocol.file.FileEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Type 2 message announcing files offered for transfer, with the sender's name and portrait.
 */
public class FileTransferRequestMessage extends Message implements Serializable {

    public int port;

    public String portrait;

    public String name;

    public ArrayList<FileEntity> fileEntityList;

    public FileTransferRequestMessage(List<FileEntity> entities, int port, String name, String portrait) {
        // Must run first: it creates fileEntityList, which addAll below would otherwise hit as
        // null.
        this();
        this.port = port;
        this.fileEntityList.addAll(entities);
        this.portrait = portrait;
        this.name = name;
    }

    public FileTransferRequestMessage() {
        this.type = 2;
        this.fileEntityList = new ArrayList<>();
    }

    /**
     * Appends to the current list rather than replacing it; array items that are not objects are
     * skipped. type and from are not read here.
     */
    public void loadWithJson(JSONObject json) {
        JSONArray array = json.optJSONArray("fileEntityList");
        this.port = json.optInt("port");
        this.portrait = json.optString("portrait");
        this.name = json.optString("name");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject entityJson = array.optJSONObject(i);
                if (entityJson != null) {
                    FileEntity entity = FileEntity.fromJSON(entityJson);
                    this.fileEntityList.add(entity);
                }
            }
        }
    }

}
