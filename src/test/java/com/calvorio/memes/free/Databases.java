package com.calvorio.memes.free;

import java.lang.reflect.Field;

/**
 * InsideDatabase is a process-wide singleton, while Robolectric gives each test a new data
 * folder: each test starts with no instance, as a new process does.
 */
final class Databases {

	static void forgetInstance() throws Exception {
		Field instance = InsideDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
