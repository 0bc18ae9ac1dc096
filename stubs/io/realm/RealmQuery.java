// Stand-in for Realm Java's query (see Realm.java): filters the store's objects by field name.
package io.realm;

import java.util.Objects;

public class RealmQuery<E> {
	private final RealmResults<E> results;

	RealmQuery(RealmResults<E> results) {
		this.results = results;
	}

	static Object field(Object object, String name) {
		try {
			final java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	/**
	 * Filters the snapshot copied in where() right away, unlike Realm's query, which is evaluated
	 * later and stays live.
	 */
	public RealmQuery<E> equalTo(String fieldName, Object value) {
		results.removeIf(object -> !Objects.equals(field(object, fieldName), value));
		return this;
	}

	public RealmResults<E> findAll() {
		return results;
	}

	public E findFirst() {
		return results.isEmpty() ? null : results.get(0);
	}
}
