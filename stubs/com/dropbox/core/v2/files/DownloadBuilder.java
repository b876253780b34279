/* Stand-in for the Dropbox SDK's DownloadBuilder: the latest revision of a stored file (see DbxUserFilesRequests). */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;

public class DownloadBuilder {
	private final DbxUserFilesRequests files;
	private final String path;

	DownloadBuilder(DbxUserFilesRequests files, String path) {
		this.files = files;
		this.path = path;
	}

	public DbxDownloader<FileMetadata> start() throws DbxException {
		return files.download(path, null);
	}
}
