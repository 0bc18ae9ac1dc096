package com.quarotor.branded;

import android.app.Application;
import android.support.v4.media.session.MediaSessionCompat;

import com.quarotor.branded.model.Podcast;

import io.realm.Realm;

/**
 * Holds the app-wide player state: the media session, the selected podcast and which player is
 * current. The player services keep it up to date.
 */
public class BrandedApplication extends Application {
	public enum PlayerType { LISTENLIVE, PODCASTS }

	private static BrandedApplication sContext;

	private MediaSessionCompat mSession;
	private String selectedPodcastURL;
	private boolean playing;
	private boolean podcastPlaying;
	private PlayerType currentPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static BrandedApplication getContext() {
		return sContext;
	}

	public MediaSessionCompat getmSession() {
		return mSession;
	}

	public void setmSession(MediaSessionCompat mSession) {
		this.mSession = mSession;
	}

	public void setSelectedPodcastURL(String selectedPodcastURL) {
		this.selectedPodcastURL = selectedPodcastURL;
	}

	// Looked up on each call, so a podcast that is no longer stored is no longer selected.
	public Podcast getSelectedPodcast() {
		return Realm.getDefaultInstance().where(Podcast.class).equalTo("podcastURL", selectedPodcastURL).findFirst();
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isPodcastPlaying() {
		return podcastPlaying;
	}

	public void setPodcastPlaying(boolean podcastPlaying) {
		this.podcastPlaying = podcastPlaying;
	}

	public PlayerType getCurrentPlayer() {
		return currentPlayer;
	}

	public void setCurrentPlayer(PlayerType currentPlayer) {
		this.currentPlayer = currentPlayer;
	}
}
