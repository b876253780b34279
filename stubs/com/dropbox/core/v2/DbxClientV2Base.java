/* Stand-in for the Dropbox SDK's DbxClientV2Base: the auth, files and users requests the app makes, answered on this machine. */
package com.dropbox.core.v2;

import com.dropbox.core.v2.auth.DbxUserAuthRequests;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.users.DbxUserUsersRequests;

public class DbxClientV2Base {
	private final DbxUserAuthRequests auth = new DbxUserAuthRequests();
	private final DbxUserFilesRequests files = new DbxUserFilesRequests();
	private final DbxUserUsersRequests users = new DbxUserUsersRequests();

	public DbxUserAuthRequests auth() {
		return auth;
	}

	public DbxUserFilesRequests files() {
		return files;
	}

	public DbxUserUsersRequests users() {
		return users;
	}
}
