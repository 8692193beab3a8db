package com.nordelor.filetransfer.core.common.protocol.file;

import java.util.List;

/**
 * Reply header to a ResourceRequest; fileEntities is read only for action_get_resource, length
 * only for thumbnails.
 */
public class ResourceResponse {

    //the length of resource
    public long length;

    public String requestAction;

    public int defaultResource;

    public List<FileEntity> fileEntities;

    public static ResourceResponse newResourceResponse(String requestAction, long length) {
        ResourceResponse response = new ResourceResponse();
        response.requestAction = requestAction;
        response.length = length;
        return response;
    }
}
