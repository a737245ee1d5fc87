package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field bound to a {@link Field}: typing sets the field from the text, a change of the
 * field shows in the text, and a field status that is not OK colours the background and gives the
 * tool tip its message.
 */
public class TextFieldFieldEditor extends JTextField {

	private static final Color ERROR_BACKGROUND = new Color(255, 220, 220);

	private final Field field;

	private final Color normalBackground;

	private boolean updating;

	public TextFieldFieldEditor(final Field field) {
		super(field.getValueAsString());
		this.field = field;
		this.normalBackground = getBackground();
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				textChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				textChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				textChanged();
			}
		});
		field.addFieldValueChangeListener(e -> {
			if (!updating && !getText().equals(field.getValueAsString())) {
				updating = true;
				try {
					setText(field.getValueAsString());
				} finally {
					updating = false;
				}
			}
		});
		field.addStatusChangeListener(e -> showStatus());
		showStatus();
	}

	public Field getField() {
		return field;
	}

	private void textChanged() {
		if (updating) {
			return;
		}
		updating = true;
		try {
			field.setValueByString(getText());
		} catch (RuntimeException e) {
			field.setStatus(new Status(Status.ERROR, e.getMessage()));
		} finally {
			updating = false;
		}
	}

	private void showStatus() {
		Status status = field.getStatus();
		boolean ok = status.getSeverity() == Status.OK;
		setBackground(ok ? normalBackground : ERROR_BACKGROUND);
		setToolTipText(ok ? null : status.getMessage());
	}

	/**
	 * Gives the field a popup menu with one submenu per action group of the provider.
	 */
	public void setEditorActionProvider(TextComponentActionProvider provider) {
		setComponentPopupMenu(createPopupMenu(provider));
	}

	/**
	 * A popup menu with one submenu per action group of the provider.
	 */
	public static JPopupMenu createPopupMenu(TextComponentActionProvider provider) {
		JPopupMenu popup = new JPopupMenu();
		for (TextComponentActionGroup group : provider.getActionGroups()) {
			JMenu menu = new JMenu(group.getTitle());
			for (Action action : group.getActions()) {
				menu.add(action);
			}
			popup.add(menu);
		}
		return popup;
	}
}
