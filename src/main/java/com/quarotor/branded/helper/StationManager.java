/*
 * Keeps the chosen station's stream URL in the private "station" SharedPreferences and fills the
 * station levels of the car's browse tree. Market and genre nodes are browsable items whose media
 * id is the name itself, so opening one passes that name back as parentId to
 * generateAndroidAutoStationItems, which lists matching stations as playable items keyed by
 * station id. Each generate method closes the Realm it is given before sending the result, so
 * callers must not use that Realm afterwards.
 */
package com.quarotor.branded.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.media.MediaBrowserCompat.MediaItem;

import androidx.media.MediaBrowserServiceCompat.Result;

import com.quarotor.branded.BrandedApplication;
import com.quarotor.branded.R;
import com.quarotor.branded.model.Station;
import com.quarotor.branded.service.AndroidAutoService;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The stations of the multi-station app: their Android Auto browse nodes and the stream URL that
 * StreamService plays.
 */
public class StationManager {
	private static SharedPreferences preferences() {
		return BrandedApplication.getContext().getSharedPreferences("station", Context.MODE_PRIVATE);
	}

	public static void saveStreamUrl(String stationId) {
		final Realm realm = Realm.getDefaultInstance();
		final Station station = realm.where(Station.class).equalTo("id", stationId).findFirst();
		// An unknown stationId stores null, which SharedPreferences treats as removing the key, so
		// getStreamUrl falls back to the app's own stream.
		preferences().edit().putString("streamUrl", station == null ? null : station.getStreamUrl()).apply();
		realm.close();
	}

	/** The saved station's stream, else the app's own. */
	public static String getStreamUrl() {
		return preferences().getString("streamUrl", BrandedApplication.getContext().getString(R.string.stream_url));
	}

	public static void generateAndroidAutoMarketItems(Result<List<MediaItem>> result, Realm realm, List<MediaItem> mediaItems) {
		generateAndroidAutoFieldItems(result, realm, mediaItems, true);
	}

	public static void generateAndroidAutoGenreItems(Result<List<MediaItem>> result, Realm realm, List<MediaItem> mediaItems) {
		generateAndroidAutoFieldItems(result, realm, mediaItems, false);
	}

	// The market or genre names, A-Z, become the media ids that generateAndroidAutoStationItems receives.
	private static void generateAndroidAutoFieldItems(Result<List<MediaItem>> result, Realm realm, List<MediaItem> mediaItems, boolean markets) {
		// The TreeSet sorts the names and drops repeats, so markets Billings, Helena, Billings
		// become Billings, Helena.
		final Set<String> names = new TreeSet<>();
		for (Station station : realm.where(Station.class).findAll())
			names.add(markets ? station.getMarket() : station.getGenre());
		for (String name : names)
			mediaItems.add(Utility.mediaItem(name, name, MediaItem.FLAG_BROWSABLE));
		realm.close();
		result.sendResult(mediaItems);
	}

	public static void generateAndroidAutoStationItems(Result<List<MediaItem>> result, Realm realm, String parentId, List<MediaItem> mediaItems, Context context) {
		for (Station station : realm.where(Station.class).findAll().sort("name", Sort.ASCENDING)) {
			// Under the favorites node only the favorite flag counts; under any other node a
			// station matches when parentId equals its market or its genre. Matches come out
			// sorted by name, e.g. "Talk" gives KAAA then KBBB.
			if (AndroidAutoService.FAVORITES_MEDIA_ID.equals(parentId) ? station.isFavorite() : parentId.equals(station.getMarket()) || parentId.equals(station.getGenre()))
				mediaItems.add(Utility.mediaItem(station.getId(), station.getName(), MediaItem.FLAG_PLAYABLE));
		}
		realm.close();
		result.sendResult(mediaItems);
	}
}
