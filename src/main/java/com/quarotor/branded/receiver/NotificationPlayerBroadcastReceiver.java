/*
 * Turns the lock-screen stop and play broadcasts into commands for the live stream. Each
 * recognized action starts StreamService with the matching player action and logs a "lock screen"
 * analytics event.
 */
package com.quarotor.branded.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.quarotor.branded.helper.Analytics;
import com.quarotor.branded.service.StreamService;

public class NotificationPlayerBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null context or intent is ignored, and any action other than the two below does
		// nothing.
		if (context == null || intent == null)
			return;

		if (intent.getAction().equals("com.quarotor.montanatalks.BROADCAST_PLAYER_STOP")) {
			final Intent playerIntent = new Intent(context, StreamService.class);
			playerIntent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_STOP");
			// ContextCompat calls startForegroundService on platforms that have it and
			// startService on older ones.
			ContextCompat.startForegroundService(context, playerIntent);
			Analytics.getInstance(context).trackFirebaseStreamingPlayerEvent("pause", "lock screen", context);
		} else if (intent.getAction().equals("com.quarotor.montanatalks.BROADCAST_PLAYER_PLAY")) {
			final Intent playerIntent = new Intent(context, StreamService.class);
			playerIntent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_PLAY");
			ContextCompat.startForegroundService(context, playerIntent);
			Analytics.getInstance(context).trackFirebaseStreamingPlayerEvent("play", "lock screen", context);
		}
	}
}
