/*
 * Walks from Main's Settings menu item, through Settings' backup button, to the backup screen, and
 * there checks linking, an upload followed by a download, and unlinking. Before each test a system
 * property points the Dropbox files at that test's temporary folder. Results are read back from
 * the "MY_PORTFOLIO_TITLES" preferences, which hold the access token and the settings that the
 * backup carries. Each of the upload, download and unlink flows links first.
 */
package com.rentabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.rentabex.dropbox.DropboxMainActivity;

import java.io.File;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The backup jobs, from Main through Settings' backup entry; the stand-in Dropbox keeps its files in a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	/**
	 * JUnit creates a new folder before each test and deletes it afterward, so one test's uploads
	 * never carry over to the next.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private Context app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Set before backup() builds any activity, so the backup screen already sees this test's
		// folder.
		System.setProperty("dropbox.stub.folder", folder.getRoot().getPath());
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
	}

	/** Main, its Settings menu, then Settings' backup entry. */
	private ActivityController<DropboxMainActivity> backup() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_set);
		Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		settings.findViewById(R.id.backupButton).performClick();
		// Returns the controller rather than the activity, so link() can pause and resume the
		// screen.
		return Robolectric.buildActivity(DropboxMainActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
	}

	/** Link: the screen pauses for the sign-in screen it starts and resumes when that closes. */
	private DropboxMainActivity link(ActivityController<DropboxMainActivity> screen) {
		DropboxMainActivity box = screen.get();
		box.findViewById(R.id.buttonConnect).performClick();
		screen.pause();
		// The sign-in activity finishes during its own setup, so the screen can resume at once.
		assertTrue(Robolectric.buildActivity(AuthActivity.class, shadowOf(box).getNextStartedActivity()).setup().get().isFinishing());
		screen.resume();
		return box;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets background tasks and the main looper run until done holds (about 6 s at most). */
	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Idling the main looper delivers what background threads have posted, such as the
			// toasts these tests count.
			ShadowLooper.idleMainLooper();
		}
		// Checked once more after the loop, so a condition that is never reached fails the test.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void linkStoresTheTokenAndShowsTheBackupButtons() {
		ActivityController<DropboxMainActivity> screen = backup();
		assertEquals("Not linked to Dropbox", text(screen.get(), R.id.textViewStatus));
		assertEquals(View.GONE, screen.get().findViewById(R.id.linkedLayout).getVisibility());

		DropboxMainActivity box = link(screen);
		assertEquals("Linked to Dropbox", text(box, R.id.textViewStatus));
		assertEquals("Unlink from Dropbox", text(box, R.id.buttonConnect));
		assertEquals(View.VISIBLE, box.findViewById(R.id.linkedLayout).getVisibility());
		// Only the token's presence is checked, not its value.
		assertNotNull(prefs.getString("access-token", null));
	}

	@Test
	public void uploadThenDownloadRestoresTheSettingsAndTheDatabase() throws Exception {
		// An empty database is enough: the upload needs the file to exist, and the download must
		// bring it back after it is deleted.
		app.openOrCreateDatabase("personal_finance.db", 0, null).close(); // the expense database, named as its helper names it
		prefs.edit().putString("MAIN_LAYOUT", "List").commit();
		DropboxMainActivity box = link(backup());

		box.findViewById(R.id.buttonUpload).performClick();
		// Toast counts add up through the test, two after the upload and four after the download,
		// so each wait uses a running total.
		until(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("personal_finance.db size "));
		assertTrue(new File(folder.getRoot(), "MY_PORTFOLIO_TITLES.xml").isFile());

		// Settings' save writes more keys, so the restored file differs in size too (the host's file times keep whole seconds)
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		((RadioButton) settings.findViewById(R.id.gridRadio)).setChecked(true);
		settings.findViewById(R.id.saveButton).performClick();
		assertEquals("Grid", prefs.getString("MAIN_LAYOUT", null));
		app.deleteDatabase("personal_finance.db");

		box.findViewById(R.id.buttonDownload).performClick();
		until(() -> ShadowToast.shownToastCount() == 4);
		assertEquals("Download successfully!", ShadowToast.getTextOfLatestToast());
		// Reading List rather than the Grid just saved shows that the download replaced the live
		// preference values.
		assertEquals("List", prefs.getString("MAIN_LAYOUT", null));
		assertTrue(app.getDatabasePath("personal_finance.db").isFile());
	}

	@Test
	public void unlinkForgetsTheTokenAndEndsTheApp() {
		DropboxMainActivity box = link(backup());
		// Starts at -1, so the status assertion fails if exit is never called.
		int[] exit = {-1};
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allowing every permission keeps the manager from blocking anything except exit.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Records the status and throws, so the unlink cannot shut down the JVM.
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			box.findViewById(R.id.buttonConnect).performClick();
		} finally {
			// Restored even if the click throws, so later tests run under the previous manager.
			System.setSecurityManager(none);
		}
		assertEquals(0, exit[0]);
		assertNull(prefs.getString("access-token", null));
		// A fresh backup screen shows the unlinked status, so the linked state lives in the
		// preferences.
		assertEquals("Not linked to Dropbox", text(backup().get(), R.id.textViewStatus));
	}
}
