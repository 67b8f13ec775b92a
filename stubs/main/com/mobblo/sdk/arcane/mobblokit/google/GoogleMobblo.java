package com.mobblo.sdk.arcane.mobblokit.google;

import com.mobblo.sdk.arcane.mobblokit.Mobblo;

/** Stand-in for the sign-in SDK's Google login (see Mobblo). */
public class GoogleMobblo {
	private static GoogleMobblo mInstance;

	public static GoogleMobblo getInstance() {
		if (mInstance == null) {
			mInstance = new GoogleMobblo();
		}
		return mInstance;
	}

	public void login() {
		Mobblo.getInstance().signIn("google");
	}
}
