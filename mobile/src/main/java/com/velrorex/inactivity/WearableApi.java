package com.velrorex.inactivity;

class WearableApi {
	// The billing helper of the running activity; null when Play services is unavailable.
	static com.a.a.a.a.d helper;
}
