/*
 * Sends one message path to every node the activity reports. doInBackground calls
 * getConnectedNodes off the main thread, and onPostExecute hands that list to sendToNodes back on
 * the main thread. sendToNodes sends the path with no payload to each node and attaches a
 * SendResultCallback for this task. An empty node list sends nothing.
 */
package com.velrorex.inactivity;

import android.os.AsyncTask;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

class SyncMessageTask extends AsyncTask<Void, Void, List<Node>> {
	final InactivityActivity activity;
	final String message;

	SyncMessageTask(InactivityActivity activity, String msg) {
		this.activity = activity;
		this.message = msg;
	};

	@Override
	protected List<Node> doInBackground(Void... params) {
		return activity.getConnectedNodes();
	};

	@Override
	protected void onPostExecute(List<Node> result) {
		sendToNodes(result);
	};

	protected void sendToNodes(List<Node> nodes) {
		PendingResult<MessageApi.SendMessageResult> result;

		for (Node node : nodes) {
			// Send the remote devices the current operation
			activity.log("Phone telling " + node.getDisplayName() + " i am " + message);
			result = Wearable.MessageApi.sendMessage(
					activity.apiClient, node.getId(), message, null);

			// Each send gets its own callback, so every node's outcome is reported separately.
			result.setResultCallback(new SendResultCallback(this));
		}
	};
}
