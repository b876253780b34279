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

import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import java.io.File;
import java.text.DateFormat;

import p0.j_2;

/**
 * Links or unlinks the account and moves the titles prefs file and the database between local
 * storage and remoteDirectory.
 */
public class DropboxMainActivity extends DropboxBaseActivity {

    public static String titlesFileName = "MY_PORTFOLIO_TITLES.xml";
    /**
     * A relative path to the app's shared preferences folder. Downloaded files are moved into it
     * under their own names.
     */
    public static String prefsDirectory = "data/data/com.rentabex/shared_prefs";
    public static String remoteDirectory = "";

    public static String databaseFileName = "personal_finance.db";

    private Button connectButton;
    private LinearLayout linkedLayout;
    private TextView statusText;
    private Button downloadButton;
    private Button uploadButton;

    /**
     * Keeps the activity for use inside the click listeners.
     */
    private Context con = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinanceUtils2.applyAppCompatTheme(this, true);
        setContentView(R.layout.v2_activity_dropboxmain);
        if (x() != null) {
            x().s(true);
        }

        connectButton = (Button) findViewById(R.id.buttonConnect);
        connectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When not linked, the click only passes the need-link message to Z.a_2.b.
                if (!isLinked()) {
                    Z.a_2.b(con, getString(R.string.dropbox_need_link));
                } else {
                    // Removing the token first makes isLinked() report false from here on.
                    SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.remove("access-token");
                    edit.apply();
                    edit.commit();

                    g0.b_2 client = u1.a_2.a();
                    try {

                        // Permitting everything on this thread lets the client call run from the
                        // click handler on the UI thread.
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                .permitAll()
                                .build();
                        StrictMode.setThreadPolicy(policy);
                        client.a().a();
                        // System.exit does not return, so the UI reset below runs only when the
                        // call above throws.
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

        // The listeners above read these fields only when clicked, after onCreate has assigned
        // them.
        linkedLayout = (LinearLayout) findViewById(R.id.linkedLayout);
        statusText = (TextView) findViewById(R.id.textViewStatus);

        downloadButton = (Button) findViewById(R.id.buttonDownload);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Upload the local titles file
                String fileName = prefsDirectory + "/" + titlesFileName;
                startUpload(DropboxMainActivity.this, fileName);
            }
        });

        uploadButton = (Button) findViewById(R.id.buttonUpload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Download the remote titles file and database
                String remoteFileName = remoteDirectory + "/" + titlesFileName;
                // Both downloads start at once with a null entry, so each task looks up its own
                // remote path and shows its own progress dialog.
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

        // Refreshed on every resume, after the base class may have stored a new token.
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
     * into prefsDirectory. A toast shows only if the rename worked, and a null result just closes
     * the dialog.
     */
    private void downloadFile(j_2 file, String remoteFileName) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setMessage("Downloading");
        pd.show();
        DownloadTask download = new DownloadTask(this, u1.a_2.a(), remoteFileName,
                new DownloadTask.DownloadCallback() {

                    @Override
                    public void onSuccess(File result) {
                        // Close progress dialog
                        pd.dismiss();

                        if (result != null) {
                            boolean res = result.renameTo(new File(prefsDirectory + "/" + result.getName()));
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

    /**
     * Uploads the local file to remoteDirectory under the same name. On success a toast shows the
     * result's name, size and modified date.
     */
    private void uploadFile(String fileName) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.setMessage("Uploading");
        pd.show();
        UploadTask upload = new UploadTask(this, u1.a_2.a(),
                new UploadTask.UploadCallback() {

                    @Override
                    public void onSuccess(j_2 result) {
                        // Close progress dialog
                        pd.dismiss();

                        String text = result.b() + " size "
                                + result.e() + " modified " +
                                DateFormat.getDateTimeInstance().format(result.a());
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
        upload.execute(fileName, remoteDirectory);
    }

    @Override
    protected void loadAccountInfo() {
        // On success the account details are not used. A failure is only logged.
        new AccountInfoTask(u1.a_2.a(), new AccountInfoTask.AccountInfoCallback() {

            @Override
            public void onSuccess(u0.c_2 account) {
            }

            @Override
            public void onError(Exception e) {
                Log.e(getClass().getName(), "Failed to get account details.", e);
            }
        }).execute();
    }

    /**
     * These static helpers reach private members on behalf of the anonymous listener classes.
     */
    static void startDownload(DropboxMainActivity activity, j_2 file,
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
