/* Stand-in for the Dropbox SDK's AuthActivity, the sign-in screen: signs in at once with a new token, without a server, and closes. */
package com.dropbox.core.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class AuthActivity extends Activity {
	static String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		token = UUID.randomUUID().toString();
		finish();
	}
}
