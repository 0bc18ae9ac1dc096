// Stand-in for Realm Java's sort order (see Realm.java).
package io.realm;

public enum Sort {
	ASCENDING
}
