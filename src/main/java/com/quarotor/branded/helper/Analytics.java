/*
 * Builds a Bundle of string parameters for each player event and logs it through FirebaseAnalytics
 * under a fixed event name: "streaming_player" for the live stream, "podcast" for a podcast
 * action, or the lowercased enum name for a podcast player event. All callers share one instance.
 */
package com.quarotor.branded.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quarotor.branded.model.Podcast;

/**
 * Hands each player event to Firebase Analytics with its values.
 */
public class Analytics {
	public enum PodcastPlayerEvent { AUDIO_PAUSE, AUDIO_PLAYBACK }

	private static final Analytics INSTANCE = new Analytics();

	/**
	 * Whatever context is passed, the same instance comes back.
	 */
	public static Analytics getInstance(Context context) {
		return INSTANCE;
	}

	public void trackFirebaseStreamingPlayerEvent(String action, String source, Context context) {
		final Bundle params = new Bundle();
		params.putString("action", action);
		params.putString("source", source);
		FirebaseAnalytics.getInstance(context).logEvent("streaming_player", params);
	}

	public void trackFirebasePodcastEvent(String action, Podcast podcast, String source, Context context) {
		final Bundle params = podcastParams(podcast, source);
		params.putString("action", action);
		FirebaseAnalytics.getInstance(context).logEvent("podcast", params);
	}

	public void trackFirebasePodcastPlayerEvent(PodcastPlayerEvent event, String source, Podcast podcast, Context context) {
		// AUDIO_PAUSE is logged as "audio_pause" and AUDIO_PLAYBACK as "audio_playback", and no
		// "action" key is added here.
		FirebaseAnalytics.getInstance(context).logEvent(event.name().toLowerCase(), podcastParams(podcast, source));
	}

	/**
	 * The podcast must be non-null, since its id and title are read directly.
	 */
	private static Bundle podcastParams(Podcast podcast, String source) {
		final Bundle params = new Bundle();
		params.putString("podcast_id", podcast.getPodcastId());
		params.putString("podcast_title", podcast.getTitle());
		params.putString("source", source);
		return params;
	}
}
