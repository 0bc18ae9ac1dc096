/*
 * Starts or stops the live-stream MediaPlayer on PLAY and STOP intents and keeps the app's playing
 * flag and current player in step. On every start command it publishes the state under the app's
 * name.
 */
package com.quarotor.branded.service;

import android.content.Intent;
import android.media.MediaPlayer;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.R;
import com.quarotor.branded.helper.StationManager;
import com.quarotor.branded.receiver.NotificationPlayerBroadcastReceiver;

/**
 * Plays the live stream: the station saved by StationManager.saveStreamUrl, else the app's own.
 */
public class StreamService extends AndroidAutoService {
	private MediaPlayer mPlayer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final BrandedApplication application = BrandedApplication.getContext();
		final String action = intent == null ? null : intent.getAction();

		if ("com.quarotor.montanatalks.ACTION_PLAYER_PLAY".equals(action)) {
			// PLAY always releases and rebuilds the player, so it reads the saved URL again; after
			// saveStreamUrl("1"), the next PLAY switches to that station.
			release();
			mPlayer = startPlayer(StationManager.getStreamUrl());
			application.setPlaying(mPlayer != null);
			application.setCurrentPlayer(BrandedApplication.PlayerType.LISTENLIVE);
		} else if ("com.quarotor.montanatalks.ACTION_PLAYER_STOP".equals(action)) {
			release();
		}

		publishPlayerState(application.isPlaying(), getString(R.string.app_name), NotificationPlayerBroadcastReceiver.class);
		return START_NOT_STICKY;
	}

	private void release() {
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
		// Stopping only clears the playing flag; currentPlayer stays LISTENLIVE.
		BrandedApplication.getContext().setPlaying(false);
	}
}
