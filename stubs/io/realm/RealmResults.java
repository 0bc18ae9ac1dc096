// Stand-in for Realm Java's query results (see Realm.java).
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;

public class RealmResults<E> extends ArrayList<E> {
	@SuppressWarnings("unchecked")
	public RealmResults<E> sort(String fieldName, Sort sortOrder) {
		final RealmResults<E> sorted = new RealmResults<>();
		sorted.addAll(this);
		// Ignores sortOrder and always sorts ascending, unlike Realm, which honours it.
		sorted.sort(Comparator.comparing(object -> (Comparable<Object>) RealmQuery.field(object, fieldName)));
		return sorted;
	}
}
