/*
 * Downloads one Dropbox file into the app's cache directory on a background thread and reports the
 * local File to a callback. When no metadata is passed, the task first opens a download of
 * remotePath only to read its metadata, then downloads by that entry's lower-case path and
 * revision. Exceptions are stored in the error field, and deliverResult chooses onError or
 * onSuccess from it on the main thread.
 */
package com.rentabex.dropbox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

class DownloadTask extends AsyncTask<FileMetadata, Void, File> {

    private final DbxClientV2 client;
    private final DownloadCallback callback;
    private final Context context;
    private Exception error;
    private String remotePath; // Only used in async download

    public interface DownloadCallback {
        void onSuccess(File localFile);
        void onError(Exception error);
    }

    DownloadTask(Context context, DbxClientV2 client, String remotePath, DownloadCallback callback) {
        this.context = context;
        this.client = client;
        this.callback = callback;
        this.remotePath = remotePath;
    }

    protected File download(FileMetadata... params) {
        // Exactly one metadata argument is read; a null element, as sent by execute with a null
        // file, triggers the lookup by remotePath.
        FileMetadata entry = params[0];
        try {
            if(entry == null) {
                // Look up the remote entry when none was given
                DbxDownloader<FileMetadata> downloader = client.files().downloadBuilder(remotePath).start();
                try {
                    entry = downloader.getResult();
                } finally {
                    // Closing the downloader ends that first request after its metadata is read;
                    // the content is fetched again below.
                    downloader.close();
                }
            }

            File path = new File(context.getCacheDir().getAbsolutePath());
            // The local file takes the remote entry's name, so a second download of the same name
            // replaces the earlier cached copy.
            File file = new File(path, entry.getName());

            if(!path.exists()) {
                if (!path.mkdirs()) {
                    error = new RuntimeException("Unable to create directory: " + path);
                }
            } else if(!path.isDirectory()) {
                // A cache path that exists but is not a directory ends the task with this recorded
                // error and a null result.
                error = new IllegalStateException("Download path is not a directory: " + path);
                return null;
            }

            // Download the file.
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // Passing the revision from the metadata downloads exactly the version that was
                // looked up, even if the remote file changes in between.
                client.files().download(entry.getPathLower(), entry.getRev())
                        .download(outputStream);
            } finally {
                outputStream.close();
            }

            // Tell android about the file
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The media scanner broadcast registers the new file with Android, as the note above
            // says.
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
            return file;
        } catch (Exception exp) {
            // Any failure here, including a failed lookup or write, is recorded for deliverResult
            // and gives a null result.
            error = exp;
        }
        return null;
    }

    protected void deliverResult(File result) {
        super.onPostExecute(result);

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(result);
        }
    }

    @Override
    protected File doInBackground(FileMetadata... params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(File result) {
        deliverResult(result);
    }
}
