package norbelor.fenvilia.tapjoy;

import android.util.Log;

import com.tapjoy.TJPlacement;

import java.util.Vector;

/**
 * The offer-wall placements to show: pushed by name, then each asked of the offer-wall SDK and
 * shown once its content is ready.
 */
public class TapJoyPlacement implements TJPlacement.Listener {
	static private TapJoyPlacement mInstance = null;

	static public TapJoyPlacement getInstance() {
		if (mInstance == null) {
			mInstance = new TapJoyPlacement();
		}
		return mInstance;
	}

	private final Vector<String> mPlacements = new Vector<String>();

	public void clearPlacement() {
		mPlacements.clear();
	}

	public void pushPlacement(String name) {
		mPlacements.addElement(name);
	}

	public void showPlacements() {
		for (String name : mPlacements) {
			new TJPlacement(name, this).requestContent();
		}
	}

	public void onContentReady(TJPlacement placement) {
		Log.d("TapJoyPlacement", "ready " + placement.getName());
		placement.showContent();
	}
}
