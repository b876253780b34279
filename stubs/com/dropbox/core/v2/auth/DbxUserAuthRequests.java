/* Stand-in for the Dropbox SDK's DbxUserAuthRequests: sign-in is not rebuilt, so a token has nothing to revoke. */
package com.dropbox.core.v2.auth;

import com.dropbox.core.DbxException;

public class DbxUserAuthRequests {
	public void tokenRevoke() throws DbxException {
	}
}
