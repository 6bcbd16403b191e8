// Stand-in for Google Play services' Status: a call's status code, 0 meaning success.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public final class Status implements Result {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode == ConnectionResult.SUCCESS;
	}

	@Override
	public Status getStatus() {
		return this;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + "}";
	}
}
