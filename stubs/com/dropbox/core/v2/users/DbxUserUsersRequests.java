/* Stand-in for the Dropbox SDK's DbxUserUsersRequests: the signed-in account, without a server. */
package com.dropbox.core.v2.users;

import com.dropbox.core.DbxException;

public class DbxUserUsersRequests {
	public FullAccount getCurrentAccount() throws DbxException {
		return new FullAccount();
	}
}
