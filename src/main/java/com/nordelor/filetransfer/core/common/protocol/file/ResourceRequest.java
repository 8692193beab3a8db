package com.nordelor.filetransfer.core.common.protocol.file;

/**
 * Framed request to the file server; resourceId is null for action_terminate.
 */
public class ResourceRequest {

    public String resourceId;

    public String action;

    public static ResourceRequest newResourceRequest(String id, String action) {
        ResourceRequest request = new ResourceRequest();
        request.resourceId = id;
        request.action = action;
        return request;
    }
}
