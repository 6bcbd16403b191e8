/*
 * Result callback for a Wearable message send made by SyncMessageTask. It logs only whether the
 * status succeeded, through the task's activity, and neither retries nor reports failures
 * elsewhere.
 */
package com.velrorex.inactivity;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;

class SendResultCallback implements
		ResultCallback<MessageApi.SendMessageResult> {
	final SyncMessageTask task;

	SendResultCallback(SyncMessageTask task) {
		this.task = task;
	};

	@Override
	public void onResult(MessageApi.SendMessageResult result) {
		task.activity.log("Phone: " + result.getStatus().isSuccess());
	};
}
