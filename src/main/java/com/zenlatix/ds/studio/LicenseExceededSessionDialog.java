/*
 * Shows a modal dialog with one wizard page: a warning icon and header, a description, and a live
 * session table inside an etched border. Its owner is a Frame, either the given owner or that
 * owner's nearest Frame ancestor. One SessionPanel is built in the constructor and shared by the
 * page and the dialog's lifecycle: monitoring starts in initComponents and stops in dispose. The
 * standard wizard buttons are replaced by a single OK button that closes the dialog through the
 * cancel action. initContents, which the constructor does not call, installs the page, then sizes
 * and centres the dialog.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.studio.cp.tm.SessionPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.MultilineLabel;
import com.jidesoft.wizard.DefaultWizardPage;
import com.jidesoft.wizard.WizardDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class LicenseExceededSessionDialog extends WizardDialog {
	private final StudioContext context;

	private final SessionPanel sessionPanel;

	public LicenseExceededSessionDialog(Component owner, StudioContext context) {
		// A non-Frame owner is replaced by its nearest enclosing Frame, which is null when there
		// is none.
		super(owner instanceof Frame ? (Frame) owner : (Frame) SwingUtilities
		        .getAncestorOfClass(Frame.class, owner), Messages
		        .getString("license.exceeded.title"), true);

		this.context = context;
		// This single instance is both embedded in the page and started and stopped by this
		// dialog, so monitoring follows the dialog's lifetime.
		this.sessionPanel = createSessionPanel(context);
	}

	void initContents() {
		PageList pageList = new PageList();
		pageList.append(new SessionPage(context, sessionPanel));
		setPageList(pageList);

		// The preferred size is set before pack so that pack lays the dialog out at 600x600 rather
		// than at the content's natural size.
		setPreferredSize(new Dimension(600, 600));

		pack();

		setResizable(true);

		// Centring runs after pack, so the dialog's final size is used to position it over the
		// owner.
		SwingUtil.toCenter(getOwner(), this);
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel bp = super.createButtonPanel();

		// Each button is looked up by name, and all four navigation buttons are removed so only
		// the OK button added below remains.
		bp.removeButton((JButton) bp.getButtonByName("BACK"));
		bp.removeButton((JButton) bp.getButtonByName("NEXT"));
		bp
		        .removeButton((JButton) bp
		                .getButtonByName("FINISH"));
		bp
		        .removeButton((JButton) bp
		                .getButtonByName("CANCEL"));

		JButton ok_button = new JButton(new AbstractAction(Messages
		        .getString("license.exceeded.ok")) {

			public void actionPerformed(ActionEvent e) {
				// OK reuses the cancel action, so closing takes the same path as the window's
				// cancel.
				getCancelAction().actionPerformed(e);
			}
		});

		bp.addButton(ok_button);

		return bp;
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		// Monitoring begins only after the superclass has built the components.
		sessionPanel.startMonitoring();
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	@Override
	public void dispose() {
		// Monitoring is stopped before the window is released, so it does not keep running after
		// the dialog is gone.
		sessionPanel.stopMonitoring();

		super.dispose();
	}

	private static SessionPanel createSessionPanel(StudioContext context) {
		SessionPanel sessionPanel = new SessionPanel(context.getShell(), false);
		// Drops the child at index 2 of the panel; this throws if the panel has fewer than three
		// children.
		sessionPanel.remove(2);
		sessionPanel.setBorder(new EmptyBorder(0, 5, 5, 5));

		return sessionPanel;
	}

	private static class SessionPage extends DefaultWizardPage {

		private final SessionPanel sessionPanel;

		SessionPage(StudioContext context, SessionPanel sessionPanel) {
			super(Messages.getString("license.exceeded.title"), Messages
			        .getString("license.exceeded.header"), context
			        .getStudioResources().getWarningLargeIcon());

			this.sessionPanel = sessionPanel;
		}

		protected void initContentPane() {
			super.initContentPane();

			JPanel centerPanel = new JPanel();
			centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

			centerPanel.add(createDescriptionPanel());
			centerPanel.add(Box.createVerticalStrut(5));
			// The 5-pixel strut separates the description from the bordered session table.
			centerPanel.add(createBorderedSessionPanel(sessionPanel));

			addComponent(centerPanel);
		}

		private static JPanel createDescriptionPanel() {
			MultilineLabel descLabel = new MultilineLabel(Messages
			        .getString("license.exceeded.message"));

			JPanel descPanel = new JPanel(new BorderLayout());
			// The 10-pixel bottom inset adds further space between the message and the table box.
			descPanel.setBorder(new EmptyBorder(0, 0, 10, 0));
			descPanel.add(descLabel);

			return descPanel;
		}

		private static JPanel createBorderedSessionPanel(
		        SessionPanel sessionPanel) {
			JPanel borderedSessionPanel = new JPanel();
			borderedSessionPanel.setLayout(new BoxLayout(borderedSessionPanel,
			        BoxLayout.Y_AXIS));
			// The lowered etched border groups the table caption and the session table into one
			// box.
			borderedSessionPanel.setBorder(BorderFactory
			        .createEtchedBorder(EtchedBorder.LOWERED));

			MultilineLabel sessionTabLabel = new MultilineLabel(Messages
			        .getString("license.exceeded.session.table"));
			JPanel sessionTabLabelPanel = new JPanel(new BorderLayout());
			sessionTabLabelPanel.setBorder(new EmptyBorder(5, 10, 0, 0));
			sessionTabLabelPanel.add(sessionTabLabel);

			borderedSessionPanel.add(sessionTabLabelPanel);
			borderedSessionPanel.add(Box.createVerticalStrut(5));
			borderedSessionPanel.add(sessionPanel);

			return borderedSessionPanel;
		}
	}
}
