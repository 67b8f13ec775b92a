package com.mobblo.sdk.arcane.mobblokit;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the sign-in SDK, which is not part of this project and is not rebuilt: a login
 * signs in a new user with an id of its own making and reports success on the main thread;
 * logout drops the user.
 */
public class Mobblo {
	public interface LoginListener {
		void onLoginSuccess(User user);
		void onLoginFail(String reason);
		void onLoginCancel();
	}

	private static Mobblo mInstance;

	public static Mobblo getInstance() {
		if (mInstance == null) {
			mInstance = new Mobblo();
		}
		return mInstance;
	}

	private LoginListener mListener;
	private User mUser;

	public void setLoginListener(LoginListener listener) {
		mListener = listener;
	}

	public User getUser() {
		return mUser;
	}

	public void loginWithGuest() {
		signIn("guest");
	}

	/** Signs in a new user of the given provider, as each of the provider SDKs does. */
	public void signIn(String provider) {
		mUser = new User(provider + "-" + UUID.randomUUID());
		final User user = mUser;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onLoginSuccess(user);
			}
		});
	}

	public void logout() {
		mUser = null;
	}
}
