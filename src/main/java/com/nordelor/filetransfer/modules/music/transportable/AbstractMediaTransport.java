/*
 * Base for music-module transports: it stores a media-type tag that subclasses prefix to their
 * keys, and declares the key and parent-key contract.
 */
package com.nordelor.filetransfer.modules.music.transportable;

import com.nordelor.filetransfer.model.FileTransportableObject;

public abstract class AbstractMediaTransport extends FileTransportableObject
{
	private String mediaType;

	public AbstractMediaTransport(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaType() {
		return mediaType;
	}

	/**
	 * Keys take the shape "type-identifier", for example "album-42".
	 */
	public abstract String getKey();
	public abstract boolean isChildren();
	public abstract String getParentKey();
}
