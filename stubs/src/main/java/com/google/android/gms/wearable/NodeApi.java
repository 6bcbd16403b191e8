// Stand-in for Google Play services' NodeApi: the paired nodes, filled by the host (a test or the
// start); a client that is not connected sees none.
package com.google.android.gms.wearable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NodeApi {
	public static class GetConnectedNodesResult implements Result {
		private final Status status;
		private final List<Node> nodes;

		GetConnectedNodesResult(Status status, List<Node> nodes) {
			this.status = status;
			this.nodes = nodes;
		}

		public List<Node> getNodes() {
			return nodes;
		}

		@Override
		public Status getStatus() {
			return status;
		}
	}

	/** The nodes paired with this device. */
	public final List<Node> paired = new CopyOnWriteArrayList<>();

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		if (!client.isConnected(Wearable.API)) {
			return new PendingResult<>(new GetConnectedNodesResult(
					new Status(MessageApi.NOT_CONNECTED), new ArrayList<Node>()));
		}
		return new PendingResult<>(new GetConnectedNodesResult(
				new Status(ConnectionResult.SUCCESS), new ArrayList<>(paired)));
	}

	boolean isPaired(String nodeId) {
		for (Node node : paired) {
			if (node.getId().equals(nodeId)) {
				return true;
			}
		}
		return false;
	}
}
