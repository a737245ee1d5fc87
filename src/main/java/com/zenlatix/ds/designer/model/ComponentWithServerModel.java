package com.zenlatix.ds.designer.model;

/**
 * A designer component that stands for a component of the server's script model.
 */
public interface ComponentWithServerModel {

	public String getServerModelID();

	public String getOriginalServerModelID();

	public void resetOriginalServerModelID();
}
