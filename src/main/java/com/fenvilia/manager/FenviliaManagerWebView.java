package com.fenvilia.manager;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows web pages in a WebView over the game's screen and passes it the activity's lifecycle.
 */
public class FenviliaManagerWebView {

	static private FenviliaManagerWebView mInstance = null;

	static public FenviliaManagerWebView GetInstance() {
		if (mInstance == null) {
			mInstance = new FenviliaManagerWebView();
		}
		return mInstance;
	}

	private Activity mActivity;
	private WebView mWebView;

	public void init(Activity activity) {
		mActivity = activity;
		mWebView = null;
	}

	// The engine calls from its own thread, so the view is made on the UI thread.
	public void OpenWebView(final String link) {
		Log.d("FenviliaManagerWebView", "OpenWebView " + link);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mWebView == null) {
					mWebView = new WebView(mActivity);
					mWebView.setWebViewClient(new WebViewClient());
					mActivity.addContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				mWebView.loadUrl(link);
			}
		});
	}

	public void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}

	public void onResume() {
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	public void onPause() {
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	public void onStart() {

	}

	public void onStop() {

	}

	public void onRestart() {

	}
}
