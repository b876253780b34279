/* Stand-in for the Dropbox SDK's WriteMode: only OVERWRITE, the mode the app uploads with. */
package com.dropbox.core.v2.files;

public final class WriteMode {
	public static final WriteMode OVERWRITE = new WriteMode();

	private WriteMode() {
	}
}
