package com.zenlatix.ds.common.fw;

/**
 * Checks of arguments and states. Each check throws {@link AssertionException} naming the checked
 * value when the condition does not hold.
 */
public final class Assert {

	private Assert() {
	}

	public static void notNull(Object value, String name) {
		if (value == null) {
			fail(name + " must not be null.");
		}
	}

	public static void notNullNorBlank(String value, String name) {
		notNull(value, name);
		if (value.trim().length() == 0) {
			fail(name + " must not be blank.");
		}
	}

	public static void isNull(Object value, String name) {
		if (value != null) {
			fail(name + " must be null.");
		}
	}

	public static void isTrue(boolean condition, String name) {
		if (!condition) {
			fail(name + " must be true.");
		}
	}

	public static void isFalse(boolean condition, String name) {
		if (condition) {
			fail(name + " must be false.");
		}
	}

	public static void equals(Object expected, Object actual, String name) {
		if (expected == null ? actual != null : !expected.equals(actual)) {
			fail(name + " must be " + expected + " but was " + actual + ".");
		}
	}

	public static void equals(long expected, long actual, String name) {
		if (expected != actual) {
			fail(name + " must be " + expected + " but was " + actual + ".");
		}
	}

	/** Fails when value is less than limit. */
	public static void notLessThan(double limit, double value, String name) {
		if (value < limit) {
			fail(name + " must not be less than " + limit + " but was " + value + ".");
		}
	}

	/** Fails when value is more than limit. */
	public static void notMoreThan(double limit, double value, String name) {
		if (value > limit) {
			fail(name + " must not be more than " + limit + " but was " + value + ".");
		}
	}

	/** Fails unless value is greater than limit. */
	public static void greaterThan(double limit, double value, String name) {
		if (!(value > limit)) {
			fail(name + " must be greater than " + limit + " but was " + value + ".");
		}
	}

	/** Fails unless value is less than limit. */
	public static void lessThan(double limit, double value, String name) {
		if (!(value < limit)) {
			fail(name + " must be less than " + limit + " but was " + value + ".");
		}
	}

	/** Always throws; declared void, so callers still need a return after it. */
	public static void fail(String message) {
		throw new AssertionException(message);
	}
}
