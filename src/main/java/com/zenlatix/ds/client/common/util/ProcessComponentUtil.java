package com.zenlatix.ds.client.common.util;

import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Utility methods for ProcessComponent.
 *
 */
public class ProcessComponentUtil {

	private static final String KEY_INDEX = "index";
	
	/**
	 * Returns the index of the given process component.
	 * 
	 * @param pc the process component
	 * @return the index
	 */
	public static int getIndex(ProcessComponent pc) {
		// A null component, or one without the attribute, reads as index 0.
		if (pc == null) {
			return 0;
		}
		return pc.getAttributes().getInt(KEY_INDEX, 0);
	}
	
	/**
	 * Sets the given index to the given process component.
	 * 
	 * @param pc the process component
	 * @param index the index
	 */
	public static void setIndex(ProcessComponent pc, int index) {
		if (pc == null) {
			return;
		}
		pc.getAttributes().setInt(KEY_INDEX, index);
	}
	
	/**
	 * Sorts the given process components in ascending order.
	 * 
	 * @param pcs the process components
	 */
	public static void sort(ProcessComponent[] pcs) {
		// Sorts in place by stored index. Arrays.sort on objects is stable, so components with
		// equal index keep their relative order.
		Arrays.sort(pcs, new ProcessComponentComparator());
	}

	private static class ProcessComponentComparator implements Comparator<ProcessComponent> {

		@Override
		public int compare(ProcessComponent comp1, ProcessComponent comp2) {
			try {
				int order1 = getIndex(comp1);
				int order2 = getIndex(comp2);
				// compareTo rather than subtraction. order1 - order2 overflows for
				// Integer.MIN_VALUE and 1 and would give the wrong sign.
				return Integer.valueOf(order1).compareTo(Integer.valueOf(order2));
			} catch (Exception e) {
				return 0;
			}
		}

	}

}
