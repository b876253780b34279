/*
 * Uploads one local file into a Dropbox folder on a background thread and reports the new file's
 * metadata to a callback. The remote path is the folder plus the local file's name, and an
 * existing remote file of that name is overwritten. upload always closes its input stream and
 * records a DbxException or IOException in the error field. deliverResult then reports the
 * recorded error, a null result or the metadata.
 */
package com.rentabex.dropbox;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

class UploadTask extends AsyncTask<String, Void, FileMetadata> {

    private final DbxClientV2 client;
    private final UploadCallback callback;
    private final Context context;
    private Exception error;

    public interface UploadCallback {
        void onSuccess(FileMetadata result);
        void onError(Exception error);
    }

    UploadTask(Context context, DbxClientV2 client, UploadCallback callback) {
        this.context = context;
        this.client = client;
        this.callback = callback;
    }

    protected FileMetadata upload(String... params) {
        // Expects two parameters, the local path and the remote folder; e.g. "" with a local
        // personal_finance.db uploads to "/personal_finance.db".
        String localUri = params[0];
        File localFile = new File(localUri);
        String remoteDir = params[1];
        String fileName = localFile.getName();

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(localFile);
            // OVERWRITE replaces a remote file with the same name instead of failing on the
            // conflict.
            return client.files()
                    .uploadBuilder(remoteDir + "/" + fileName)
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(inputStream);
        } catch (DbxException | IOException e) {
            error = e;
        } finally {
            // The stream is null when opening the local file failed; that IOException is already
            // recorded as the error.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    protected void deliverResult(FileMetadata result) {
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
    protected FileMetadata doInBackground(String... params) {
        return upload(params);
    }

    @Override
    protected void onPostExecute(FileMetadata result) {
        deliverResult(result);
    }

}
