/* Stand-in for the Dropbox SDK's DbxDownloader: one stored file (see DbxUserFilesRequests) and its metadata. */
package com.dropbox.core;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class DbxDownloader<R> {
	private final R result;
	private final File file;

	public DbxDownloader(R result, File file) {
		this.result = result;
		this.file = file;
	}

	public R getResult() {
		return result;
	}

	/** Copies the file's bytes to out, which stays open, and returns its metadata. */
	public R download(OutputStream out) throws DbxException, IOException {
		Files.copy(file.toPath(), out);
		return result;
	}

	public void close() {
	}
}
