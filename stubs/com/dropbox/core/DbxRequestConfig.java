/* Stand-in for the Dropbox SDK's DbxRequestConfig: names the app to the service, which the stand-in does not need. */
package com.dropbox.core;

public class DbxRequestConfig {
	public DbxRequestConfig(String clientIdentifier) {
	}
}
