/*
 * Base screen for Dropbox work: each resume looks for an access token in the "MY_PORTFOLIO_TITLES"
 * preferences, and if none is stored takes one from a finished OAuth flow and saves it. With a
 * token, it initialises the shared client factory and then calls the subclass's loadAccountInfo.
 * isLinked only checks whether a token is stored.
 */
package com.rentabex.dropbox;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.core.android.Auth;

public abstract class DropboxBaseActivity extends AppCompatActivity {

    private void onAccessTokenReady(String accessToken) {
        // The factory is initialised first because loadAccountInfo implementations read their
        // client from DropboxClientFactory.
        DropboxClientFactory.init(accessToken);
        loadAccountInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        String accessToken = prefs.getString("access-token", null);

        // With no stored token, a token from Auth.getOAuth2Token() is saved and used. If that is null too,
        // loadAccountInfo is not called.
        if (accessToken == null) {
            String tempAccessToken = Auth.getOAuth2Token();
            if (tempAccessToken != null) {
                prefs.edit().putString("access-token", tempAccessToken).apply();
                onAccessTokenReady(tempAccessToken);
            }
        } else {
            onAccessTokenReady(accessToken);
        }
    }

    /**
     * Only the stored token's presence counts; a token that the server no longer accepts still
     * reads as linked here.
     */
    protected boolean isLinked() {
        SharedPreferences prefs = getSharedPreferences("MY_PORTFOLIO_TITLES", Context.MODE_PRIVATE);
        String token = prefs.getString("access-token", null);
        return token != null;
    }

    protected abstract void loadAccountInfo();

}
