/*
 * Drives a Car bound to AndroidAutoService through the session callbacks that a head unit uses.
 * Results are checked through the browse titles, the service intents started, the saved stream URL
 * and the analytics log lines. JUnit builds a new instance for each test, so each test gets a
 * fresh Car, and Car.store replaces all Realm data before browsing. Car.started returns one
 * started intent per call, so successive asserts read them in the order the calls were made.
 */
package com.quarotor.branded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.quarotor.branded.helper.StationManager;
import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;
import com.quarotor.branded.model.Station;
import com.quarotor.branded.service.AndroidAutoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/** The car's browse tree, calls and media buttons, from the entries that the host calls. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {
	private final BrandedApplication app = BrandedApplication.getContext();
	private final Car car = new Car();

	/**
	 * A media-button intent carrying a KeyEvent with the given action and key code, shaped as the
	 * system delivers it.
	 */
	private static Intent key(int action, int code) {
		return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
	}

	@Test
	public void singleStationRootShowsPodcastsOnlyWithAPlaylist() {
		Car.store();
		// With nothing stored the root has only the playable Listen Live item; one playlist is
		// enough to add the browsable Podcasts node.
		assertEquals(List.of("listenLiveMediaId Listen Live >"), car.children("rootMediaId"));
		Car.store(new PodcastPlaylist("a", "News"));
		assertEquals(List.of("listenLiveMediaId Listen Live >", "podcastsMediaId Podcasts /"), car.children("rootMediaId"));
	}

	@Test
	public void podcastsListPlaylistsByTitleAndAPlaylistItsPodcasts() {
		// The playlists are stored Sports first, yet News is expected first.
		Car.store(new PodcastPlaylist("b", "Sports"), new PodcastPlaylist("a", "News"), new Podcast("n1", "Vote", "u1", "a"), new Podcast("s1", "Finals", "u2", "b"));
		assertEquals(List.of("a News /", "b Sports /"), car.children("podcastsMediaId"));
		// Only s1 has playlistId "b", so n1 is left out.
		assertEquals(List.of("s1 Finals >"), car.children("b"));
	}

	@Test
	public void multiStationTreeListsMarketsGenresAndTheirStations() {
		Car.radiopup();
		Car.store(new Station("1", "KBBB", "Billings", "Talk", "u1", true), new Station("2", "KAAA", "Helena", "Talk", "u2", false), new Station("3", "KCCC", "Billings", "Sports", "u3", false));
		// Realm's count of open instances is read before browsing and compared at the end, so
		// every browse level must close the Realm it opens.
		final int open = ReflectionHelpers.getStaticField(Realm.class, "sOpenInstances");
		assertEquals(List.of("marketsMediaId Browse A-Z /", "genresMediaId Genres /", "favoritesMediaId Favorites /"), car.children("rootMediaId"));
		// Billings is listed once even though two stations carry it.
		assertEquals(List.of("Billings Billings /", "Helena Helena /"), car.children("marketsMediaId"));
		assertEquals(List.of("Sports Sports /", "Talk Talk /"), car.children("genresMediaId"));
		assertEquals(List.of("1 KBBB >", "3 KCCC >"), car.children("Billings"));
		// Stations are sorted by name, so KAAA comes before KBBB whatever their ids.
		assertEquals(List.of("2 KAAA >", "1 KBBB >"), car.children("Talk"));
		assertEquals(List.of("1 KBBB >"), car.children("favoritesMediaId"));
		assertEquals("Realm instances left open", open, (int) ReflectionHelpers.getStaticField(Realm.class, "sOpenInstances"));
	}

	@Test
	public void playFromMediaIdStartsListenLiveThePodcastOrTheStation() throws Exception {
		Car.store(new Podcast("ep1", "Monday", "u1", "a"), new Station("1", "KBBB", "Billings", "Talk", "u2", false));
		car.session.onPlayFromMediaId("car", 0, 0, "listenLiveMediaId", null);
		// "unknown" matches nothing and starts no service, which is why only two intents follow
		// and the third started() is null.
		car.session.onPlayFromMediaId("car", 0, 0, "unknown", null);
		car.session.onPlayFromMediaId("car", 0, 0, "ep1", null);
		assertEquals("StreamService PLAY", Car.started());
		assertEquals("PodcastService PLAY_REMOTE", Car.started());
		assertNull(Car.started());
		assertEquals("Monday", app.getSelectedPodcast().getTitle());

		// In multi-station mode, "1" is read as a station id: its URL is saved and the stream is
		// started.
		Car.radiopup();
		car.session.onPlayFromMediaId("car", 0, 0, "1", null);
		assertEquals("StreamService PLAY", Car.started());
		assertEquals("u2", StationManager.getStreamUrl());
	}

	@Test
	public void transportControlsFollowTheCurrentPlayerAndLogOnlyInCarMode() throws Exception {
		app.setCurrentPlayer(BrandedApplication.PlayerType.PODCASTS);
		// While podcastPlaying is still false, pause starts nothing.
		car.session.onPause("car", 0, 0);
		assertNull(Car.started());
		app.setPodcastPlaying(true);
		car.session.onPlay("car", 0, 0);
		assertEquals("PodcastService PLAY", Car.started());
		car.session.onPause("car", 0, 0);
		assertEquals("PodcastService STOP", Car.started());
		// Outside car mode these calls log no analytics events.
		assertEquals("", Car.events());

		((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).enableCarMode(0);
		app.setCurrentPlayer(BrandedApplication.PlayerType.LISTENLIVE);
		app.setPlaying(true);
		// With LISTENLIVE current, a search play starts the stream; the query does not change
		// which service starts.
		car.session.onPlayFromSearch("car", 0, 0, "news", null);
		assertEquals("StreamService PLAY", Car.started());
		car.session.onStop("car", 0, 0);
		assertEquals("StreamService STOP", Car.started());
		assertEquals("streaming_player Bundle[{action=play, source=android auto}]\nstreaming_player Bundle[{action=pause, source=android auto}]\n", Car.events());
	}

	@Test
	public void jumpsReachThePodcastPlayer() throws Exception {
		// Both jumps go to PodcastService even though no current player was set.
		car.session.onCustomAction("car", 0, 0, AndroidAutoService.CUSTOM_ACTION_JUMP_BACKWARD, null);
		car.session.onCustomAction("car", 0, 0, AndroidAutoService.CUSTOM_ACTION_JUMP_FORWARD, null);
		assertEquals("PodcastService BACKWARD", Car.started());
		assertEquals("PodcastService FORWARD", Car.started());
	}

	@Test
	public void playPauseKeyTogglesByIsPlayingAndKeyUpIsLeftAlone() throws Exception {
		// With nothing playing, a PLAY_PAUSE key-down starts the stream.
		car.session.onMediaButton("car", 0, 0, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), 0, null);
		assertEquals("StreamService PLAY", Car.started());
		app.setCurrentPlayer(BrandedApplication.PlayerType.LISTENLIVE);
		app.setPlaying(true);
		// Key-up is ignored; only ACTION_DOWN toggles.
		car.session.onMediaButton("car", 0, 0, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), 0, null);
		assertNull(Car.started());
		car.session.onMediaButton("car", 0, 0, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), 0, null);
		assertEquals("StreamService STOP", Car.started());
		// Outside car mode, the key presses log with source "lock screen".
		assertEquals("streaming_player Bundle[{action=play, source=lock screen}]\nstreaming_player Bundle[{action=pause, source=lock screen}]\n", Car.events());
	}

	@Test
	public void mediaButtonBroadcastIsConsumedByTheSessionsReceiver() {
		final List<Intent> later = new ArrayList<>();
		final IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		// Priority -1 puts this probe after default-priority receivers in the ordered broadcast,
		// so it only hears the key if an earlier receiver lets the broadcast through.
		filter.setPriority(-1);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				later.add(intent);
			}
		}, filter, Context.RECEIVER_EXPORTED);
		app.sendOrderedBroadcast(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY), null);
		assertNull(Car.started());
		// The expected outcome is that no service starts and the probe gets nothing.
		assertEquals(List.of(), later);
	}
}
