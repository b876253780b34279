/* Stand-in for androidx.appcompat's ActionBar: hands each call to the platform action bar. */
package androidx.appcompat.app;

/**
 * Concrete and forwarding each call to the platform bar, unlike androidx, whose abstract ActionBar
 * AppCompat draws itself.
 */
public class ActionBar {
	final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void hide() {
		bar.hide();
	}

	public void show() {
		bar.show();
	}

	public interface OnNavigationListener {
		boolean onNavigationItemSelected(int itemPosition, long itemId);
	}

	public void setNavigationMode(int mode) {
		bar.setNavigationMode(mode);
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		bar.setDisplayShowTitleEnabled(showTitle);
	}

	public void setListNavigationCallbacks(android.widget.SpinnerAdapter adapter, final OnNavigationListener callback) {
		bar.setListNavigationCallbacks(adapter, new android.app.ActionBar.OnNavigationListener() {
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				return callback.onNavigationItemSelected(itemPosition, itemId);
			}
		});
	}

	public void setSelectedNavigationItem(int position) {
		bar.setSelectedNavigationItem(position);
	}
}
