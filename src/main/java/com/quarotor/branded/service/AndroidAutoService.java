/*
 * Serves the Android Auto browse tree and owns the media session through which car controls and
 * media keys reach playback. Utility.isRadiopup() picks both the tree and the play path: station
 * folders filled by StationManager, or Listen Live plus podcast playlists filled by
 * PodcastService. Session callbacks turn transport and key events into foreground-service intents
 * for StreamService or PodcastService, chosen by the player type and playing flags on
 * BrandedApplication, which also holds the shared session. startPlayer and publishPlayerState
 * serve the player services; publishPlayerState needs setupMediaSession, run from onCreate, to
 * have set mSession and mSessionToken.
 */
package com.quarotor.branded.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.R;
import com.quarotor.branded.helper.Analytics;
import com.quarotor.branded.helper.StationManager;
import com.quarotor.branded.helper.Utility;
import com.quarotor.branded.model.Podcast;
import com.quarotor.branded.model.PodcastPlaylist;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AndroidAutoService extends MediaBrowserServiceCompat {

	//Custom Actions
	public static final String CUSTOM_ACTION_JUMP_FORWARD = "jumpForward30";
	/**
	 * Action names matched in onCustomAction. Both send their command to PodcastService, whatever
	 * the current player is.
	 */
	public static final String CUSTOM_ACTION_JUMP_BACKWARD = "jumpBack30";

	//Media Play Service
	protected MediaControllerCompat mController;
	/**
	 * This is the session stored on BrandedApplication, so a recreated service reuses it instead
	 * of creating a second session.
	 */
	protected MediaSessionCompat    mSession;
	/**
	 * Null until setupMediaSession runs. It is handed to setSessionToken and to the MediaStyle
	 * notification in publishPlayerState.
	 */
	private MediaSessionCompat.Token mSessionToken;

	//Root Media IDs
	private static final String ROOT_MEDIA_ID = "rootMediaId";
	/**
	 * Node IDs that onLoadChildren branches on. Any ID not listed is treated as the parent of
	 * station or podcast items.
	 */
	private static final String LISTEN_LIVE_MEDIA_ID = "listenLiveMediaId";
	/**
	 * Public, unlike its siblings, so code outside this class can name the favorites node.
	 */
	public static final  String FAVORITES_MEDIA_ID = "favoritesMediaId";
	private static final String MARKETS_MEDIA_ID = "marketsMediaId";
	private static final String GENRES_MEDIA_ID = "genresMediaId";

	private static final String PODCASTS_MEDIA_ID = "podcastsMediaId";


	@Override
	public void onCreate() {
		super.onCreate();
		// Runs in onCreate so the session token is registered before browser clients connect.
		setupMediaSession();
	}

	private void setupMediaSession() {

		// The system delivers media button presses to MediaButtonIntentReceiver through this
		// PendingIntent. Recent platforms demand an explicit mutability flag, and
		// FLAG_UPDATE_CURRENT refreshes an existing intent with request code 0.
		final ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
		final Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(mediaButtonReceiver);
		final PendingIntent mbrIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		//Initialize the Media Session
		if (BrandedApplication.getContext().getmSession() == null) {
			mSession = new MediaSessionCompat(this, "tsm media session");
			BrandedApplication.getContext().setmSession(mSession);
		} else {
			mSession = BrandedApplication.getContext().getmSession();
		}
		/**
		 * Used to control media session
		 */
		mController = new MediaControllerCompat(this, mSession.getSessionToken());
		// Declares that the session takes media button and transport control callbacks, which
		// mMediaSessionCallback then handles.
		mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
				MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		mSession.setMediaButtonReceiver(mbrIntent);
		// The system routes media keys only to an active session.
		mSession.setActive(true);
		mSessionToken = mSession.getSessionToken();

		// Publishing the token lets MediaBrowser clients connect to this service and control the
		// session.
		setSessionToken(mSessionToken);
		//Intercepting callbacks
		mSession.setCallback(mMediaSessionCallback);
	}

	@Override
	public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
		// Every client gets the same root with no extras. The package name and uid are not
		// checked.
		return new BrowserRoot(ROOT_MEDIA_ID, null);
	}

	@Override
	public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
		List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
		// The instance is handed to the helpers below along with result. In the two root
		// branches it is closed here before the result is sent.
		final Realm realm = Realm.getDefaultInstance();

		// Utility.isRadiopup() selects between two trees: station directories, or Listen Live plus
		// podcast playlists.
		if(Utility.isRadiopup()) {

			// The root shows three browsable folders with one shared icon. No Realm query is
			// needed here.
			if (parentId.equals(ROOT_MEDIA_ID)) {
				MediaDescriptionCompat.Builder builderMarkets = new MediaDescriptionCompat.Builder();
				builderMarkets.setMediaId(MARKETS_MEDIA_ID);

				builderMarkets.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
				builderMarkets.setTitle("Browse A-Z");

				mediaItems.add(new MediaBrowserCompat.MediaItem(builderMarkets.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)); //Indicating that it is Browsable

				MediaDescriptionCompat.Builder builderGenres = new MediaDescriptionCompat.Builder();
				builderGenres.setMediaId(GENRES_MEDIA_ID);

				builderGenres.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
				builderGenres.setTitle("Genres");

				mediaItems.add(new MediaBrowserCompat.MediaItem(builderGenres.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)); //Indicating that it is Browsable

				MediaDescriptionCompat.Builder builderFavorites = new MediaDescriptionCompat.Builder();
				builderFavorites.setMediaId(FAVORITES_MEDIA_ID);

				builderFavorites.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
				builderFavorites.setTitle("Favorites");

				mediaItems.add(new MediaBrowserCompat.MediaItem(builderFavorites.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)); //Indicating that it is Browsable

				realm.close();
				result.sendResult(mediaItems);
			} else if (parentId.equals(MARKETS_MEDIA_ID)) {
				// In this and the following station branches, StationManager is handed result and
				// realm, and this method does not call sendResult itself.
				StationManager.generateAndroidAutoMarketItems(result, realm, mediaItems);
			} else if (parentId.equals(GENRES_MEDIA_ID)) {
				StationManager.generateAndroidAutoGenreItems(result, realm, mediaItems);
			} else if (parentId.equals(FAVORITES_MEDIA_ID)) {
				// Favorites and every other ID go to the same helper, which receives parentId to decide
				// what to list.
				StationManager.generateAndroidAutoStationItems(result, realm, parentId, mediaItems, this);
			} else {
				StationManager.generateAndroidAutoStationItems(result, realm, parentId, mediaItems, this);
			}
		} else {
			// Playlists are fetched on every podcast-side request, sorted by title ascending. The
			// root uses them to test for emptiness, and the podcasts node passes them on to be
			// listed.
			final RealmResults<PodcastPlaylist> podcastPlaylistRealmResults = realm.where(PodcastPlaylist.class).findAll().sort("title", Sort.ASCENDING);

			if (parentId.equals(ROOT_MEDIA_ID)) {
				MediaDescriptionCompat.Builder builderListenLive = new MediaDescriptionCompat.Builder();
				builderListenLive.setMediaId(LISTEN_LIVE_MEDIA_ID);

				builderListenLive.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_listen_live));
				builderListenLive.setTitle("Listen Live");

				// Being flagged playable, Listen Live has no children. Selecting it reaches
				// onPlayFromMediaId with LISTEN_LIVE_MEDIA_ID instead of another onLoadChildren
				// call.
				mediaItems.add(new MediaBrowserCompat.MediaItem(builderListenLive.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)); //Indicating that it is Playable

				// The Podcasts folder appears only when at least one playlist is stored. For
				// example, zero playlists gives a root holding only Listen Live.
				if (podcastPlaylistRealmResults.size() > 0) {
					MediaDescriptionCompat.Builder builderPodcasts = new MediaDescriptionCompat.Builder();
					builderPodcasts.setMediaId(PODCASTS_MEDIA_ID);

					builderPodcasts.setIconBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.android_auto_podcasts));
					builderPodcasts.setTitle("Podcasts"); //Indicating that it is Browsable

					mediaItems.add(new MediaBrowserCompat.MediaItem(builderPodcasts.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
				}

				realm.close();
				result.sendResult(mediaItems);
			} else if (parentId.equals(PODCASTS_MEDIA_ID)) {
				PodcastService.generateAndroidAutoPlaylistItems(result, realm, podcastPlaylistRealmResults, mediaItems, this);
			} else {
				// Any other ID goes to the podcast-item helper together with parentId. Neither
				// podcast branch sends the result from here.
				PodcastService.generateAndroidAutoPodcastItems(result, realm, parentId, mediaItems, this);
			}
		}
	}
	/**
	 * Maps transport controls to the play/resume/stop helpers below. Analytics is logged with the
	 * source "android auto" only when Utility.isCarUiMode reports car mode.
	 */
	private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {

		@Override
		public void onPlay() {
			super.onPlay();
			System.out.println("PLAY");

			resumeAndroidAuto();

			if (Utility.isCarUiMode(AndroidAutoService.this)) {
				Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "android auto", AndroidAutoService.this);
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			System.out.println("PAUSE");

			stopAndroidAuto();

			if (Utility.isCarUiMode(AndroidAutoService.this)) {
				Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("pause", "android auto", AndroidAutoService.this);
			}
		}

		// Stop is treated exactly like pause: the current player is stopped and a "pause" event is
		// logged.
		@Override
		public void onStop() {
			super.onStop();
			System.out.println("STOP");

			stopAndroidAuto();

			if (Utility.isCarUiMode(AndroidAutoService.this)) {
				Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("pause", "android auto", AndroidAutoService.this);
			}
		}

		@Override
		public void onPlayFromMediaId(String mediaId, Bundle extras) {
			super.onPlayFromMediaId(mediaId, extras);
			System.out.println("PLAY FROM MEDIA ID: " + mediaId);

			// playAndroidAuto decides from mediaId what to start. The analytics event is logged
			// whether or not anything was started.
			playAndroidAuto(mediaId);

			if (Utility.isCarUiMode(AndroidAutoService.this)) {
				Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "android auto", AndroidAutoService.this);
			}
		}

		@Override
		public void onPlayFromSearch(String query, Bundle extras) {
			super.onPlayFromSearch(query, extras);
			System.out.println("PLAY FROM SEARCH");

			// The search query is not used; whichever player is current is resumed.
			resumeAndroidAuto();

			if (Utility.isCarUiMode(AndroidAutoService.this)) {
				Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "android auto", AndroidAutoService.this);
			}
		}

		@Override
		public void onCustomAction(String action, Bundle extras) {
			super.onCustomAction(action, extras);

			// Unknown actions fall through both checks and do nothing.
			if (action.equals(CUSTOM_ACTION_JUMP_BACKWARD)) {
				final Intent playerIntent = new Intent(AndroidAutoService.this, PodcastService.class);
				playerIntent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_BACKWARD");
				// Starting a foreground service can throw, for instance when the platform forbids
				// it from the background. The exception is printed and the press is dropped.
				try {
					ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (action.equals(CUSTOM_ACTION_JUMP_FORWARD)) {
				final Intent playerIntent = new Intent(AndroidAutoService.this, PodcastService.class);
				playerIntent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_FORWARD");
				try {
					ContextCompat.startForegroundService(AndroidAutoService.this, playerIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
			final String intentAction = mediaButtonEvent.getAction();

			// Returning false reports the event as unhandled. That happens here and for every case
			// that is not a recognized key-down.
			if (mSession == null) {
				return false;
			}

			if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
				return false;
			}

			final KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

			if (event == null)
				return false;

			// Only ACTION_DOWN is acted on, so one press-and-release runs one command and the
			// matching ACTION_UP is declined.
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return false;
			}

			final int keyCode = event.getKeyCode();

			// The toggle reads BrandedApplication.isPlaying(): true stops the current player and
			// false resumes it. Only the toggle logs analytics, tagged "lock screen"; the
			// dedicated pause, play and stop keys just send their command.
			if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (BrandedApplication.getContext().isPlaying()) {
					stopAndroidAuto();

					Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("pause", "lock screen", AndroidAutoService.this);
				} else {
					resumeAndroidAuto();

					Analytics.getInstance(AndroidAutoService.this).trackFirebaseStreamingPlayerEvent("play", "lock screen", AndroidAutoService.this);
				}

				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				stopAndroidAuto();

				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				resumeAndroidAuto();

				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
				stopAndroidAuto();
				return true;
			}

			// Other key codes, such as next or previous, are reported as unhandled.
			return false;
		}
	};

	private void playAndroidAuto(String mediaId) {
		// In the station tree, mediaId goes to StationManager.saveStreamUrl first, so that call
		// has completed before StreamService is asked to play.
		if(Utility.isRadiopup()) {

			StationManager.saveStreamUrl(mediaId);

			Intent intent = new Intent(AndroidAutoService.this, StreamService.class);
			intent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_PLAY");
			try {
				ContextCompat.startForegroundService(AndroidAutoService.this, intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			// In the podcast tree, Listen Live starts the stream. Any other ID is looked up as a
			// Podcast by its podcastId field.
			if (mediaId.equals(LISTEN_LIVE_MEDIA_ID)) {
				System.out.println("SHOULD PLAY LISTEN LIVE");
				Intent intent = new Intent(AndroidAutoService.this, StreamService.class);
				intent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_PLAY");
				try {
					ContextCompat.startForegroundService(AndroidAutoService.this, intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Realm realm = Realm.getDefaultInstance();
				Podcast podcastOB = realm.where(Podcast.class).equalTo("podcastId", mediaId).findFirst();

				// findFirst gives null for an unknown ID, and then nothing is started.
				if (podcastOB != null) {
					BrandedApplication.getContext().setSelectedPodcastURL(podcastOB.getPodcastURL());

					// The play intent is sent only if getSelectedPodcast() returns non-null after
					// the URL has been stored.
					if (BrandedApplication.getContext().getSelectedPodcast() != null) {
						System.out.println("SHOULD PLAY PODCAST");
						Intent intent = new Intent(AndroidAutoService.this, PodcastService.class);
						intent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_PLAY_REMOTE");
						try {
							ContextCompat.startForegroundService(AndroidAutoService.this, intent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				// The realm is closed whether or not a podcast was found. The URL was read
				// beforehand, because managed Realm objects cannot be read once their instance is
				// closed.
				realm.close();
			}
		}
	}

	/**
	 * Resumes the player BrandedApplication marks as current. Every type other than PODCASTS,
	 * LISTENLIVE included, goes to StreamService.
	 */
	private void resumeAndroidAuto() {
		if (BrandedApplication.getContext().getCurrentPlayer() == BrandedApplication.PlayerType.PODCASTS) {
			Intent intent = new Intent(AndroidAutoService.this, PodcastService.class);
			intent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_PLAY");
			try {
				ContextCompat.startForegroundService(AndroidAutoService.this, intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Intent intent = new Intent(AndroidAutoService.this, StreamService.class);
			intent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_PLAY");
			try {
				ContextCompat.startForegroundService(AndroidAutoService.this, intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Unlike resume, stop sends a command only when the matching playing flag is set. It does
	 * nothing for a player type other than PODCASTS or LISTENLIVE.
	 */
	private void stopAndroidAuto() {
		if (BrandedApplication.getContext().getCurrentPlayer() == BrandedApplication.PlayerType.PODCASTS) {
			if (BrandedApplication.getContext().isPodcastPlaying()) {
				Intent intent = new Intent(AndroidAutoService.this, PodcastService.class);
				intent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_STOP");
				try {
					ContextCompat.startForegroundService(AndroidAutoService.this, intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if (BrandedApplication.getContext().getCurrentPlayer() == BrandedApplication.PlayerType.LISTENLIVE) {
			if (BrandedApplication.getContext().isPlaying()) {
				Intent intent = new Intent(AndroidAutoService.this, StreamService.class);
				intent.setAction("com.quarotor.montanatalks.ACTION_PLAYER_STOP");
				try {
					ContextCompat.startForegroundService(AndroidAutoService.this, intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Position is fixed at 0 and speed at 1.0, and only the action that flips the state is
	 * advertised: PAUSE while playing, PLAY while stopped. The not-playing case is reported as
	 * STOPPED, not PAUSED.
	 */
	protected void toggleMediaPlaybackState(boolean isPlaying) {
		PlaybackStateCompat playbackState = null;

		//Build Playback State
		if (isPlaying) {
			playbackState = new PlaybackStateCompat.Builder()
					.setActions(PlaybackStateCompat.ACTION_PAUSE)
					.setState(PlaybackStateCompat.STATE_PLAYING, 0, 1.0f)
					.build();
		} else {
			playbackState = new PlaybackStateCompat.Builder()
					.setActions(PlaybackStateCompat.ACTION_PLAY)
					.setState(PlaybackStateCompat.STATE_STOPPED, 0, 1.0f)
					.build();
		}

		mSession.setPlaybackState(playbackState);
	}

	/**
	 * For the player services: a player that starts url once prepared, or null if url can't be set.
	 */
	protected static MediaPlayer startPlayer(String url) {
		final MediaPlayer player = new MediaPlayer();
		try {
			// Only IOException is caught. The player is released before returning null, so the
			// caller never receives a half-built instance; other exceptions from setDataSource
			// propagate.
			player.setDataSource(url);
		} catch (IOException ex) {
			ex.printStackTrace();
			player.release();
			return null;
		}
		// prepareAsync returns at once, so the returned player is still preparing; playback begins
		// in the prepared callback.
		player.setOnPreparedListener(MediaPlayer::start);
		player.prepareAsync();
		return player;
	}

	/**
	 * For the player services: publishes the playback state and a media notification whose one
	 * button, stop while playing and play while stopped, broadcasts to receiver. Only a playing
	 * service stays in the foreground.
	 */
	protected void publishPlayerState(boolean isPlaying, String title, Class<? extends BroadcastReceiver> receiver) {
		toggleMediaPlaybackState(isPlaying);

		// Calling this on every update is allowed. An existing "player" channel keeps its
		// importance, and only its name is refreshed.
		NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder("player", NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
		// The button broadcasts the opposite of the current state: isPlaying true gives
		// BROADCAST_PLAYER_STOP with a Stop button. The receivers map these to ACTION_PLAYER_STOP
		// and ACTION_PLAYER_PLAY.
		final Intent buttonIntent = new Intent(this, receiver).setAction(isPlaying ? "com.quarotor.montanatalks.BROADCAST_PLAYER_STOP" : "com.quarotor.montanatalks.BROADCAST_PLAYER_PLAY");
		// The notification ID is the hash of the runtime class name, so each player service keeps
		// one notification that later calls replace.
		startForeground(getClass().getName().hashCode(), new NotificationCompat.Builder(this, "player")
				.setSmallIcon(R.drawable.android_auto_listen_live)
				.setContentTitle(title)
				.addAction(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, isPlaying ? "Stop" : "Play",
						PendingIntent.getBroadcast(this, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
				.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mSessionToken))
				.build());
		// startForeground still runs when stopped so the notification shows Play.
		// STOP_FOREGROUND_DETACH then leaves that notification visible while the service leaves
		// the foreground state.
		if (!isPlaying)
			ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
	}


	/**
	 * Receives the media-button broadcasts from the session's PendingIntent. It reads the key
	 * event and aborts the broadcast, but sends no playback command.
	 */
	public static class MediaButtonIntentReceiver extends BroadcastReceiver {

		private KeyEvent event;

		@Override
		public void onReceive(Context context, Intent intent) {

			if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
				return;
			}

			event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

			if (event == null) return;

			try {
				System.out.println(event.getAction());
			} catch (Exception e) {
			}


			// For an ordered broadcast, this keeps lower-priority receivers from getting the
			// press.
			abortBroadcast();
		}
	}
}
