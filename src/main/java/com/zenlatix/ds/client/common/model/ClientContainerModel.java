/*
 * Keeps an ordered list of child models and keeps the container's status, listener wiring and undo
 * history in step with that list. Every insertion goes through the package-private four-argument
 * add. It clamps the index, inserts the child, recalculates status, sets the child's container and
 * subscribes this container's status and undoable-edit listeners. It then fires the added event
 * and records an AddEdit. remove reverses that wiring. Status comes from a visitor walked through
 * accept, and each child status change triggers a fresh calculation.
 */
package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ClientContainerModel extends ClientModel implements IClientContainerModel {

	/**
	 * A single instance is shared by every child, so any child's status change recalculates this
	 * container's status; it implements Serializable because it is registered through the
	 * serializable listener methods.
	 */
	private StatusChangeListener statusChangeListener = new StatusChangeListenerImpl();
	/**
	 * List order is the child index used by indexOf, get, fireAdded and AddEdit.
	 */
	private List<ClientModel> membersList = new ArrayList<ClientModel>();

	public ClientContainerModel() {
	}

	public ClientContainerModel(boolean supportsDeepCopy) {
		super(supportsDeepCopy);
	}

	public final ClientModel[] getChildren() {
		// toArray returns a new array, so loops over it in resetIds, disposeContent and accept are
		// not disturbed if the list changes meanwhile.
		return membersList.toArray(new ClientModel[0]);
	}

	public final ClientModel[] getChildren(Class type) {

		// This check makes the cast at the return hold; Array.newInstance then gives the result
		// the runtime type of the requested class, so callers can cast it to that subclass array.
		if (!ClientModel.class.isAssignableFrom(type)) {
			throw new IllegalArgumentException("type must extend ClientModel");
		}

		List result = new ArrayList();
		ClientModel[] children = getChildren();
		for (int i = 0, length = children.length; i < length; i++) {
			ClientModel child = children[i];
			if (type.isAssignableFrom(child.getClass())) {
				result.add(child);
			}
		}

		return (ClientModel[]) result.toArray((ClientModel[]) Array.newInstance(type, result.size()));
	}

	public ClientModel deepCopy() {
		// Only the children and deeper descendants get new IDs below; the copy's own ID is
		// whatever super.deepCopy gives it.
		ClientContainerModel result = (ClientContainerModel) super.deepCopy();
		resetIds(result);
		return result;
	}

	private void resetIds(ClientContainerModel result) {
		ClientModel[] children = result.getChildren();
		for (int i = 0, length = children.length; i < length; i++) {
			ClientModel child = children[i];
			child.setID(GID.nextID());
			if (child instanceof ClientContainerModel) {
				resetIds((ClientContainerModel) child);
			}
		}
	}

	/**
	 * The copyability check comes before addContent, so a rejected child never has addContent
	 * called.
	 */
	protected final void add(ClientModel child) throws Exception {

		Assert.notNull(child, "Child");
		if (supportsDeepCopy() && !child.supportsDeepCopy()) {
			throw new IllegalArgumentException("Cannot add uncopyable child to copyable container. container=" + this
					+ ", child=" + child);
		}

		child.addContent();
		int index = membersList.size();
		add(index, child, true, true);
	}

	protected final void add(int index, ClientModel child) throws Exception {

		Assert.notNull(child, "Child");
		if (supportsDeepCopy() && !child.supportsDeepCopy()) {
			throw new IllegalArgumentException("Cannot add uncopyable child to copyable container. container=" + this
					+ ", child=" + child);
		}

		child.addContent();
		// Clamps into 0..size, e.g. with 3 children index 7 becomes 3 (append) and -2 becomes 0.
		index = getValidToIndex(index, child);
		add(index, child, true, true);
	}

	/**
	 * The two flags let AddEdit.redo reinsert a child and fire the added event without recording
	 * another undoable edit.
	 */
	final void add(int index, ClientModel child, boolean fireAdded, boolean fireUndoableEditHappened) throws Exception {

		Assert.notNull(child, "Child");
		if (supportsDeepCopy() && !child.supportsDeepCopy()) {
			throw new IllegalArgumentException("Cannot add uncopyable child to copyable container. container=" + this
					+ ", child=" + child);
		}

		// Any exception from the steps below, including from added listeners, leads to remove
		// undoing the insertion and wiring before the same exception is rethrown.
		try {

			// Clamped again because this entry is also called directly, as AddEdit.redo does with
			// a stored index.
			index = getValidToIndex(index, child);

			membersList.add(index, child);
			recalculateStatus();
			child.setContainer(this);
			// Status and undoable-edit listeners are attached so that changes inside the child
			// reach this container.
			child.addSerializableStatusChangeListenerWithoutCheck(statusChangeListener);
			child.addSerializableUndoableEditListenerWithoutCheck(undoableEditListener);

			if (fireAdded) {
				fireAdded(child);
			}

			if (fireUndoableEditHappened) {
				// Records the clamped index, so redo reinserts at the position actually used.
				fireUndoableEditHappened(new AddEdit(this, index, child));
			}

		} catch (Exception e) {
			// Rollback
			remove(child);
			throw e;
		}
	}

	/**
	 * Public route to the protected indexed add; the index is clamped and both events are fired.
	 */
	public void forceAdd(int index, ClientModel child) throws Exception {
		add(index, child);
	}

	/**
	 * Undo disposes the child without recording that dispose, but only if canDispose is OK.
	 * Otherwise the child stays. Redo reinserts the child, unless it is still in place, and fires
	 * the added event, but no undoable edit.
	 */
	private class AddEdit extends AbstractUndoableEdit {

		private final ClientContainerModel model;
		/**
		 * Position at insert time; if the list has since shrunk, e.g. to 2 children with index 5,
		 * redo's add clamps it and appends at 2.
		 */
		private final int index;
		private final ClientModel child;

		public AddEdit(ClientContainerModel parent, int index, ClientModel child) {

			super();
			this.model = parent;
			this.index = index;
			this.child = child;
		}

		public void undo() throws CannotUndoException {
			super.undo();

			try {
				if (child.canDispose().getSeverity() == Status.OK) {
					child.dispose(false);
				}

			} catch (Exception e) {
				// The checked failure is wrapped so callers of undo get the undo exception type
				// with the original as its cause.
				CannotUndoException ex = new CannotUndoException();
				ex.initCause(e);
				throw ex;
			}
		}

		public void redo() throws CannotRedoException {
			super.redo();

			try {
				if (!model.contains(child)) {
					model.add(index, child, true, false);
				}

			} catch (Exception e) {
				CannotRedoException ex = new CannotRedoException();
				ex.initCause(e);
				throw ex;
			}
		}
	}

	/**
	 * Returns before building an event when there are no container listeners; the index is read
	 * after insertion, so it is the child's actual position.
	 */
	private void fireAdded(ClientModel added) throws Exception {

		if (!hasListener(ClientContainerListener.class)) {
			return;
		}

		ClientContainerModel toContainer = this;
		int toIndex = indexOf(added);

		ClientContainerEvent event = new ClientContainerEvent(added, toContainer, toIndex);
		Object[] listeners = getListeners(ClientContainerListener.class);
		for (int i = 0, length = listeners.length; i < length; i++) {
			ClientContainerListener listener = (ClientContainerListener) listeners[i];
			listener.added(event);
		}
	}

	protected boolean contains(ClientModel child) {
		return membersList.contains(child);
	}

	/**
	 * If the child is not in the list, the list stays as it is, but its container and listeners
	 * are still cleared.
	 */
	final void remove(ClientModel child) {
		membersList.remove(child);
		recalculateStatus();
		child.setContainer(null);
		child.removeSerializableStatusChangeListener(statusChangeListener);
		child.removeSerializableUndoableEditListener(undoableEditListener);
	}

	public final int indexOf(ClientModel child) {
		return membersList.indexOf(child);
	}

	public void addContainerListener(ClientContainerListener l) {
		Assert.notNull(l, "listener");
		listenerList.add(ClientContainerListener.class, l);
		checkListenerCount(ClientContainerListener.class);
	}

	public void removeContainerListener(ClientContainerListener l) {
		Assert.notNull(l, "listener");
		listenerList.remove(ClientContainerListener.class, l);
	}

	public void addSerializableContainerListener(ClientContainerListener l) {
		Assert.notNull(l, "listener");
		// Only copyable containers require the listener to be Serializable; the others accept any
		// listener.
		if (supportsDeepCopy()) {
			ClientModelUtil.checkSerializable("listener", l);
		}
		serializableListenerList.add(ClientContainerListener.class, l);
		checkSerializableListenerCount(ClientContainerListener.class);
	}

	public void removeSerializableContainerListener(ClientContainerListener l) {
		Assert.notNull(l, "listener");
		serializableListenerList.remove(ClientContainerListener.class, l);
	}

	protected void disposeContent() throws Exception {
		super.disposeContent();
		// Only children whose canDispose reports OK are disposed; the rest stay in the list.
		ClientModel[] members = getChildren();
		for (int i = 0, length = members.length; i < length; i++) {
			if (members[i].canDispose().getSeverity() == Status.OK) {
				members[i].dispose();
			}
		}
	}

	public final int size() {
		return membersList.size();
	}

	public final ClientModel get(int index) {
		// Builds the full array on each call; an index outside 0..size-1 throws
		// ArrayIndexOutOfBoundsException.
		return getChildren()[index];
	}

	/**
	 * size itself is a valid result and means append; any larger or negative target is pulled to
	 * the nearest end.
	 */
	protected int getValidToIndex(int targetIndex, ClientModel model) {

		int startIndex = 0;
		int endIndex = membersList.size();
		if (targetIndex < startIndex) {
			return startIndex;

		} else if (endIndex <= targetIndex) {
			return endIndex;
		}

		return targetIndex;
	}

	/**
	 * Walks up through getContainer, inserting at the front, so the result runs from the root down
	 * to this container, e.g. [t1, t2, t3] for t3 nested in t2 in t1.
	 */
	public final ClientContainerModel[] getContainerPath() {
		List containerPath = new ArrayList();

		ClientContainerModel current = this;
		while (current != null) {
			containerPath.add(0, current);
			current = current.getContainer();
		}

		return (ClientContainerModel[]) containerPath.toArray(new ClientContainerModel[0]);
	}

	private void recalculateStatus() {
		Status status = calculateStatus();
		setStatus(status);
	}

	/**
	 * A container, including this one and any nested one, contributes the statuses of its fields,
	 * not its own status. A leaf child contributes its own status. The result keeps the severity
	 * and message of the strongest status found.
	 */
	protected Status calculateStatus() {
		class StatusVisitor extends Visitor {
			Status.Severity maxSeverity = Status.OK;
			String maxSeverityMessage = "";

			public void visit(ClientContainerModel model) {
				Field[] fields = model.getFields();
				for (int i = 0, length = fields.length; i < length; i++) {
					if (fields[i].getStatus().getSeverity().isStrongerThan(maxSeverity)) {
						maxSeverity = fields[i].getStatus().getSeverity();
						maxSeverityMessage = fields[i].getStatus().getMessage();
					}
				}
			}

			public void visit(ClientModel model) {
				if (model.getStatus().getSeverity().isStrongerThan(maxSeverity)) {
					maxSeverity = model.getStatus().getSeverity();
					maxSeverityMessage = model.getStatus().getMessage();
				}
			}
		}

		StatusVisitor visitor = new StatusVisitor();
		accept(visitor);

		// The OK case returns the shared constant; a new Status is built only for a stronger
		// severity.
		if (visitor.maxSeverity == Status.OK) {
			return Status.STATUS_OK; // OK status is returned as the shared constant.
		}

		return new Status(visitor.maxSeverity, visitor.maxSeverityMessage);
	}

	/**
	 * Pre-order walk: this container first, then each child. Container children recurse through
	 * accept rather than visit(child), because visit with a ClientModel-typed argument resolves to
	 * the ClientModel overload at compile time.
	 */
	public void accept(Visitor visitor) {
		visitor.visit(this);

		ClientModel[] children = getChildren();
		for (int i = 0, length = children.length; i < length; i++) {
			ClientModel child = children[i];
			if (child instanceof ClientContainerModel) {
				((ClientContainerModel) child).accept(visitor);
			} else {
				visitor.visit(child);
			}
		}
	}

	private class StatusChangeListenerImpl implements StatusChangeListener, Serializable {
		public void statusChanged(StatusChangeEvent e) {
			recalculateStatus();
		}
	}
}
