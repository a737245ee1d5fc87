/*
 * Holds a field's id, value, validation status and listeners. setValueObject stores a changed
 * value, recomputes the status through calculateStatus and setStatus, then notifies value-change
 * listeners and, for ordinary changes, undoable-edit listeners with a ValueEdit. Undo and redo of
 * that edit set the value again without posting a new edit. Listeners sit in two lists, a
 * transient one that is not serialized and is rebuilt empty in readObject, and a serialized one
 * filled by the addSerializable methods; each notification reads both.
 */
package com.zenlatix.ds.client.common.model.field;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.StatusChangeable;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * A named value of a {@link ClientModel}. Each change is checked by the validators, whose first
 * non-OK result becomes the field's status, and is reported to value-change, status-change and
 * undoable-edit listeners.
 */
public abstract class Field implements StatusChangeable, Serializable {

    private final String id;

    /**
     * Only stored and reported here; the two-argument constructor sets it to true.
     */
    private final boolean supportsCopy;

    /**
     * Order matters: calculateStatus reports the first validator, in order of adding, that fails.
     */
    private final List<FieldValueValidator> validators = new ArrayList<FieldValueValidator>();

    private final EventListenerList serializableListenerList = new EventListenerList();

    /**
     * Transient, so deserialization leaves it null until readObject replaces it; without that,
     * getListeners would throw a NullPointerException.
     */
    private transient EventListenerList listenerList = new EventListenerList();

    private Object value;

    /**
     * The constructor does not run validators, so the status is OK until the first change even for
     * an initial value that would fail.
     */
    private Status status = Status.STATUS_OK;

    private ClientModel model;

    protected Field(String id, Object value) {
        this(id, value, true);
    }

    protected Field(String id, Object value, boolean supportsCopy) {
        // A null id is rejected because equals, hashCode and toString dereference it.
        Assert.notNull(id, "id");
        this.id = id;
        this.value = value;
        this.supportsCopy = supportsCopy;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        listenerList = new EventListenerList();
    }

    public String getId() {
        return id;
    }

    public boolean supportsCopy() {
        return supportsCopy;
    }

    public ClientModel getModel() {
        return model;
    }

    public void setModel(ClientModel model) {
        this.model = model;
    }

    public abstract String getValueAsString();

    public abstract void setValueByString(String value);

    public Object getValueObject() {
        return value;
    }

    /**
     * Stores the value even when a validator rejects it; the rejection shows in the status.
     */
    public void setValueObject(Object newValue) {
        setValueObject(newValue, true);
    }

    private void setValueObject(Object newValue, boolean undoable) {
        Object oldValue = value;
        // A value equal to the current one, null-safe by equals, changes nothing: no status
        // update, no events and no undo edit.
        if (oldValue == null ? newValue == null : oldValue.equals(newValue)) {
            return;
        }
        value = newValue;
        // The status is updated before the value listeners run, so they already see the new
        // status.
        setStatus(calculateStatus(newValue));
        FieldValueChangeEvent event = new FieldValueChangeEvent(this, oldValue, newValue);
        for (EventListener l : getListeners(FieldValueChangeListener.class)) {
            ((FieldValueChangeListener) l).fieldValueChanged(event);
        }
        // Only ValueEdit passes false, so undo and redo do not post edits of their own.
        if (undoable) {
            UndoableEditEvent edit = new UndoableEditEvent(this, new ValueEdit(oldValue, newValue));
            for (EventListener l : getListeners(UndoableEditListener.class)) {
                ((UndoableEditListener) l).undoableEditHappened(edit);
            }
        }
    }

    /**
     * Returns the first non-OK status of the validators in the order they were added.
     */
    public Status calculateStatus(Object newValue) {
        for (FieldValueValidator validator : validators) {
            Status s = validator.validate(newValue);
            // A null result counts as OK. With validators returning OK, then a warning, then an
            // error, the field gets the warning.
            if (s != null && s.getSeverity() != Status.OK) {
                return s;
            }
        }
        return Status.STATUS_OK;
    }

    public void addFieldValueValidator(FieldValueValidator validator) {
        Assert.notNull(validator, "validator");
        validators.add(validator);
    }

    public void removeFieldValueValidator(FieldValueValidator validator) {
        validators.remove(validator);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        Assert.notNull(status, "Status");
        // An equal status fires no event; Assert rejects a null status beforehand.
        if (this.status.equals(status)) {
            return;
        }
        this.status = status;
        StatusChangeEvent event = new StatusChangeEvent(this, status);
        for (EventListener l : getListeners(StatusChangeListener.class)) {
            ((StatusChangeListener) l).statusChanged(event);
        }
    }

    /**
     * Transient listeners come first, then serializable ones; a listener added to both lists is
     * called twice. The array copy keeps iteration steady if a listener adds or removes listeners.
     */
    private EventListener[] getListeners(Class<? extends EventListener> type) {
        List<EventListener> r = new ArrayList<EventListener>();
        for (EventListener l : listenerList.getListeners(type)) {
            r.add(l);
        }
        for (EventListener l : serializableListenerList.getListeners(type)) {
            r.add(l);
        }
        return r.toArray(new EventListener[0]);
    }

    public void addFieldValueChangeListener(FieldValueChangeListener listener) {
        listenerList.add(FieldValueChangeListener.class, listener);
    }

    public void removeFieldValueChangeListener(FieldValueChangeListener listener) {
        // Removing from both lists works whichever add method registered the listener.
        listenerList.remove(FieldValueChangeListener.class, listener);
        serializableListenerList.remove(FieldValueChangeListener.class, listener);
    }

    public void addSerializableFieldValueChangeListener(FieldValueChangeListener listener) {
        serializableListenerList.add(FieldValueChangeListener.class, listener);
    }

    public void addStatusChangeListener(StatusChangeListener listener) {
        listenerList.add(StatusChangeListener.class, listener);
    }

    public void removeStatusChangeListener(StatusChangeListener listener) {
        listenerList.remove(StatusChangeListener.class, listener);
        serializableListenerList.remove(StatusChangeListener.class, listener);
    }

    public void addSerializableStatusChangeListener(StatusChangeListener listener) {
        serializableListenerList.add(StatusChangeListener.class, listener);
    }

    public void addUndoableEditListener(UndoableEditListener listener) {
        listenerList.add(UndoableEditListener.class, listener);
    }

    public void removeUndoableEditListener(UndoableEditListener listener) {
        listenerList.remove(UndoableEditListener.class, listener);
        serializableListenerList.remove(UndoableEditListener.class, listener);
    }

    public void addSerializableUndoableEditListener(UndoableEditListener listener) {
        serializableListenerList.add(UndoableEditListener.class, listener);
    }

    /**
     * Fields are told apart by id: a model holds one field per id.
     */
    public boolean equals(Object obj) {
        // Equality and hashCode use only the id, so two fields with the same id but different
        // values are equal.
        return obj instanceof Field && id.equals(((Field) obj).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        // The value part comes from the subclass's text form.
        return id + "=" + getValueAsString();
    }

    /**
     * An inner class, so it sets the value on the field that created it.
     */
    private class ValueEdit extends AbstractUndoableEdit {

        private final Object oldValue;

        private final Object newValue;

        ValueEdit(Object oldValue, Object newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        public void undo() throws CannotUndoException {
            // The superclass call throws CannotUndoException before the value changes when the
            // edit cannot be undone.
            super.undo();
            setValueObject(oldValue, false);
        }

        public void redo() throws CannotRedoException {
            super.redo();
            setValueObject(newValue, false);
        }
    }
}
