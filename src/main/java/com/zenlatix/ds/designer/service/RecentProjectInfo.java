package com.zenlatix.ds.designer.service;

import java.io.Serializable;

/**
 * A project opened lately, as the ContextService lists it.
 */
public class RecentProjectInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
