package com.rentabex.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Holds the client for the stored access token; init runs on every resume of a linked screen.
 */
public class DropboxClientFactory {

    private static DbxClientV2 client;

    public static void init(String accessToken) {
        client = new DbxClientV2(new DbxRequestConfig("rentabex"), accessToken);
    }

    public static DbxClientV2 getClient() {
        return client;
    }
}
