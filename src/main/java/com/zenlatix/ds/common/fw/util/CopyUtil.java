package com.zenlatix.ds.common.fw.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Copies of serializable objects.
 */
public final class CopyUtil {

	private CopyUtil() {
	}

	/** A deep copy of obj made by serialising it; classes resolve through obj's class loader. */
	public static Object deepCopy(Object obj) throws IOException, ClassNotFoundException {
		final ClassLoader loader = obj.getClass().getClassLoader();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(StreamUtil.toByteArray(obj))) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				try {
					return Class.forName(desc.getName(), false, loader);
				} catch (ClassNotFoundException e) {
					return super.resolveClass(desc);
				}
			}
		}) {
			return in.readObject();
		}
	}
}
