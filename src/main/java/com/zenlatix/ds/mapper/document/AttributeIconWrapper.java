/*
 * Adapts an AttributeIcon to the IMapperIcon interface so attribute icons can be handled wherever
 * mapper icons are expected. The only state is the final reference fixed at construction. Links,
 * fields, listeners, ids, moves, disposal and expression building therefore all act on the wrapped
 * icon, and exceptions from dispose, moveTo and getAdapter pass through unchanged. Two
 * package-private extras, isOutput and getAttributeIcon, let same-package code learn the icon's
 * direction and reach the wrapped object directly. equals and hashCode are not overridden, so two
 * wrappers of the same icon compare as different objects.
 */
package com.zenlatix.ds.mapper.document;

import com.zenlatix.ds.gui.core.DisposeListener;
import com.zenlatix.ds.gui.core.MoveListener;
import com.zenlatix.ds.gui.core.Status;
import com.zenlatix.ds.gui.core.StatusChangeListener;
import com.zenlatix.ds.gui.core.model.ClientContainerModel;
import com.zenlatix.ds.gui.core.model.ClientModel;
import com.zenlatix.ds.gui.core.model.field.Field;
import com.zenlatix.ds.gui.core.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.AttributeOutputIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.Mapping;

import javax.swing.event.UndoableEditListener;

/**
 * Wraps an attribute icon and delegates every call to it.
 */
final class AttributeIconWrapper implements IMapperIcon {

	/**
	 * Single source of all behavior; every interface method reads it, and nothing reassigns it
	 * after construction.
	 */
	private final AttributeIcon attributeIcon;

	/**
	 * No null check is made, so a null icon fails with a NullPointerException on the first
	 * forwarded call, while isOutput would just return false.
	 */
	AttributeIconWrapper(final AttributeIcon attributeIcon) {
		this.attributeIcon = attributeIcon;
	}

	/**
	 * Decided by runtime type alone: true for AttributeOutputIcon and any subclass of it, false
	 * for every other attribute icon.
	 */
	boolean isOutput() {
		return attributeIcon instanceof AttributeOutputIcon;
	}

	/**
	 * Returns the wrapped instance itself, so changes made through it are seen by every later call
	 * on this wrapper.
	 */
	AttributeIcon getAttributeIcon() {
		return attributeIcon;
	}

	/**
	 * The link is added to the wrapped icon with the target and index unchanged; the wrapper
	 * itself never appears as the link's owner.
	 */
	public void addLink(final IMapperIcon targetIcon, final int index) {
		attributeIcon.addLink(targetIcon, index);
	}

	/**
	 * Same as the two-argument overload but also hands the source layer through.
	 */
	public void addLink(final IMapperIcon targetIcon, final int index, Layer fromArea) {
		attributeIcon.addLink(targetIcon, index, fromArea);
	}

	public Status canAddLink() {
		return attributeIcon.canAddLink();
	}

	/**
	 * The status comes straight from the wrapped icon, so the wrapper adds no link rules of its
	 * own.
	 */
	public Status canAddLink(final IMapperIcon targetIcon, final int index) {
		return attributeIcon.canAddLink(targetIcon, index);
	}

	public String getComment() {
		return attributeIcon.getComment();
	}

	public Link[] getInputLinks() {
		return attributeIcon.getInputLinks();
	}

	public Link[] getOutputLinks() {
		return attributeIcon.getOutputLinks();
	}

	public void setComment(final String comment) {
		attributeIcon.setComment(comment);
	}

	public String toSimplePath() {
		return attributeIcon.toSimplePath();
	}

	public Mapping getMapping() {
		return attributeIcon.getMapping();
	}

	/**
	 * Listeners are registered on the wrapped icon; each add method here has a matching remove
	 * method further down that forwards the same way.
	 */
	public void addDisposeListener(final DisposeListener disposeListener) {
		attributeIcon.addDisposeListener(disposeListener);
	}

	public void addFieldValueChangeListener(final FieldValueChangeListener fieldValueChangeListener) {
		attributeIcon.addFieldValueChangeListener(fieldValueChangeListener);
	}

	public void addMoveListener(final MoveListener moveListener) {
		attributeIcon.addMoveListener(moveListener);
	}

	/**
	 * The serializable variants go to the wrapped icon's separate serializable registration
	 * methods rather than the plain ones above.
	 */
	public void addSerializableDisposeListener(final DisposeListener listener) {
		attributeIcon.addSerializableDisposeListener(listener);
	}

	public void addSerializableFieldValueChangeListener(final FieldValueChangeListener listener) {
		attributeIcon.addSerializableFieldValueChangeListener(listener);
	}

	public void addSerializableMoveListener(final MoveListener listener) {
		attributeIcon.addSerializableMoveListener(listener);
	}

	public void addSerializableStatusChangeListener(final StatusChangeListener listener) {
		attributeIcon.addSerializableStatusChangeListener(listener);
	}

	public void addSerializableUndoableEditListener(final UndoableEditListener listener) {
		attributeIcon.addSerializableUndoableEditListener(listener);
	}

	public void addStatusChangeListener(final StatusChangeListener listener) {
		attributeIcon.addStatusChangeListener(listener);
	}

	public void addUndoableEditListener(final UndoableEditListener listener) {
		attributeIcon.addUndoableEditListener(listener);
	}

	public Status canDispose() {
		return attributeIcon.canDispose();
	}

	public Status canMoveTo(final ClientContainerModel toContainer, final int index) {
		return attributeIcon.canMoveTo(toContainer, index);
	}

	/**
	 * Returns whatever the wrapped icon copies, not a new wrapper, so callers receive an
	 * AttributeIcon-backed ClientModel.
	 */
	public ClientModel deepCopy() {
		return attributeIcon.deepCopy();
	}

	/**
	 * Disposes the wrapped icon; the wrapper keeps pointing at it afterwards.
	 */
	public void dispose() throws Exception {
		attributeIcon.dispose();
	}

	/**
	 * The flag is passed through unchanged; its meaning is decided by the wrapped icon.
	 */
	public void dispose(final boolean setModified) throws Exception {
		attributeIcon.dispose(setModified);
	}

	public ClientContainerModel getContainer() {
		return attributeIcon.getContainer();
	}

	/**
	 * Field lookups by id go to the wrapped icon, so a missing id gives whatever that icon returns
	 * for it.
	 */
	public Field getField(final String fieldID) {
		return attributeIcon.getField(fieldID);
	}

	public Field[] getFields() {
		return attributeIcon.getFields();
	}

	public String getID() {
		return attributeIcon.getID();
	}

	public ClientModel[] getPath() {
		return attributeIcon.getPath();
	}

	public Status getStatus() {
		return attributeIcon.getStatus();
	}

	public Field getTransientField(final String fieldID) {
		return attributeIcon.getTransientField(fieldID);
	}

	public Field[] getTransientFields() {
		return attributeIcon.getTransientFields();
	}

	/**
	 * Moves the wrapped icon into the given container at the index; any exception it throws
	 * reaches the caller.
	 */
	public void moveTo(final ClientContainerModel toContainer, final int index) throws Exception {
		attributeIcon.moveTo(toContainer, index);
	}

	public void removeDisposeListener(final DisposeListener disposeListener) {
		attributeIcon.removeDisposeListener(disposeListener);
	}

	public void removeFieldValueChangeListener(final FieldValueChangeListener fieldValueChangeListener) {
		attributeIcon.removeFieldValueChangeListener(fieldValueChangeListener);
	}

	public void removeMoveListener(final MoveListener moveListener) {
		attributeIcon.removeMoveListener(moveListener);
	}

	public void removeSerializableDisposeListener(final DisposeListener listener) {
		attributeIcon.removeSerializableDisposeListener(listener);
	}

	public void removeSerializableFieldValueChangeListener(final FieldValueChangeListener listener) {
		attributeIcon.removeSerializableFieldValueChangeListener(listener);
	}

	public void removeSerializableMoveListener(final MoveListener listener) {
		attributeIcon.removeSerializableMoveListener(listener);
	}

	public void removeSerializableStatusChangeListener(final StatusChangeListener listener) {
		attributeIcon.removeSerializableStatusChangeListener(listener);
	}

	public void removeSerializableUndoableEditListener(final UndoableEditListener listener) {
		attributeIcon.removeSerializableUndoableEditListener(listener);
	}

	public void removeStatusChangeListener(final StatusChangeListener listener) {
		attributeIcon.removeStatusChangeListener(listener);
	}

	public void removeUndoableEditListener(final UndoableEditListener listener) {
		attributeIcon.removeUndoableEditListener(listener);
	}

	/**
	 * The id is stored on the wrapped icon, so getID on this wrapper and on the icon always agree.
	 */
	public void setID(final String id) {
		attributeIcon.setID(id);
	}

        /**
         * Adapter lookups, like hasAdapter below, are answered by the wrapped icon for the
         * requested class.
         */
        public Object getAdapter(Class adapter) throws Exception {
                return attributeIcon.getAdapter(adapter);
        }

        public boolean hasAdapter(Class adapter) {
                return attributeIcon.hasAdapter(adapter);
        }


    public int getType() {
        return attributeIcon.getType();
    }
	
	/**
	 * Each expression builder here returns the wrapped icon's text with the same context objects
	 * passed through.
	 */
	public String getExpressionForTable2TableOptimizer() {
		return attributeIcon.getExpressionForTable2TableOptimizer();
	}
	/**
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#canGetExpression()
	 */
	public boolean canGetExpression() {
		return attributeIcon.canGetExpression();
	}

	/**
	 * The input and output elements are handed over unchanged; the wrapper does not check them.
	 */
	public boolean canGetExpressionForXML2XMLOptimizer(
			ElementInputIcon current, ElementOutputIcon outputElement) {
		return attributeIcon.canGetExpressionForXML2XMLOptimizer(current, outputElement);
	}

	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current,
			ElementOutputIcon outputElement) {
		
		return attributeIcon.getExpressionForXML2XMLOptimizer(current, outputElement);
	}

	/**
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#getExpressionForVariablesOptimizer()
	 */
	public String getExpressionForVariablesOptimizer() {
		return attributeIcon.getExpressionForVariablesOptimizer();
	}

	/**
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#getExpressionForMerge(com.zenlatix.ds.mapper.model.ElementInputIcon)
	 */
	public String getExpressionForMerge(ElementInputIcon current) {
		return attributeIcon.getExpressionForMerge(current);
		
	}

}
