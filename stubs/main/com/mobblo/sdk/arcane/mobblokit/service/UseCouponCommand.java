package com.mobblo.sdk.arcane.mobblokit.service;

import android.util.Log;

/**
 * Stand-in for the call to the game's coupon server, which is not part of this project and is
 * not rebuilt: run() hands on the coupon, server id and continent id to the log.
 */
public class UseCouponCommand {
	private String mCouponId;
	private int mContinentId;
	private int mServerId;

	public void setCouponId(String couponId) {
		mCouponId = couponId;
	}

	public void setContinentId(int continentId) {
		mContinentId = continentId;
	}

	public void setServerId(int serverId) {
		mServerId = serverId;
	}

	public void run() {
		Log.i("CouponServer", "coupon " + mCouponId + " server " + mServerId + " continent " + mContinentId);
	}
}
