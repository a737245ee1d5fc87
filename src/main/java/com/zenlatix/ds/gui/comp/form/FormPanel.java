package com.zenlatix.ds.gui.comp.form;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A two-column form: labels on the left, editors on the right, one row per append. A label text
 * may carry a mnemonic (see {@link FormUtil}); the label is then bound to its editor.
 */
public class FormPanel extends JPanel {

	private final FormLayout layout;

	private final CellConstraints cc = new CellConstraints();

	public FormPanel() {
		layout = new FormLayout("right:pref, 3dlu, pref:grow", ""); //$NON-NLS-1$ //$NON-NLS-2$
		setLayout(layout);
	}

	public void setDefaultDialogBorder() {
		setBorder(new EmptyBorder(12, 12, 12, 12));
	}

	private int nextRow() {
		if (layout.getRowCount() > 0) {
			layout.appendRow(RowSpec.decode("3dlu")); //$NON-NLS-1$
		}
		layout.appendRow(RowSpec.decode("pref")); //$NON-NLS-1$
		return layout.getRowCount();
	}

	private JLabel label(String text, Component component) {
		JLabel label = new JLabel();
		FormUtil.setTextWithMnemonic(label, text);
		label.setLabelFor(component);
		return label;
	}

	/** Adds a component over the full width. */
	public void append(Component component) {
		add(component, cc.xyw(1, nextRow(), 3));
	}

	public void append(String label, Component component) {
		int row = nextRow();
		add(label(label, component), cc.xy(1, row));
		add(component, cc.xy(3, row));
	}

	public void appendWithLeftLabel(String label, Component component) {
		append(label, component);
	}

	/** Adds the label in its own row above a full-width component. */
	public void appendWithTopLabel(String label, Component component) {
		add(label(label, component), cc.xyw(1, nextRow(), 3, "left, default")); //$NON-NLS-1$
		append(component);
	}
}
