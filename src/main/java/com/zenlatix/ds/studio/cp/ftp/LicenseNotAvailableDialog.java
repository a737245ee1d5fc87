package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Internal dialog warning that the license is not available.
 */
public class LicenseNotAvailableDialog extends StudioInternalFrame {

	private final static Dimension BUTTON_SIZE = new Dimension(80, 21);

	private final LaunchManager launchManager;

	private JButton okButton;

	/**
	 * Constructs the <code>LicenseNotAvailableDialog</code> object. 
	 * 
	 * @param studioManager the studio manager
	 * @param launchManager the launch manager whose current internal frame
	 * is used as parent of the dialog
	 */
	public LicenseNotAvailableDialog(StudioManager studioManager, LaunchManager launchManager) {
		// The parent is whichever internal frame is current when the dialog is built, not when it
		// is shown.
		super(
			studioManager, 
			Messages.getString("LicenseNotAvailableDialog.title.waring.licenseNotAvailable"), 
			launchManager.getCurrentInternalFrame(), 
			false, 
			true, 
			false,
			false);
		this.launchManager = launchManager;
		initGUI();
	}
	
	/**
	 * Shows the dialog.
	 * 
	 * @return always <code>0</code>
	 */
	public int showDialog() {
	    
	    this.launchManager.showInternalDialog(this, 0);
	    
	    // The result never reflects how the dialog was closed; callers get 0 whether or not OK was
	    // pressed.
	    return 0;
	}

	/**
	 * Performs closing the dialog after clicking "OK" button.
	 */
	private void ok() {
		dispose();
	}

	/**
	 * Initializes main GUI components.
	 */
	private void initGUI() {
		setFrameIcon(this.getStudioResources().getWarningSmallIcon());
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(createMainPanel(), BorderLayout.CENTER);
		// Must run after createMainPanel(), which assigns okButton; moved earlier, the default
		// button would be null and Enter would not trigger OK.
		getRootPane().setDefaultButton(okButton);
		// The dialog is sized explicitly instead of packed, so the message and description must
		// fit within 450 by 140.
		setSize(new Dimension(450, 140));
	}
	
	/**
	 * Creates main panel containing the warning icon, the messages and the OK button.
	 * 
	 * @return main panel of the dialog
	 */
	private JPanel createMainPanel() {
		
	    String messageString = Messages.getString("LicenseNotAvailableDialog.message.waring.licenseNotAvailable");
	    String descString = Messages.getString("LicenseNotAvailableDialog.desc.waring.licenseNotAvailable");
	    
	    JLabel warningIconLabel = new JLabel(this.getStudioResources().getWarningLargeIcon());
	    JLabel messageLabel = new JLabel(messageString);
	    MultilineLabel descArea = new MultilineLabel(descString);
	    
	    JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new BorderLayout(10, 10));
		messagePanel.add(messageLabel, BorderLayout.NORTH);
		messagePanel.add(descArea, BorderLayout.CENTER);
		
		okButton = new JButton(new OKAction());
		// FlowLayout honours preferred size, so every OK button here is 80 by 21 pixels whatever
		// its label.
		okButton.setPreferredSize(BUTTON_SIZE);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(okButton);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10, 10));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.add(warningIconLabel, BorderLayout.WEST);
		panel.add(messagePanel, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Encapsulates behavior of the action perfomed for "OK" button clicking.
	 */
	private class OKAction extends AbstractAction {

		/**
		 * Constructs <code>OKAction</code> object. 
		 */
		private OKAction() {
			super(SwingResources.OK_BUTTON_TEXT);
		}

		/** (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent event) {
			ok();
		}
	}
	
	private StudioResources getStudioResources() {
	    // studioManager is the inherited field set by the superclass constructor, so this already
	    // works while initGUI() runs inside the constructor.
	    return this.studioManager.getStudioContext().getStudioResources();
	}

}
