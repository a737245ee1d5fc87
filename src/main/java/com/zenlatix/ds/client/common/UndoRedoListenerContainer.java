/*
 * Attaches four held listeners to a model and keeps them attached as the model tree changes. Each
 * attach first detaches, so repeated calls for the same model leave one registration per listener.
 * Two internal listeners are installed alongside the four held ones: one attaches everything to
 * each child added to a container, and the other detaches everything from a model once it is
 * disposed. Removal and the isSetListeners check match listeners by identity against the current
 * field values.
 */
package com.zenlatix.ds.client.common;

import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.util.EventListener;

/**
 * Undo・Redo Listenerを格納するクラス
 */
public class UndoRedoListenerContainer {
	/**
	 * Stays null after the no-argument constructor until its setter runs; null values are passed
	 * on to the model's add and remove methods unchanged.
	 */
	private ClientContainerListener clientContainerListener;
	private DisposeListener disposeListener;
	private FieldValueChangeListener fieldValueChangeListener;
	private MoveListener moveListener;
	
	// Created once per container, so removeListenerToModel can detach them like the held listeners.
	private final ClientContainerListener addedChildListener = new ClientContainerListener() {
		public void added(ClientContainerEvent e) throws Exception {
			// The child gets the full treatment, so if it is itself a container, its own later
			// additions are followed too. Children a container already holds when it is attached
			// are not visited.
			addListenerToModel(e.getAdded());
		}
	};
	private final DisposeListener disposedModelListener = new DisposeListener() {
		public void disposed(DisposeEvent e) throws Exception {
			removeListenerToModel(e.getDisposed());
		}
	};
	
	public UndoRedoListenerContainer() {	
	}
	
	public UndoRedoListenerContainer(ClientContainerListener clientContainerListener, DisposeListener disposeListener, FieldValueChangeListener fieldValueChangeListener, MoveListener moveListener) {
		this.clientContainerListener = clientContainerListener;
		this.disposeListener = disposeListener;
		this.fieldValueChangeListener = fieldValueChangeListener;
		this.moveListener = moveListener;
	}
	
	/**
	 * 再帰的にModelへListenerの設定を行う
	 * @param model
	 */
	public void addListenerToModel(ClientModel model) {
		//重複を回避するためにリスナー削除を行う
		removeListenerToModel(model);
		//追加リスナー
		if(model instanceof ClientContainerModel) {
			((ClientContainerModel) model).addContainerListener(addedChildListener);
			((ClientContainerModel) model).addContainerListener(clientContainerListener);
		}
		
		// The internal dispose listener detaches all six listeners when the model is disposed, so
		// a disposed model does not keep references to this container's listeners.
		model.addDisposeListener(disposedModelListener);
		model.addDisposeListener(disposeListener);
		model.addFieldValueChangeListener(fieldValueChangeListener);
		model.addMoveListener(moveListener);
	}

	/**
	 * ModelからListenerを削除する
	 * @param model
	 */
	public void removeListenerToModel(ClientModel model) {
		if(model instanceof ClientContainerModel) {
			((ClientContainerModel)model).removeContainerListener(addedChildListener);
			((ClientContainerModel)model).removeContainerListener(clientContainerListener);
		}
		// Uses the current field values, so a listener that was replaced through a setter after
		// attaching is not removed here and stays on the model.
		model.removeDisposeListener(disposedModelListener);
		model.removeDisposeListener(disposeListener);
		model.removeFieldValueChangeListener(fieldValueChangeListener);
		model.removeMoveListener(moveListener);
	}
	
	/**
	 * Returns true only when all four held listeners are found by identity. The container listener
	 * is required only for container models, and the two internal listeners are not checked. The
	 * first listener that is not found ends the check with false.
	 */
	public boolean isSetListeners(ClientModel model) {
		boolean isSetListener = false;
		if(model instanceof ClientContainerModel) {
			for(EventListener eventListener : model.getListeners(ClientContainerListener.class)) {
				if(clientContainerListener == eventListener) {
					isSetListener = true;
					break;
				}
			}
			if(isSetListener == false) {
				return false;
			}
		}
		isSetListener = false;
		for(EventListener eventListener : model.getListeners(DisposeListener.class)) {
			if(disposeListener == eventListener) {
				isSetListener = true;
				break;
			}
		}
		if(isSetListener == false) {
			return false;
		}
		isSetListener = false;
		for(EventListener eventListener : model.getListeners(FieldValueChangeListener.class)) {
			if(fieldValueChangeListener == eventListener) {
				isSetListener = true;
				break;
			}
		}
		if(isSetListener == false) {
			return false;
		}
		isSetListener = false;
		for(EventListener eventListener : model.getListeners(MoveListener.class)) {
			if(moveListener == eventListener) {
				isSetListener = true;
				break;
			}
		}
		if(isSetListener == false) {
			return false;
		}
		return true;
	}

	public ClientContainerListener getClientContainerListener() {
		return clientContainerListener;
	}
	
	public void setClientContainerListener(
			ClientContainerListener clientContainerListener) {
		this.clientContainerListener = clientContainerListener;
	}
	
	public DisposeListener getDisposeListener() {
		return disposeListener;
	}
	
	public void setDisposeListener(DisposeListener disposeListener) {
		this.disposeListener = disposeListener;
	}
	
	public FieldValueChangeListener getFieldValueChangeListener() {
		return fieldValueChangeListener;
	}
	
	public void setFieldValueChangeListener(
			FieldValueChangeListener fieldValueChangeListener) {
		this.fieldValueChangeListener = fieldValueChangeListener;
	}
	
	public MoveListener getMoveListener() {
		return moveListener;
	}
	
	public void setMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
	}
	
}
