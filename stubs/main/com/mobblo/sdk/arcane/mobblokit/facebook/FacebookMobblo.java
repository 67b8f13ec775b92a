package com.mobblo.sdk.arcane.mobblokit.facebook;

import com.mobblo.sdk.arcane.mobblokit.Mobblo;

/** Stand-in for the sign-in SDK's Facebook login (see Mobblo). */
public class FacebookMobblo {
	private static FacebookMobblo mInstance;

	public static FacebookMobblo getInstance() {
		if (mInstance == null) {
			mInstance = new FacebookMobblo();
		}
		return mInstance;
	}

	public void login() {
		Mobblo.getInstance().signIn("facebook");
	}
}
