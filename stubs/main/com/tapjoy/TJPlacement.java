package com.tapjoy;

import android.util.Log;

/**
 * Stand-in for the offer-wall SDK's placement, which is an ad service outside this project and is
 * not rebuilt: every request is answered as ready, and a shown placement is written to the log.
 */
public class TJPlacement {
	public interface Listener {
		void onContentReady(TJPlacement placement);
	}

	private final String mName;
	private final Listener mListener;

	public TJPlacement(String name, Listener listener) {
		mName = name;
		mListener = listener;
	}

	public String getName() {
		return mName;
	}

	public void requestContent() {
		mListener.onContentReady(this);
	}

	public void showContent() {
		Log.i("OfferWall", "shown: " + mName);
	}
}
