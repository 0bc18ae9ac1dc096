package com.quarotor.branded;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.media.session.ISessionCallback;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.quarotor.branded.service.AndroidAutoService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The car head unit's part: binds a MediaBrowserCompat to AndroidAutoService, browses its tree and
 * sends the car's calls to the session as the system does.
 */
class Car {
	final MediaBrowserCompat browser;
	final ISessionCallback session;

	Car() {
		final BrandedApplication app = BrandedApplication.getContext();
		final AndroidAutoService service = Robolectric.buildService(AndroidAutoService.class).create().get();
		final ComponentName component = new ComponentName(app, AndroidAutoService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), null);
		browser.connect();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).clearStartedServices();
		session = ReflectionHelpers.getField(app.getmSession().getMediaSession(), "mCbStub");
	}

	List<String> children(String parentId) {
		final List<String> titles = new ArrayList<>();
		browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
			@Override
			public void onChildrenLoaded(String id, List<MediaBrowserCompat.MediaItem> children) {
				for (MediaBrowserCompat.MediaItem item : children)
					titles.add(item.getMediaId() + " " + item.getDescription().getTitle() + (item.isPlayable() ? " >" : " /"));
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		browser.unsubscribe(parentId);
		return titles;
	}

	/** Replaces what Realm stores with these objects. */
	static void store(RealmObject... objects) {
		Realm.getDefaultInstance().executeTransaction(realm -> {
			realm.deleteAll();
			for (RealmObject object : objects)
				realm.insert(object);
		});
	}

	/** Switches to the multi-station tree, as the manifest's "radiopup" meta-data does. */
	static void radiopup() {
		final BrandedApplication app = BrandedApplication.getContext();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putBoolean("radiopup", true);
	}

	/** Once the main looper is idle, the next started service as "Class ACTION", or null. */
	static String started() {
		shadowOf(Looper.getMainLooper()).idle();
		final Intent intent = shadowOf(BrandedApplication.getContext()).getNextStartedService();
		return intent == null ? null : intent.getComponent().getShortClassName().replace(".service.", "") + " " + intent.getAction().replace("com.quarotor.montanatalks.ACTION_PLAYER_", "");
	}

	/** The analytics events logged so far, one a line. */
	static String events() {
		final StringBuilder events = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
			events.append(item.msg).append('\n');
		return events.toString();
	}
}
