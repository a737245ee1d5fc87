/*
 * A model with a settable name; ClientModelUtil uses only such models for names and paths.
 */
package com.zenlatix.ds.client.common.model;

public interface NamedClientModel {

	void setName(String name);

	String getName();
}
