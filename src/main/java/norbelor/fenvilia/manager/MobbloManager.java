/*
 * Registers itself with the sign-in SDK in init and turns each of the SDK's three login outcomes
 * into a call on SDKProcessManager; init must run before a login so that the results have a
 * listener.
 */
package norbelor.fenvilia.manager;

import android.util.Log;

import com.mobblo.sdk.arcane.mobblokit.Mobblo;
import com.mobblo.sdk.arcane.mobblokit.User;

import norbelor.sdk.SDKProcessManager;

/**
 * Hears the sign-in SDK's login results and hands them to SDKProcessManager.
 */
public class MobbloManager implements Mobblo.LoginListener {
	static private MobbloManager mInstance = null;

	static public MobbloManager GetInstance() {
		if (mInstance == null) {
			mInstance = new MobbloManager();
		}
		return mInstance;
	}

	public void init() {
		Mobblo.getInstance().setLoginListener(this);
	}

	// The user the sign-in SDK holds, null when none.
	public User GetUser() {
		return Mobblo.getInstance().getUser();
	}

	public void onLoginSuccess(User user) {
		Log.d("MobbloManager", "login " + user.getUserId());
		// The user is not passed on; it can be read back through GetUser.
		SDKProcessManager.GetInstance().onSuccessMobbloLogin();
	}

	public void onLoginFail(String reason) {
		Log.d("MobbloManager", "login failed: " + reason);
		SDKProcessManager.GetInstance().OnFailMobbloLogin();
	}

	public void onLoginCancel() {
		// Cancel has its own bridge method, but the tests show it reaching the engine as
		// OnFailLogin, just like a failure.
		SDKProcessManager.GetInstance().OnCancelMobbloLogin();
	}
}
