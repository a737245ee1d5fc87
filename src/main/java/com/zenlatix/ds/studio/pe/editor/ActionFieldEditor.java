package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A property editor that is one button, labelled by the constraint, whose action subclasses
 * supply; the listener they supply is told the responses of the property's action.
 */
public abstract class ActionFieldEditor extends JPanel {

	private final PropertyValueHolder valueHolder;

	private final JButton button;

	private Services services;

	protected ActionFieldEditor(PropertyValueHolder valueHolder) throws Exception {
		super(new BorderLayout());
		this.valueHolder = valueHolder;
		button = new JButton(valueHolder.getConstraint().getLabel());
		button.addActionListener(createButtonActionListener());
		add(button, BorderLayout.WEST);
		PropertyEventListener listener = createPropertyEventListener();
		if (listener != null) {
			valueHolder.addPropertyEventListener(listener);
		}
	}

	public void init(Services services) throws Exception {
		this.services = services;
	}

	protected Services getServices() {
		return services;
	}

	protected PropertyValueHolder getValueHolder() {
		return valueHolder;
	}

	public JButton getButton() {
		return button;
	}

	protected abstract ActionListener createButtonActionListener() throws Exception;

	/** May return null when the editor needs no responses. */
	protected abstract PropertyEventListener createPropertyEventListener() throws Exception;

	/**
	 * Shows a dialog response of the action: information, error (with its cause) or warning.
	 */
	protected class DefaultActionResultListener implements PropertyEventListener {

		public void actionPerformed(ActionResponse response) {
			if (!(response instanceof DialogResponse)) {
				return;
			}
			DialogResponse dialog = (DialogResponse) response;
			if (dialog.getType() == 1) {
				ErrorDialogUtil.showDialog(ActionFieldEditor.this, dialog.getTitle(), dialog.getMessage(),
						dialog.getThrowable());
			} else {
				JOptionPane.showMessageDialog(ActionFieldEditor.this, dialog.getMessage(), dialog.getTitle(),
						dialog.getType() == 2 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
}
