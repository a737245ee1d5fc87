package com.zenlatix.ds.common.fw.util;

import java.io.Serializable;

/**
 * Key of an object held by an {@link ObjectReference}; keys are equal only to themselves.
 */
public final class KeyObject implements Serializable {

	private static final long serialVersionUID = 1L;
}
