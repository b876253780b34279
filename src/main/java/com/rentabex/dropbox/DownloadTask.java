package com.rentabex.dropbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import p0.j_2;

/**
 * Downloads one remote file into the app cache directory off the UI thread. The callback runs on
 * the UI thread.
 */
class DownloadTask extends AsyncTask<j_2, Void, File> {

    private final g0.a_2 client;
    private final DownloadCallback callback;
    private final Context context;
    private Exception error;
    private String remotePath; // Only used in async download

    public interface DownloadCallback {
        void onSuccess(File localFile);
        void onError(Exception error);
    }

    DownloadTask(Context context, g0.a_2 client, String remotePath, DownloadCallback callback) {
        this.context = context;
        this.client = client;
        this.callback = callback;
        this.remotePath = remotePath;
    }

    /**
     * params[0] may be null, and then the entry is looked up from remotePath. Any exception is
     * stored in error and null is returned, which leads to onError.
     */
    protected File download(j_2... params) {
        j_2 entry = params[0];
        try {
            if(entry == null) {
                // Look up the remote entry when none was given
                entry = (j_2) client.b().c(remotePath).b().k();
            }

            File path = new File(context.getCacheDir().getAbsolutePath());
            File file = new File(path, entry.b());

            // If mkdirs fails, the error is recorded but the write still goes ahead. The callback
            // then gets onError even if the file was written.
            if(!path.exists()) {
                if (!path.mkdirs()) {
                    error = new RuntimeException("Unable to create directory: " + path);
                }
            } else if(!path.isDirectory()) {
                error = new IllegalStateException("Download path is not a directory: " + path);
                return null;
            }

            // Download the file.
            FileOutputStream outputStream = new FileOutputStream(file);
            client.b().a(entry.c(), entry.d())
                    .c(outputStream);

            // Tell android about the file
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
            return file;
        } catch (Exception exp) {
            error = exp;
        }
        return null;
    }

    /**
     * A stored error takes precedence. With no error, onSuccess is called with the result as it
     * is.
     */
    protected void deliverResult(File result) {
        super.onPostExecute(result);

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(result);
        }
    }

    @Override
    protected File doInBackground(j_2... params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(File result) {
        deliverResult(result);
    }
}
