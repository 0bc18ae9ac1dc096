/*
 * Small helpers that detect the car UI mode, read the "radiopup" flag from the application's
 * manifest meta-data, and build browse-tree MediaItems from an id, a title and flags.
 */
package com.quarotor.branded.helper;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import com.quarotor.branded.BrandedApplication;

public class Utility {
	public static boolean isCarUiMode(Context context) {
		final UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
	}

	/**
	 * Whether this build is the multi-station app, set by the "radiopup" meta-data of the
	 * manifest's application.
	 */
	public static boolean isRadiopup() {
		final Context context = BrandedApplication.getContext();
		try {
			// When the package cannot be found, the build counts as single-station.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("radiopup");
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Pass FLAG_BROWSABLE for a node that has children, or FLAG_PLAYABLE for an item that starts
	 * playback.
	 */
	public static MediaBrowserCompat.MediaItem mediaItem(String mediaId, String title, int flags) {
		return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(title).build(), flags);
	}
}
