// Stand-in for Google Play services' Wearable data layer entry point: one device's node and
// message state, which the host (a test or the start) fills and reads.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
	public static final Api API = new Api("Wearable.API");
	public static final NodeApi NodeApi = new NodeApi();
	public static final MessageApi MessageApi = new MessageApi();
}
