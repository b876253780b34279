package com.rentabex.dropbox;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import p0.C_2;
import p0.j_2;

/**
 * params[0] is the local file path and params[1] the remote directory. The remote path is the
 * directory, "/" and the local name, e.g. "/backup" and "a/MY_PORTFOLIO_TITLES.xml" give
 * "/backup/MY_PORTFOLIO_TITLES.xml".
 */
class UploadTask extends AsyncTask<String, Void, j_2> {

    private final g0.a_2 client;
    private final UploadCallback callback;
    private final Context context;
    private Exception error;

    public interface UploadCallback {
        void onSuccess(j_2 result);
        void onError(Exception error);
    }

    UploadTask(Context context, g0.a_2 client, UploadCallback callback) {
        this.context = context;
        this.client = client;
        this.callback = callback;
    }

    protected j_2 upload(String... params) {
        String localUri = params[0];
        File localFile = new File(localUri);
        String remoteDir = params[1];
        String fileName = localFile.getName();

        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(localFile);
            return (j_2) client.b()
                    .e(remoteDir + "/" + fileName)
                    .d(C_2.d)
                    .b(inputStream);
        } catch (Y.j_2 | IOException e) {
            error = e;
        }
        return null;
    }

    /**
     * A stored error gives onError(error), and a null result with no error gives onError(null), so
     * callbacks must accept a null exception.
     */
    protected void deliverResult(j_2 result) {
        super.onPostExecute(result);

        if (error != null ) {
            callback.onError(error);
        } else if (result == null) {
            callback.onError(null);
        } else {
            callback.onSuccess(result);
        }
    }

    @Override
    protected j_2 doInBackground(String... params) {
        return upload(params);
    }

    @Override
    protected void onPostExecute(j_2 result) {
        deliverResult(result);
    }

}
