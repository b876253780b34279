/* Stand-in for the Dropbox SDK's DbxClientV2: a client for an access token; every token reaches the same local folder. */
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;

public class DbxClientV2 extends DbxClientV2Base {
	public DbxClientV2(DbxRequestConfig requestConfig, String accessToken) {
	}
}
