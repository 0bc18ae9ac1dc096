/*
 * Runs StreamService and PodcastService directly with player intents. Through the state helper it
 * checks the shadow MediaPlayer's state, source and position, the app's flags and current player,
 * the session's state and custom-action count, and the first notification button's title. Before
 * each test one podcast and one station are stored, and each URL gets a 600000 ms length in the
 * shadow MediaPlayer. The notification tests send the first button's PendingIntent, then read the
 * service intent it started and the analytics events it logged.
 */
package com.quarotor.branded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.quarotor.branded.helper.StationManager;
import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.Station;
import com.quarotor.branded.service.PodcastService;
import com.quarotor.branded.service.StreamService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The player services and the notification buttons that drive them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
	private static final String STATION = "http://localhost:8000/kbbb";
	private static final String EPISODE = "http://localhost:8000/ep1.mp3";

	private BrandedApplication app;

	@Before
	public void setUp() {
		app = BrandedApplication.getContext();
		Car.store(new Podcast("ep1", "Monday", EPISODE, "morning"), new Station("1", "KBBB", "Billings", "Talk", STATION, false));
		for (String url : new String[] {STATION, EPISODE, app.getString(R.string.stream_url)})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/**
	 * Adds the shared action prefix, runs onStartCommand, then idles the main looper so posted
	 * work is done before anything is read.
	 */
	private static <T extends Service> T run(ServiceController<T> service, String action) {
		service.withIntent(new Intent("com.quarotor.montanatalks.ACTION_PLAYER_" + action)).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return service.get();
	}

	private static MediaPlayer player(Service service) {
		// Reads the private mPlayer field, so a released player reads null and shows as "none".
		return ReflectionHelpers.getField(service, "mPlayer");
	}

	/** What the player, the app, the session and the notification's button show. */
	private String state(Service service) {
		final MediaPlayer player = player(service);
		final PlaybackStateCompat session = app.getmSession().getController().getPlaybackState();
		// For example, "STARTED url 0, true false LISTENLIVE, 3 0, Stop" means: shadow state,
		// source and position; isPlaying, isPodcastPlaying and current player; session state (3 is
		// STATE_PLAYING, 1 is STATE_STOPPED) and custom-action count; then the first button title.
		return (player == null ? "none" : shadowOf(player).getState() + " " + ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource") + " " + player.getCurrentPosition())
				+ ", " + app.isPlaying() + " " + app.isPodcastPlaying() + " " + app.getCurrentPlayer()
				+ ", " + session.getState() + " " + session.getCustomActions().size()
				+ ", " + shadowOf(service).getLastForegroundNotification().actions[0].title;
	}

	@Test
	public void streamPlaysTheSavedStationElseItsOwnAndStops() {
		final ServiceController<StreamService> stream = Robolectric.buildService(StreamService.class).create();
		// With no saved station, PLAY uses R.string.stream_url, and the stream's session offers no
		// custom actions.
		assertEquals("STARTED " + app.getString(R.string.stream_url) + " 0, true false LISTENLIVE, 3 0, Stop", state(run(stream, "PLAY")));
		StationManager.saveStreamUrl("1");
		assertEquals("STARTED " + STATION + " 0, true false LISTENLIVE, 3 0, Stop", state(run(stream, "PLAY")));
		// STOP releases the player, yet the current player stays LISTENLIVE.
		assertEquals("none, false false LISTENLIVE, 1 0, Play", state(run(stream, "STOP")));
	}

	@Test
	public void podcastPlaysTheSelectedOneJumpsPausesAndResumes() {
		final ServiceController<PodcastService> podcast = Robolectric.buildService(PodcastService.class).create();
		// With no selected podcast, PLAY changes nothing, but the state is still published with
		// its two jump actions.
		assertEquals("none, false false null, 1 2, Play", state(run(podcast, "PLAY")));
		app.setSelectedPodcastURL(EPISODE);
		assertEquals("STARTED " + EPISODE + " 0, false true PODCASTS, 3 2, Stop", state(run(podcast, "PLAY_REMOTE")));
		run(podcast, "FORWARD");
		// Two forwards from 0 reach 60000, and the backward that follows brings it to 30000.
		assertEquals(60000, player(run(podcast, "FORWARD")).getCurrentPosition());
		run(podcast, "BACKWARD");
		// STOP keeps the paused player, so the position stays at 30000.
		assertEquals("PAUSED " + EPISODE + " 30000, false false PODCASTS, 1 2, Play", state(run(podcast, "STOP")));
		// PLAY resumes that same player from 30000 instead of restarting.
		assertEquals("STARTED " + EPISODE + " 30000, false true PODCASTS, 3 2, Stop", state(run(podcast, "PLAY")));
	}

	private static void pressButton(Service service) throws Exception {
		// The first action is Stop while playing and Play otherwise, and sending it goes through
		// the notification receiver.
		shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void streamNotificationButtonsDriveTheStream() throws Exception {
		final ServiceController<StreamService> stream = Robolectric.buildService(StreamService.class).create();
		pressButton(run(stream, "PLAY"));
		assertEquals("StreamService STOP", Car.started());
		pressButton(run(stream, "STOP"));
		assertEquals("StreamService PLAY", Car.started());
		assertEquals("streaming_player Bundle[{action=pause, source=lock screen}]\nstreaming_player Bundle[{action=play, source=lock screen}]\n", Car.events());
	}

	@Test
	public void podcastNotificationButtonsDriveTheSelectedPodcast() throws Exception {
		app.setSelectedPodcastURL(EPISODE);
		final ServiceController<PodcastService> podcast = Robolectric.buildService(PodcastService.class).create();
		pressButton(run(podcast, "PLAY_REMOTE"));
		assertEquals("PodcastService STOP", Car.started());
		pressButton(run(podcast, "STOP"));
		assertEquals("PodcastService PLAY", Car.started());
		// Once the selection is cleared, the button starts nothing.
		app.setSelectedPodcastURL(null);
		pressButton(podcast.get());
		assertNull(Car.started());
		// Each podcast button logs two events: a "podcast" event with the action and a null
		// source, then the player event with source "lock screen".
		assertEquals("podcast Bundle[{action=pause, podcast_title=Monday, source=null, podcast_id=ep1}]\naudio_pause Bundle[{podcast_title=Monday, source=lock screen, podcast_id=ep1}]\n"
				+ "podcast Bundle[{action=play, podcast_title=Monday, source=null, podcast_id=ep1}]\naudio_playback Bundle[{podcast_title=Monday, source=lock screen, podcast_id=ep1}]\n", Car.events());
	}
}
