/* Stand-in for the Dropbox SDK's FileMetadata: name, path, revision, size and time of a stored file. */
package com.dropbox.core.v2.files;

import java.util.Date;

public class FileMetadata {
	private final String name, pathLower, rev;
	private final long size;
	private final Date clientModified;

	public FileMetadata(String name, String pathLower, String rev, long size, Date clientModified) {
		this.name = name;
		this.pathLower = pathLower;
		this.rev = rev;
		this.size = size;
		this.clientModified = clientModified;
	}

	public String getName() {
		return name;
	}

	public String getPathLower() {
		return pathLower;
	}

	public String getRev() {
		return rev;
	}

	public long getSize() {
		return size;
	}

	public Date getClientModified() {
		return clientModified;
	}
}
