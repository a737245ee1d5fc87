/*
 * Contract shared by client models. It covers a status with change listeners, disposal guarded by
 * canDispose, deep copying and an ID. It also covers named fields plus transient fields, a link to
 * the containing ClientContainerModel, and moves between containers. Each listener kind comes as a
 * plain add/remove pair and a serializable one; ClientContainerModel attaches its own status and
 * undoable-edit listeners to children as serializable listeners.
 */
package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.client.common.Adaptable;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import javax.swing.event.UndoableEditListener;

public interface IClientModel extends Adaptable {

	void addStatusChangeListener(StatusChangeListener listener);

	void removeStatusChangeListener(StatusChangeListener listener);

	void addSerializableStatusChangeListener(StatusChangeListener listener);

	void removeSerializableStatusChangeListener(StatusChangeListener listener);

	Status getStatus();

	/**
	 * ClientContainerModel disposes a child only when the severity of the returned status is
	 * Status.OK.
	 */
	Status canDispose();

	void dispose() throws Exception;

	/**
	 * ClientContainerModel's undo of an insert calls this with false.
	 */
	void dispose(boolean addToUndoManager) throws Exception;

	void addDisposeListener(DisposeListener listener);

	void removeDisposeListener(DisposeListener listener);

	void addSerializableDisposeListener(DisposeListener listener);

	void removeSerializableDisposeListener(DisposeListener listener);

	/**
	 * ClientContainerModel's override gives every descendant of the copy a fresh ID.
	 */
	ClientModel deepCopy();

	String getID();

	void setID(String id);

	Field getField(String name);

	Field[] getFields();

	Field getTransientField(String name);

	Field[] getTransientFields();

	/**
	 * ClientContainerModel.remove sets this to null, and getContainerPath and getAncestorOfClass
	 * follow these links upward until they reach null.
	 */
	ClientContainerModel getContainer();

	void addFieldValueChangeListener(FieldValueChangeListener listener);

	void removeFieldValueChangeListener(FieldValueChangeListener listener);

	void addSerializableFieldValueChangeListener(FieldValueChangeListener listener);

	void removeSerializableFieldValueChangeListener(FieldValueChangeListener listener);

	void addUndoableEditListener(UndoableEditListener listener);

	void removeUndoableEditListener(UndoableEditListener listener);

	void addSerializableUndoableEditListener(UndoableEditListener listener);

	void removeSerializableUndoableEditListener(UndoableEditListener listener);

	/**
	 * Returns a Status for a proposed move to index in container; moveTo carries out the move.
	 */
	Status canMoveTo(ClientContainerModel container, int index);

	void moveTo(ClientContainerModel container, int index) throws Exception;

	void addMoveListener(MoveListener l);

	void removeMoveListener(MoveListener l);

	void addSerializableMoveListener(MoveListener l);

	void removeSerializableMoveListener(MoveListener l);

	/**
	 * ClientModelUtil builds path strings from this array, keeping only the NamedClientModel
	 * entries.
	 */
	ClientModel[] getPath();
}
