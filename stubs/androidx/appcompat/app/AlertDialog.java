/* Stand-in for androidx.appcompat's AlertDialog: its Builder hands each call to the platform AlertDialog.Builder. */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {
	public static class Builder {
		private final android.app.AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new android.app.AlertDialog.Builder(context);
		}

		public Builder setView(View view) {
			builder.setView(view);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		/**
		 * Returns the platform android.app.AlertDialog here; androidx's Builder.show returns its
		 * own androidx AlertDialog.
		 */
		public android.app.AlertDialog show() {
			return builder.show();
		}
	}
}
