/*
 * Runs the game's activity. onCreate records it as the shared instance and hands it to the SDK
 * bridge, FenviliaManager and the login listener, and then each lifecycle step and activity result
 * is forwarded to FenviliaManager. A check for the external storage permission reports success to
 * the bridge either at once or when the user grants it.
 */
package norbelor.fenvilia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvilia.manager.FenviliaManager;

import norbelor.fenvilia.manager.MobbloManager;
import norbelor.sdk.SDKProcessManager;

/**
 * The game's activity: hands itself to the SDK bridge and the subsystems and passes them its
 * lifecycle and activity results.
 */
public class Arcane extends Activity {
	/**
	 * Request code matched in onRequestPermissionsResult; results with any other code are ignored.
	 */
	private static final int REQUEST_PERMISSION = 1;
	/**
	 * Set in onCreate, so GetInstance returns null until an activity has been created, and the
	 * latest one after a re-creation.
	 */
	private static Arcane mInstance = null;

	public static Arcane GetInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		SDKProcessManager.GetInstance().SetActivity(this);
		FenviliaManager.GetInstance().init(this);
		// Registers the login listener, so that sign-in results can reach the bridge.
		MobbloManager.GetInstance().init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FenviliaManager.GetInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FenviliaManager.GetInstance().onResume();
	}

	@Override
	protected void onPause() {
		// On the way down (pause, stop, destroy) the subsystems are told before super; on the way
		// up they are told after it.
		FenviliaManager.GetInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		FenviliaManager.GetInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FenviliaManager.GetInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		FenviliaManager.GetInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results such as the store purchase screen's; the billing test shows a purchase
		// answer reaching BillingKit's listener this way.
		FenviliaManager.GetInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void CheckPermission() {
		// Already granted: success is reported at once, without asking.
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			SDKProcessManager.GetInstance().OnCheckPermissionSuccess();
		} else {
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a grant of the first permission under this request code reports success; a denial,
		// or an empty result array as when the request is interrupted, reports nothing to the
		// bridge.
		if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			SDKProcessManager.GetInstance().OnCheckPermissionSuccess();
		}
	}
}
