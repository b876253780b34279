/*
 * Shows a page full screen in a WebView, taken from the url extra or else a fixed markets page,
 * with a loading dialog while pages load. The WebViewClient owns that dialog. It creates one when
 * a page starts and none is open, then dismisses and clears it when the page becomes visible or
 * finishes, whichever comes first. onDestroy dismisses any dialog left so it does not outlive the
 * activity.
 */
package com.rentabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {
	private WebView webView;
	private ProgressWebViewClient progressClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		String url = "http://www.bloomberg.com/markets";
		if (getIntent().getStringExtra("url")!=null) {
			url = getIntent().getStringExtra("url");
		}
	    webView = new WebView(this);
	    webView.getSettings().setJavaScriptEnabled(true);
	    // The desktop extra asks for a desktop user agent, fits the page to the screen starting
	    // from scale 1, and allows pinch zoom without on-screen buttons.
	    if (getIntent().getBooleanExtra("desktop", false)) {
	    	webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) Gecko/20100101     Firefox/4.0");
		    webView.getSettings().setLoadWithOverviewMode(true);
		    webView.getSettings().setUseWideViewPort(true); 
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);            
			webView.getSettings().setDisplayZoomControls(false);
			webView.setInitialScale(1);
	    }
	    
	    webView.loadUrl(url);
	    progressClient = new ProgressWebViewClient();
	    webView.setWebViewClient(progressClient);
	    setContentView(webView);
	}

	@Override
	protected void onDestroy() {
		if (progressClient != null && progressClient.progressDialog != null) {
			if (progressClient.progressDialog.isShowing()) {
				progressClient.progressDialog.dismiss();
			}
			progressClient.progressDialog = null;
		}
		super.onDestroy();
	}
	
	private class ProgressWebViewClient extends WebViewClient {
		ProgressDialog progressDialog;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same view instead of being handed to another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageCommitVisible(WebView view, String url) {
			try {
				if (progressDialog!=null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				if (progressDialog!=null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			try {
				// A dialog is only created when none exists, so redirects during one load don't
				// stack dialogs.
				if (progressDialog==null) {
			    	progressDialog = new ProgressDialog(WebViewActivity.this);
			    	progressDialog.setMessage("Loading...");
			    	progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
