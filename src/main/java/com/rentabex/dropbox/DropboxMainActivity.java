/*
 * Screen that links or unlinks Dropbox and copies two files both ways: the portfolio titles
 * preferences XML and the finance database. onCreate wires three buttons, and onResume, after the
 * base class has handled the token, shows the link state. Upload and download clicks each start
 * one task per file, each with its own spinner dialog and callback. Downloads land in the cache
 * directory and are then renamed over the local preferences file or the database.
 */
package com.rentabex.dropbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2Base;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.users.FullAccount;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import java.io.File;
import java.text.DateFormat;

public class DropboxMainActivity extends DropboxBaseActivity {

    /**
     * Android stores the "MY_PORTFOLIO_TITLES" preferences as this XML file inside the
     * shared_prefs folder, which is what gets synced.
     */
    public static String titlesFileName = "MY_PORTFOLIO_TITLES.xml";
    /**
     * The app's shared preferences folder, set in onCreate. Downloaded files other than the
     * database are moved into it under their own names.
     */
    public static String prefsDirectory;
    /**
     * Empty, so remote paths become "/" plus the file name, the root of the Dropbox folder the app
     * can reach.
     */
    public static String remoteDirectory = "";

    public static String databaseFileName = "personal_finance.db";

    private Button connectButton;
    private LinearLayout linkedLayout;
    private TextView statusText;
    private Button downloadButton;
    private Button uploadButton;

    /**
     * Holds the activity for the anonymous click listener, where "this" is the listener.
     */
    private Context con = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.v2_activity_dropboxmain);
        // Set on every create; uploads and downloads build paths from it, so they rely on onCreate
        // having run.
        prefsDirectory = getApplicationInfo().dataDir + "/shared_prefs";
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        connectButton = (Button) findViewById(R.id.buttonConnect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When not linked, the click only passes the need-link message to Auth.startOAuth2Authentication.
                if (!isLinked()) {
                    Auth.startOAuth2Authentication(con, getString(R.string.dropbox_need_link));
                } else {
                    SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    // Unlinking removes the stored token first, so isLinked is false from here on
                    // whatever the revoke call does.
                    edit.remove("access-token");
                    edit.apply();
                    edit.commit();

                    DbxClientV2Base client = DropboxClientFactory.getClient();
                    try {

                        // Allowing all operations on this thread lets the blocking token revoke
                        // run on the main thread without a strict-mode violation.
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                .permitAll()
                                .build();
                        StrictMode.setThreadPolicy(policy);
                        client.auth().tokenRevoke();
                        // After a successful revoke the process ends, so the UI reset below runs
                        // only when revoking threw.
                        System.exit(0);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    connectButton.setText(R.string.dropbox_link);
                    linkedLayout.setVisibility(View.GONE);
                    statusText.setText(R.string.dropbox_not_linked);
                }
            }
        });

        // These views are looked up after the connect listener is set, which works because the
        // listener only runs on a later click.
        linkedLayout = (LinearLayout) findViewById(R.id.linkedLayout);
        statusText = (TextView) findViewById(R.id.textViewStatus);

        uploadButton = (Button) findViewById(R.id.buttonUpload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Upload the local titles file and database
                String fileName = prefsDirectory + "/" + titlesFileName;
                startUpload(DropboxMainActivity.this, fileName);
                startUpload(DropboxMainActivity.this, getDatabasePath(databaseFileName).getPath());
            }
        });

        downloadButton = (Button) findViewById(R.id.buttonDownload);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Download the remote titles file and database
                String remoteFileName = remoteDirectory + "/" + titlesFileName;
                // A null metadata argument makes DownloadTask resolve the remote entry from this
                // path itself.
                startDownload(DropboxMainActivity.this, null, remoteFileName);

                remoteFileName = remoteDirectory + "/" + databaseFileName;
                startDownload(DropboxMainActivity.this, null, remoteFileName);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after super.onResume, so a token just saved from a finished OAuth flow already
        // counts as linked here.
        if (isLinked()) {
            connectButton.setText(R.string.dropbox_unlink);
            linkedLayout.setVisibility(View.VISIBLE);
            statusText.setText(R.string.dropbox_linked);
        }
        else {
            connectButton.setText(R.string.dropbox_link);
            linkedLayout.setVisibility(View.GONE);
            statusText.setText(R.string.dropbox_not_linked);
        }
    }

    /**
     * A null file makes the task look up remoteFileName. On success the cached file is renamed
     * to the database's path or into prefsDirectory. A toast shows only if the rename worked, and a
     * null result just closes the dialog.
     */
    private void downloadFile(FileMetadata file, String remoteFileName) {
        // The dialog cannot be cancelled, so it stays until one of the callbacks below dismisses
        // it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setMessage("Downloading");
        pd.show();
        DownloadTask download = new DownloadTask(this, DropboxClientFactory.getClient(), remoteFileName,
                new DownloadTask.DownloadCallback() {

                    @Override
                    public void onSuccess(File result) {
                        // Close progress dialog
                        pd.dismiss();

                        if (result != null) {
                            // The name picks the target: "personal_finance.db" moves to
                            // getDatabasePath, and "MY_PORTFOLIO_TITLES.xml" moves to
                            // prefsDirectory under the same name. A failed rename leaves the file
                            // in the cache and shows no toast.
                            boolean res = result.renameTo(databaseFileName.equals(result.getName())
                                    ? getDatabasePath(databaseFileName)
                                    : new File(prefsDirectory + "/" + result.getName()));
                            // Re-open the preferences in multi-process mode after the file was replaced
                            getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_MULTI_PROCESS);
                            if (res) {
                                Toast.makeText(DropboxMainActivity.this, "Download successfully!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        pd.dismiss();
                        Toast.makeText(DropboxMainActivity.this, "An error has occurred",
                                Toast.LENGTH_SHORT).show();
                    }
                });
        download.execute(file);
    }

    private void uploadFile(String fileName) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setMessage("Uploading");
        pd.show();
        UploadTask upload = new UploadTask(this, DropboxClientFactory.getClient(),
                new UploadTask.UploadCallback() {

                    @Override
                    public void onSuccess(FileMetadata result) {
                        // Close progress dialog
                        pd.dismiss();

                        // The toast reports the uploaded name, its size in bytes and the
                        // client-modified time, formatted with the device's default date-time
                        // style.
                        String text = result.getName() + " size "
                                + result.getSize() + " modified " +
                                DateFormat.getDateTimeInstance().format(result.getClientModified());
                        Toast.makeText(DropboxMainActivity.this, text, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onError(Exception e) {
                        pd.dismiss();
                        e.printStackTrace();
                        Toast.makeText(DropboxMainActivity.this, "An error has occurred",
                                Toast.LENGTH_SHORT).show();
                    }
                });
        // UploadTask reads these as params[0], the local path, and params[1], the remote folder.
        upload.execute(fileName, remoteDirectory);
    }

    @Override
    protected void loadAccountInfo() {
        // The account is fetched only to run a call with the new client; a success is ignored and
        // a failure is only logged.
        new AccountInfoTask(DropboxClientFactory.getClient(), new AccountInfoTask.AccountInfoCallback() {

            @Override
            public void onSuccess(FullAccount account) {
            }

            @Override
            public void onError(Exception e) {
                Log.e(getClass().getName(), "Failed to get account details.", e);
            }
        }).execute();
    }

    /**
     * Package-level static helpers give other classes in this package access to the private upload
     * and download methods and the screen's views.
     */
    static void startDownload(DropboxMainActivity activity, FileMetadata file,
                              String remoteFileName) {
        activity.downloadFile(file, remoteFileName);
    }

    static void startUpload(DropboxMainActivity activity,
                            String fileName) {
        activity.uploadFile(fileName);
    }

    static Button getConnectButton(DropboxMainActivity activity) {
        return activity.connectButton;
    }

    static LinearLayout getLinkedLayout(DropboxMainActivity activity) {
        return activity.linkedLayout;
    }

    static TextView getStatusText(DropboxMainActivity activity) {
        return activity.statusText;
    }
}
