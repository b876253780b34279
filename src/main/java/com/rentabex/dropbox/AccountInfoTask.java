/*
 * Fetches the linked Dropbox account on a background thread and reports it to a callback on the
 * main thread. doInBackground calls fetchAccountInfo, which records a DbxException in the error
 * field instead of throwing. onPostExecute hands off to deliverResult, which picks the callback by
 * that field.
 */
package com.rentabex.dropbox;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;

import android.os.AsyncTask;

class AccountInfoTask extends AsyncTask<Void, Void, FullAccount> {

    private final DbxClientV2 client;
    private final AccountInfoCallback callback;
    private Exception error;

    public interface AccountInfoCallback {
        void onSuccess(FullAccount account);
        void onError(Exception error);
    }

    AccountInfoTask(DbxClientV2 client, AccountInfoCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /**
     * Only DbxException is caught; it is stored in error and null is returned.
     */
    protected FullAccount fetchAccountInfo(Void... params) {
        try {
            return client.users().getCurrentAccount();
        } catch (DbxException exp) {
            error = exp;
        }

        return null;
    }

    protected void deliverResult(FullAccount result) {
        super.onPostExecute(result);

        // The error field, not a null result, decides the branch, so onSuccess receives the
        // account whenever no DbxException was recorded.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(result);
        }
    }

    @Override
    protected FullAccount doInBackground(Void... params) {
        return fetchAccountInfo(params);
    }

    @Override
    protected void onPostExecute(FullAccount result) {
        deliverResult(result);
    }
}
