package com.rentabex.dropbox;

import Y.j_2;

import android.os.AsyncTask;

/**
 * Fetches account details off the UI thread. The callback runs on the UI thread.
 */
class AccountInfoTask extends AsyncTask<Void, Void, u0.c_2> {

    private final g0.a_2 client;
    private final AccountInfoCallback callback;
    private Exception error;

    public interface AccountInfoCallback {
        void onSuccess(u0.c_2 account);
        void onError(Exception error);
    }

    AccountInfoTask(g0.a_2 client, AccountInfoCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /**
     * Only Y.j_2 is caught; it is stored in error and null is returned.
     */
    protected u0.c_2 fetchAccountInfo(Void... params) {
        try {
            return client.c().a();
        } catch (j_2 exp) {
            error = exp;
        }

        return null;
    }

    /**
     * onError when a fetch exception was stored, otherwise onSuccess with the fetched value.
     */
    protected void deliverResult(u0.c_2 result) {
        super.onPostExecute(result);

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(result);
        }
    }

    @Override
    protected u0.c_2 doInBackground(Void... params) {
        return fetchAccountInfo(params);
    }

    @Override
    protected void onPostExecute(u0.c_2 result) {
        deliverResult(result);
    }
}
