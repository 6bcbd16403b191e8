// Stand-in for the in-app billing result: c() is success.
package com.a.a.a.a;

public class p {
	private final int response;
	private final String message;

	public p(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean c() {
		return response == d.RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
