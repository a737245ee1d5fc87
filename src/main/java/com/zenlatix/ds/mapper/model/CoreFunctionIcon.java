package com.zenlatix.ds.mapper.model;

/**
 * The core functions of the mapper (the string, number and node functions of XPath and their
 * neighbours).
 */
public abstract class CoreFunctionIcon extends LogicIcon {

	/**
	 * Repeats its input string a given number of times.
	 */
	public static class RepeatIcon extends CoreFunctionIcon {
	}
}
