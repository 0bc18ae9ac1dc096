/*
 * Stores one playlist with two podcasts, binds a simulated car and prints the root, podcasts and
 * playlist levels it browses, then plays "ep2" by media id. The session only starts
 * PodcastService, so the test runs that service itself and prints the current player, the selected
 * title, the playing flag and the session state.
 */
package com.quarotor.branded;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;
import com.quarotor.branded.service.PodcastService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The README's start: a car browses the podcast tree and plays a podcast. */
@RunWith(RobolectricTestRunner.class)
public class CarExample {
	@Test
	public void run() throws Exception {
		Car.store(new PodcastPlaylist("morning", "Morning Show"),
				new Podcast("ep1", "Monday", "http://localhost:8000/ep1.mp3", "morning"),
				new Podcast("ep2", "Tuesday", "http://localhost:8000/ep2.mp3", "morning"));
		// Gives ep2's URL a 600000 ms length in the shadow MediaPlayer; ep1 needs none because it
		// is never played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8000/ep2.mp3"), new ShadowMediaPlayer.MediaInfo(600000, 0));

		final Car car = new Car();
		System.out.println("root: " + car.children(car.browser.getRoot()));
		System.out.println("podcastsMediaId: " + car.children("podcastsMediaId"));
		System.out.println("morning: " + car.children("morning"));

		// A podcast id, which CarTest shows starts PodcastService with PLAY_REMOTE and selects
		// that podcast.
		car.session.onPlayFromMediaId("car", 0, 0, "ep2", null);
		shadowOf(Looper.getMainLooper()).idle();
		// The host's part: it runs the player service that the session started.
		final BrandedApplication app = BrandedApplication.getContext();
		// The next started intent is the one the session sent, so startCommand runs with its
		// action.
		Robolectric.buildService(PodcastService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("player: " + app.getCurrentPlayer() + ", podcast " + app.getSelectedPodcast().getTitle() + ", playing " + app.isPodcastPlaying()
				+ ", session " + app.getmSession().getController().getPlaybackState());
	}
}
