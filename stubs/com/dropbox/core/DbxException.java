/* Stand-in for the Dropbox SDK's DbxException: the error of a call that fails. */
package com.dropbox.core;

public class DbxException extends Exception {
	public DbxException(String message) {
		super(message);
	}
}
