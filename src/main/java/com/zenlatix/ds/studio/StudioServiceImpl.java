/*
 * Implements the Studio service by passing each request to one of the three collaborators it is
 * built with. Message, confirm and error dialogs go through JOptionPane or ErrorDialogUtil, with
 * the launch manager's focused frame as parent. Help requests become launches of the "Help" tool
 * through the studio manager. Frame and dialog placement goes straight to the launch manager. The
 * fields are final and set only by the constructor.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The desktop service that Studio screens find in their services: dialogs, choosers and the
 * placing of internal frames, through the studio manager and launch manager it is made with.
 * Server files and folders are chosen by their path on the server.
 */
public class StudioServiceImpl implements StudioService {

	private final StudioManager studioManager;

	private final StudioContext studioContext;

	private final LaunchManager launchManager;

	public StudioServiceImpl(StudioManager studioManager, StudioContext studioContext, LaunchManager launchManager) {
		this.studioManager = studioManager;
		this.studioContext = studioContext;
		this.launchManager = launchManager;
	}

	/**
	 * The focused internal frame, or null when none is open; JOptionPane then falls back to its
	 * default parent frame.
	 */
	private Component parent() {
		return launchManager.getCurrentInternalFrame();
	}

	public String openFileChooser(Component parent, boolean versionUp, String fileType, String[] fileFilter,
			String homeDirectory) {
		// A text prompt with fileType as its title and the home directory prefilled ("/" when it
		// is null); it returns the typed path, or null when the user cancels.
		return (String) JOptionPane.showInputDialog(parent, Messages.getString("StudioService.file.path"), //$NON-NLS-1$
				fileType, JOptionPane.QUESTION_MESSAGE, null, null, homeDirectory == null ? "/" : homeDirectory); //$NON-NLS-1$
	}

	public String openDirectoryChooser(Component parent, boolean versionUp, String desc) {
		// Works like the file prompt: desc is the title and the root "/" is prefilled; cancelling
		// returns null.
		return (String) JOptionPane.showInputDialog(parent, Messages.getString("StudioService.directory.path"), //$NON-NLS-1$
				desc, JOptionPane.QUESTION_MESSAGE, null, null, "/"); //$NON-NLS-1$
	}

	public File openLocalFileChooser() {
		JFileChooser chooser = new JFileChooser();
		// Null when the user cancels or closes the dialog without approving.
		return chooser.showOpenDialog(parent()) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/** No project chooser is part of this Studio; no project is chosen. */
	public ProjectInfo openProjectChooser() {
		return null;
	}

	public void openHelpInternalFrame() {
		// Opens the help tool with no argument.
		studioManager.launch("Help", null); //$NON-NLS-1$
	}

	public void updateHelpContent(String url) {
		// The value passed in becomes the section, with no animation.
		updateHelpContent(url, false);
	}

	public void updateHelpContent(String section, boolean animation) {
		// The section and the animation flag travel together to the help tool's launcher as one
		// HelpCommand.
		studioManager.launch("Help", new HelpCommand(section, animation)); //$NON-NLS-1$
	}

	public void showModalInternalDialog(BasicWizardDialogPane basicWizardDialogPane) {
		// The wizard frame is created with the focused frame as its owner and then shown centred
		// on the desktop.
		launchManager.showInternalDialog(basicWizardDialogPane.createInternalFrame(launchManager.getCurrentInternalFrame()));
	}

	public void showModalInternalDialog(BasicWizardDialogPane basicWizardDialogPane, int w, int h) {
		DataSpiderInternalFrame frame = basicWizardDialogPane.createInternalFrame(launchManager.getCurrentInternalFrame());
		// The size is set before the frame reaches the launch manager, so the frame is placed with
		// this size.
		frame.setSize(w, h);
		launchManager.showInternalDialog(frame);
	}

	public StudioContext getStudioContext() {
		return studioContext;
	}

	public StudioManager getStudioManager() {
		return studioManager;
	}

	public LaunchManager getLaunchManager() {
		return launchManager;
	}

	public DataSpiderShell getShell() {
		return studioContext.getShell();
	}

	public void showMessageDialog(String title, String message) {
		JOptionPane.showMessageDialog(parent(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/** Returns 0 for yes, 1 for no. */
	public int showConfirmationDialog(String title, String message) {
		// Closing the dialog without choosing returns JOptionPane.CLOSED_OPTION, which is -1.
		return JOptionPane.showConfirmDialog(parent(), message, title, JOptionPane.YES_NO_OPTION);
	}

	public void showErrorMessageDialog(String dialogText, String msgText) {
		JOptionPane.showMessageDialog(parent(), msgText, dialogText, JOptionPane.ERROR_MESSAGE);
	}

	public void showErrorMessageDialog(String dialogText, String msgText, Throwable e) {
		// The throwable goes to ErrorDialogUtil along with the texts; the two-argument form shows
		// only the message text.
		ErrorDialogUtil.showDialog(parent(), dialogText, msgText, e);
	}

	/** The migration kit is not part of this Studio. */
	public boolean isMigrationKitInstalled() {
		return false;
	}

	public DataSpiderInternalFrame getCurrentInternalFrame() {
		return launchManager.getCurrentInternalFrame();
	}

	/**
	 * These frame methods pass straight through to the launch manager.
	 */
	public void showInternalFrame(DataSpiderInternalFrame frame) {
		launchManager.showInternalFrame(frame);
	}

	public void showInternalDialog(DataSpiderInternalFrame frame, int locationType) {
		launchManager.showInternalDialog(frame, locationType);
	}

	public void showInternalDialog(DataSpiderInternalFrame frame) {
		launchManager.showInternalDialog(frame);
	}
}
