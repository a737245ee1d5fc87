/*
 * Read and listener contract of a model container: ordered children, position lookup, container
 * listeners in plain and serializable form, and visitor traversal; ClientContainerModel implements
 * it.
 */
package com.zenlatix.ds.client.common.model;

public interface IClientContainerModel extends IClientModel {

	ClientModel[] getChildren();

	ClientModel[] getChildren(Class type);

	int indexOf(ClientModel child);

	void addContainerListener(ClientContainerListener l);

	void removeContainerListener(ClientContainerListener l);

	void addSerializableContainerListener(ClientContainerListener l);

	void removeSerializableContainerListener(ClientContainerListener l);

	int size();

	ClientModel	get(int index);

	ClientContainerModel[] getContainerPath();

	void accept(Visitor visitor);
}
