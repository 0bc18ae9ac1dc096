/*
 * Handles player intents for the podcast selected in BrandedApplication, keeping one MediaPlayer
 * and the app's podcastPlaying flag in step. On every start command it publishes the state with
 * the podcast's title, even when no podcast is selected or the intent has no action. The session
 * state also offers two 30-second jumps. Static helpers fill the playlist and podcast levels of
 * the car's tree, then close the given Realm and send the result.
 */
package com.quarotor.branded.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.PlaybackStateCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.helper.Utility;
import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;
import com.quarotor.branded.receiver.NotificationPodcastPlayerBroadcastReceiver;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Plays the selected podcast, and builds the podcast nodes of the Android Auto tree.
 */
public class PodcastService extends AndroidAutoService {
	/**
	 * 30 seconds in milliseconds, the step for both jumps.
	 */
	private static final int JUMP_MS = 30000;

	private MediaPlayer mPlayer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final BrandedApplication application = BrandedApplication.getContext();
		final Podcast podcast = application.getSelectedPodcast();
		final String action = intent == null ? null : intent.getAction();

		// With no selected podcast every action is ignored, but the state below is still
		// published.
		if (podcast != null && action != null) {
			switch (action) {
				case "com.quarotor.montanatalks.ACTION_PLAYER_PLAY":
					// PLAY resumes an existing player at its position and creates one only when
					// none exists; PLAY_REMOTE always restarts from the beginning.
					if (mPlayer == null) {
						start(podcast);
					} else {
						mPlayer.start();
						application.setPodcastPlaying(true);
					}
					break;
				case "com.quarotor.montanatalks.ACTION_PLAYER_PLAY_REMOTE":
					start(podcast);
					break;
				case "com.quarotor.montanatalks.ACTION_PLAYER_STOP":
					if (mPlayer != null)
						mPlayer.pause();
					application.setPodcastPlaying(false);
					break;
				case "com.quarotor.montanatalks.ACTION_PLAYER_BACKWARD":
					if (mPlayer != null)
						mPlayer.seekTo(Math.max(0, mPlayer.getCurrentPosition() - JUMP_MS));
					break;
				case "com.quarotor.montanatalks.ACTION_PLAYER_FORWARD":
					if (mPlayer != null)
						mPlayer.seekTo(Math.min(mPlayer.getDuration(), mPlayer.getCurrentPosition() + JUMP_MS));
					break;
			}
		}

		publishPlayerState(application.isPodcastPlaying(), podcast == null ? null : podcast.getTitle(), NotificationPodcastPlayerBroadcastReceiver.class);
		return START_NOT_STICKY;
	}

	private void start(Podcast podcast) {
		final BrandedApplication application = BrandedApplication.getContext();
		// The old player is released first, so only one player is ever held.
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = startPlayer(podcast.getPodcastURL());
		// If startPlayer returns null, podcastPlaying is recorded as false.
		application.setPodcastPlaying(mPlayer != null);
		application.setCurrentPlayer(BrandedApplication.PlayerType.PODCASTS);
	}

	// The state also offers the two jumps, so the car shows their buttons.
	@Override
	protected void toggleMediaPlaybackState(boolean isPlaying) {
		super.toggleMediaPlaybackState(isPlaying);
		// This builds on the state that the base call just set, read back through mController, so
		// super must run first.
		mSession.setPlaybackState(new PlaybackStateCompat.Builder(mController.getPlaybackState())
				.addCustomAction(CUSTOM_ACTION_JUMP_BACKWARD, "Back 30 s", android.R.drawable.ic_media_rew)
				.addCustomAction(CUSTOM_ACTION_JUMP_FORWARD, "Forward 30 s", android.R.drawable.ic_media_ff)
				.build());
	}

	public static void generateAndroidAutoPlaylistItems(Result<List<MediaItem>> result, Realm realm, RealmResults<PodcastPlaylist> playlists, List<MediaItem> mediaItems, Context context) {
		for (PodcastPlaylist playlist : playlists)
			mediaItems.add(Utility.mediaItem(playlist.getId(), playlist.getTitle(), MediaItem.FLAG_BROWSABLE));
		realm.close();
		result.sendResult(mediaItems);
	}

	public static void generateAndroidAutoPodcastItems(Result<List<MediaItem>> result, Realm realm, String parentId, List<MediaItem> mediaItems, Context context) {
		// Only podcasts whose playlistId equals parentId are listed, so an unknown id gives an
		// empty list.
		for (Podcast podcast : realm.where(Podcast.class).equalTo("playlistId", parentId).findAll())
			mediaItems.add(Utility.mediaItem(podcast.getPodcastId(), podcast.getTitle(), MediaItem.FLAG_PLAYABLE));
		realm.close();
		result.sendResult(mediaItems);
	}
}
