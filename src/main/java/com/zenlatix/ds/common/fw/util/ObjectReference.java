package com.zenlatix.ds.common.fw.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds objects strongly until they are removed, so an object handed out remotely is not
 * collected while its client still uses it.
 */
public class ObjectReference<T> {

	private final Map<KeyObject, T> objects = new HashMap<>();

	public synchronized KeyObject add(T object) {
		KeyObject key = new KeyObject();
		objects.put(key, object);
		return key;
	}

	public synchronized T remove(KeyObject key) {
		return objects.remove(key);
	}
}
