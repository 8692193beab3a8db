package com.nordelor.filetransfer.core.common.protocol.file;

import com.nordelor.filetransfer.core.sender.ResourceManager;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class FileEntity implements Serializable {

    @SerializedName("path")
    public String path;

    @SerializedName("fileName")
    public String fileName;

    @SerializedName("size")
    public long size;

    @SerializedName("crc32")
    public long crc32;

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public int type;


    @SerializedName("isFolder")
    public boolean isFolder;

    public static FileEntity fromFileTransportableObject(FileTransportableObject obj) {
        FileEntity entity = new FileEntity();
        entity.fileName = obj.getTitle();
        entity.id = UUID.randomUUID().toString();
        entity.isFolder = obj.isFolder();
        entity.size = obj.length();
        entity.type = obj.getType();
        // Only the bare file name is kept, so the receiver places this entry directly under its
        // root folder.
        entity.path = obj.getFile().getName();
        return entity;
    }

    /**
     * Missing keys fall back to org.json defaults: 0 for numbers, false for isFolder.
     */
    public static FileEntity fromJSON(JSONObject json) {
        FileEntity entity = new FileEntity();
        entity.path = json.optString("path");
        entity.fileName = json.optString("fileName");
        entity.size = json.optLong("size");
        entity.crc32 = json.optLong("crc32");
        entity.id = json.optString("id");
        entity.type = json.optInt("type");
        entity.isFolder = json.optBoolean("isFolder", false);
        return entity;
    }

    /**
     * Each call draws a new random id and caches id to absolute path, so listing the same file
     * twice yields two distinct, separately fetchable ids.
     */
    public static FileEntity createFileEntity(File file, File root) {
        FileEntity entity = new FileEntity();
        entity.fileName = file.getName();
        if (root == null) {
            entity.path = file.getName();
        } else {
            entity.path = file.getAbsolutePath().substring(root.getAbsoluteFile().getParent().length());
        }
        entity.size = file.length();
        entity.id = UUID.randomUUID().toString();
        ResourceManager.get().cacheFilePath(entity.id, file.getAbsolutePath());
        return entity;
    }

    public static FileEntity createFileEntity(File file) {
        return createFileEntity(file, null);
    }

    /**
     * A directory becomes a flat list of its files only; folders get no entity of their own.
     */
    public static List<FileEntity> createFileEntityList(File file) {
        List<FileEntity> entities;
        if (file.isDirectory()) {
            entities = createFileEntityList(file, file);
        } else {
            entities = new ArrayList<>();
            entities.add(createFileEntity(file));
        }
        return entities;
    }

    private static List<FileEntity> createFileEntityList(File file, File root) {
        List<FileEntity> entities = new ArrayList<>();
        File[] files = file.listFiles();
        // listFiles returns null for unreadable directories; these contribute nothing.
        if (files == null) {
            return entities;
        }
        for (File child : files) {
            // Hidden entries starting with "." are skipped, including whole hidden folders.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                List<FileEntity> fileEntities = createFileEntityList(child, root);
                entities.addAll(fileEntities);
            } else {
                entities.add(createFileEntity(child, root));
            }
        }
        return entities;
    }

}
