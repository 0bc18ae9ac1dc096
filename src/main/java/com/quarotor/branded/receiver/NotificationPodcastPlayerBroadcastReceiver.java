/*
 * Does the same stop/play translation as the streaming receiver, but sends the commands to
 * PodcastService, and only while BrandedApplication holds a selected podcast. Each command also
 * logs two analytics events about that podcast: a podcast event and a player event tagged "lock
 * screen".
 */
package com.quarotor.branded.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.helper.Analytics;
import com.quarotor.branded.service.PodcastService;

public class NotificationPodcastPlayerBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null)
			return;

		if (intent.getAction().equals("com.quarotor.montanatalks.BROADCAST_PLAYER_STOP")) {
			// With no selected podcast, a stop press is dropped silently: no service is started
			// and nothing is logged.
			if (BrandedApplication.getContext().getSelectedPodcast() != null ) {
				final Intent playerIntent = new Intent(context, PodcastService.class);
				playerIntent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_STOP");
				ContextCompat.startForegroundService(context, playerIntent);

				Analytics.getInstance(context).trackFirebasePodcastEvent("pause", BrandedApplication.getContext().getSelectedPodcast(), null, context );

				// AUDIO_PAUSE here pairs with AUDIO_PLAYBACK in the play branch. The "lock screen"
				// label matches the streaming receiver.
				Analytics.getInstance(context).trackFirebasePodcastPlayerEvent(Analytics.PodcastPlayerEvent.AUDIO_PAUSE, "lock screen", BrandedApplication.getContext().getSelectedPodcast(), context);
			}
		} else if (intent.getAction().equals("com.quarotor.montanatalks.BROADCAST_PLAYER_PLAY")) {
			// The play branch applies the same rule through an early return. Both branches read
			// the selected podcast again at each use instead of keeping it in a local.
			if (BrandedApplication.getContext().getSelectedPodcast() == null )
				return;

			final Intent playerIntent = new Intent(context, PodcastService.class);
			playerIntent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_PLAY");
			ContextCompat.startForegroundService(context, playerIntent);

			Analytics.getInstance(context).trackFirebasePodcastEvent("play", BrandedApplication.getContext().getSelectedPodcast(), null, context );

			Analytics.getInstance(context).trackFirebasePodcastPlayerEvent(Analytics.PodcastPlayerEvent.AUDIO_PLAYBACK, "lock screen", BrandedApplication.getContext().getSelectedPodcast(), context);
		}
	}
}
