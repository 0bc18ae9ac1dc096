/*
 * A station stored in Realm. id is its playable media id and the key that saveStreamUrl looks up.
 * market and genre name the nodes it is listed under, streamUrl is what StreamService plays once
 * saved, and favorite places it under the favorites node.
 */
package com.quarotor.branded.model;

import io.realm.RealmObject;

public class Station extends RealmObject {
	private String id;
	private String name;
	private String market;
	private String genre;
	private String streamUrl;
	private boolean favorite;

	public Station() {
	}

	public Station(String id, String name, String market, String genre, String streamUrl, boolean favorite) {
		this.id = id;
		this.name = name;
		this.market = market;
		this.genre = genre;
		this.streamUrl = streamUrl;
		this.favorite = favorite;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMarket() {
		return market;
	}

	public String getGenre() {
		return genre;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public boolean isFavorite() {
		return favorite;
	}
}
