/* Stand-in for androidx.core's ViewCompat: hands the call to the platform View. */
package androidx.core.view;

import android.view.View;

public class ViewCompat {
	public static void setNestedScrollingEnabled(View view, boolean enabled) {
		view.setNestedScrollingEnabled(enabled);
	}
}
