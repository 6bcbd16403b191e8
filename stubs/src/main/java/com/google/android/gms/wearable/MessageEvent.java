// Stand-in for Google Play services' MessageEvent: a message that a paired node sent.
package com.google.android.gms.wearable;

public class MessageEvent {
	private final String path;

	public MessageEvent(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
