/*
 * Process-wide, lazily created registry that maps resource ids to their transportable objects and
 * to file paths. FileSenderManager uses it to resolve the ids in incoming requests.
 */
package com.nordelor.filetransfer.core.sender;

import com.nordelor.filetransfer.model.FileTransportableObject;

import java.util.HashMap;

public class ResourceManager {


    private static ResourceManager INSTANCE = null;


    private HashMap<String, FileTransportableObject> mResourceMap;

    private HashMap<String, String> mFilePathMap;

    public synchronized static ResourceManager get() {
        if (INSTANCE == null) {
            INSTANCE = new ResourceManager();
        }
        return INSTANCE;
    }

    private ResourceManager() {
        mResourceMap = new HashMap<>();
        mFilePathMap = new HashMap<>();
    }


    public FileTransportableObject getFileTransportableObject(String id) {

        // Gives the same result as a plain get: an unknown id returns null.
        if (!mResourceMap.containsKey(id)) {
            return null;
        }

        return mResourceMap.get(id);
    }


    public void cacheFileTransportableObject(String id, FileTransportableObject object) {
        mResourceMap.put(id, object);
        // Also stamps the id onto the object, so the object and its key agree.
        object.id = id;
    }

    public String getFilePath(String id) {
        return mFilePathMap.get(id);
    }

    public void cacheFilePath(String id, String path) {
        mFilePathMap.put(id, path);
    }


}
