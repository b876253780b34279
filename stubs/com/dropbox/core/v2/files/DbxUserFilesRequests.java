/* Stand-in for the Dropbox SDK's DbxUserFilesRequests: keeps the account's files in a local folder instead of Dropbox's
   servers, the folder named by the system property dropbox.stub.folder, else "dropbox" in the temporary folder. */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class DbxUserFilesRequests {
	/** The stored file at path; names match whatever their case, as on Dropbox. */
	static File file(String path) {
		File root = new File(System.getProperty("dropbox.stub.folder", new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath()));
		File f = new File(root, path);
		File[] same = f.getParentFile().listFiles((dir, name) -> name.equalsIgnoreCase(f.getName()));
		return same != null && same.length > 0 ? same[0] : f;
	}

	static FileMetadata metadata(String path) throws DbxException {
		File f = file(path);
		if (!f.isFile())
			throw new DbxException("path/not_found/: " + path);
		return new FileMetadata(f.getName(), path.toLowerCase(Locale.ROOT), Long.toHexString(f.lastModified()), f.length(), new Date(f.lastModified()));
	}

	public DownloadBuilder downloadBuilder(String path) {
		return new DownloadBuilder(this, path);
	}

	/** The file at path, if rev is still its revision. */
	public DbxDownloader<FileMetadata> download(String path, String rev) throws DbxException {
		FileMetadata metadata = metadata(path);
		if (rev != null && !rev.equals(metadata.getRev()))
			throw new DbxException("path/not_found/: " + path + " at revision " + rev);
		return new DbxDownloader<FileMetadata>(metadata, file(path));
	}

	public UploadBuilder uploadBuilder(String path) {
		return new UploadBuilder(path);
	}
}
