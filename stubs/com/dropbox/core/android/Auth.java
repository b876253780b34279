/* Stand-in for the Dropbox SDK's Android Auth: sign-in is not rebuilt; AuthActivity signs in on this machine without a server. */
package com.dropbox.core.android;

import android.content.Context;
import android.content.Intent;

public class Auth {
	public static void startOAuth2Authentication(Context context, String appKey) {
		context.startActivity(new Intent(context, AuthActivity.class));
	}

	/** The token of the last sign-in, handed out once. */
	public static String getOAuth2Token() {
		String token = AuthActivity.token;
		AuthActivity.token = null;
		return token;
	}
}
