/* Stand-in for androidx.appcompat's AppCompatActivity: the platform Activity with the support-library names the app calls. */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
	private ActionBar supportActionBar;

	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		if (bar == null)
			return null;
		if (supportActionBar == null || supportActionBar.bar != bar)
			supportActionBar = new ActionBar(bar);
		return supportActionBar;
	}

	public void setSupportActionBar(androidx.appcompat.widget.Toolbar toolbar) {
		setActionBar(toolbar);
	}

	public FragmentManager getSupportFragmentManager() {
		// Makes a new wrapper on each call, whereas androidx returns the same FragmentManager
		// every time.
		return new FragmentManager(getFragmentManager());
	}

	@Override
	public void onAttachFragment(android.app.Fragment fragment) {
		if (fragment instanceof androidx.fragment.app.Fragment)
			onAttachFragment((androidx.fragment.app.Fragment) fragment);
	}

	public void onAttachFragment(androidx.fragment.app.Fragment fragment) {
	}
}
