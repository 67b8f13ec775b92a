package com.mobblo.sdk.arcane.mobblokit;

/** Stand-in for the sign-in SDK's signed-in user (see Mobblo). */
public class User {
	private final String mUserId;

	User(String userId) {
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}
}
