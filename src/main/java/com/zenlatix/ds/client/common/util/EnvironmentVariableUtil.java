package com.zenlatix.ds.client.common.util;

import com.zenlatix.ds.common.env.EnvironmentVariable;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Utility methods for environment variables.
 *
 */
public class EnvironmentVariableUtil {
	
	/**
	 * Sorts the specified environment variables in place(ascending order).
	 * 
	 * @param variables the environment variables
	 */
	public static void sort(EnvironmentVariable[] variables) {
		// Orders by name with String.compareTo. That comparison is case-sensitive and works on
		// UTF-16 code units, so "Z" sorts before "a".
		Arrays.sort(variables, new EnvironmentVariableComparator());
	}
	
	private static class EnvironmentVariableComparator implements Comparator<EnvironmentVariable> {
		
		@Override
		public int compare(EnvironmentVariable o1, EnvironmentVariable o2) {
			if (o1 == null || o2 == null || o1.getName() == null || o2.getName() == null) {
				return 0;
			}
			return o1.getName().compareTo(o2.getName());
		}

	}
	
}
