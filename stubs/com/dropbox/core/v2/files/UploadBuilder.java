/* Stand-in for the Dropbox SDK's UploadBuilder: stores the bytes under the path in the local folder (see DbxUserFilesRequests). */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadBuilder {
	private final String path;

	UploadBuilder(String path) {
		this.path = path;
	}

	/** OVERWRITE is the only mode here: an upload replaces the file at its path. */
	public UploadBuilder withMode(WriteMode mode) {
		return this;
	}

	/** Reads in to its end, which stays open, and returns the stored file's metadata. */
	public FileMetadata uploadAndFinish(InputStream in) throws DbxException, IOException {
		File f = DbxUserFilesRequests.file(path);
		f.getParentFile().mkdirs();
		Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return DbxUserFilesRequests.metadata(path);
	}
}
