// Stand-in for Realm Java (io.realm), whose native library ships only for Android ABIs and can't
// load on the JVM: an in-memory store shared by every instance, which counts the instances left open.
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class Realm implements Closeable {
	private static final List<RealmObject> STORE = new ArrayList<>();
	private static int sOpenInstances;

	public interface Transaction {
		void execute(Realm realm);
	}

	public static Realm getDefaultInstance() {
		sOpenInstances++;
		return new Realm();
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		final RealmResults<E> results = new RealmResults<>();
		synchronized (STORE) {
			for (RealmObject object : STORE)
				if (clazz.isInstance(object))
					results.add(clazz.cast(object));
		}
		return new RealmQuery<>(results);
	}

	public void executeTransaction(Transaction transaction) {
		synchronized (STORE) {
			transaction.execute(this);
		}
	}

	public void insert(RealmObject object) {
		STORE.add(object);
	}

	public void deleteAll() {
		STORE.clear();
	}

	@Override
	public void close() {
		sOpenInstances--;
	}
}
