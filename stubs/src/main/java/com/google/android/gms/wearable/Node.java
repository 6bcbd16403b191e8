// Stand-in for Google Play services' Node: a device paired with this one.
package com.google.android.gms.wearable;

public class Node {
	private final String id;
	private final String displayName;

	public Node(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}
}
