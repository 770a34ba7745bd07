package org.eclipse.jface.util;

/**
 * Stand-in, not the Eclipse class: GEF/draw2d 3.2 call <code>org.eclipse.jface.util.Assert</code>, which Eclipse 4.26
 * no longer has. This fragment of <code>org.eclipse.jface</code> puts back the members GEF calls, written from
 * those calls: each throws when its condition fails.
 */
public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		isNotNull(object, "null argument");
	}

	public static void isNotNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static boolean isTrue(boolean expression) {
		return isTrue(expression, "assertion failed");
	}

	public static boolean isTrue(boolean expression, String message) {
		if (!expression) {
			// Eclipse's Assert throws its own AssertionFailedException with a prefixed message;
			// this stub throws IllegalStateException here and IllegalArgumentException from
			// isNotNull.
			throw new IllegalStateException(message);
		}
		return expression;
	}
}
