// Stand-in for Google Play services' MessageApi: records what each paired node was sent, in order,
// and hands the added listeners the messages that the host (a test or the start) delivers from a
// node. A send to an unknown node or on an unconnected client fails in its Status. Callbacks are
// posted to the main looper.
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {
	/** Status code of a call made on an unconnected client or to a node that is not paired. */
	public static final int NOT_CONNECTED = 4000;

	public interface MessageListener {
		void onMessageReceived(MessageEvent event);
	}

	public static class SendMessageResult implements Result {
		private final Status status;

		SendMessageResult(Status status) {
			this.status = status;
		}

		@Override
		public Status getStatus() {
			return status;
		}
	}

	/** The paths each node was sent, by node id, in order. */
	public final Map<String, List<String>> sent = new ConcurrentHashMap<>();
	public final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

	public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path,
			byte[] data) {
		if (!client.isConnected(Wearable.API) || !Wearable.NodeApi.isPaired(nodeId)) {
			return new PendingResult<>(new SendMessageResult(new Status(NOT_CONNECTED)));
		}
		sent.computeIfAbsent(nodeId, id -> new CopyOnWriteArrayList<>()).add(path);
		return new PendingResult<>(new SendMessageResult(new Status(ConnectionResult.SUCCESS)));
	}

	public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
		if (!client.isConnected(Wearable.API)) {
			return new PendingResult<>(new Status(NOT_CONNECTED));
		}
		listeners.add(listener);
		return new PendingResult<>(new Status(ConnectionResult.SUCCESS));
	}

	public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
		listeners.remove(listener);
		return new PendingResult<>(new Status(ConnectionResult.SUCCESS));
	}

	/** The host's part: a paired node sends this device a message. */
	public void deliver(final String path) {
		for (final MessageListener listener : listeners) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onMessageReceived(new MessageEvent(path)));
		}
	}
}
