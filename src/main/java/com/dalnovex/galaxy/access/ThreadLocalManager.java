/*
 * Holds one id string per thread, which the caller sets, reads back on that same thread and
 * removes when done.
 */
package com.dalnovex.galaxy.access;

public class ThreadLocalManager {

	private static final ThreadLocal<String> UID = new ThreadLocal<String>();

	public static void setUID(String uid) {
		UID.set(uid);
	}

	public static String getUID() {
		return UID.get();
	}

	public static void remove() {
		UID.remove();
	}
}
