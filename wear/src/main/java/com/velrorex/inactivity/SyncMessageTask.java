/*
 * Finds the connected nodes off the UI thread through the activity's getConnectedNodes, then, back
 * on the UI thread, sends each node a message that carries only the given path and no payload,
 * logging each send.
 */
package com.velrorex.inactivity;

import android.os.AsyncTask;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

/**
 * Sends a message to every connected node (the phone).
 */
class SyncMessageTask extends AsyncTask<Void, Void, List<Node>>
{
    final InactivityWearActivity activity;
    final String path;

    SyncMessageTask(InactivityWearActivity activity, String path)
    {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected List<Node> doInBackground(Void... params)
    {
        return activity.getConnectedNodes();
    }

    @Override
    protected void onPostExecute(List<Node> nodes)
    {
        // A null list from getConnectedNodes would throw here; an empty list sends nothing.
        for (Node node : nodes)
        {
            activity.debugLog("Watch telling " + node.getDisplayName() + " " + path);
            Wearable.MessageApi.sendMessage(activity.apiClient, node.getId(), path, null);
        }
    }
}
