/*
 * Declares a studio service contract for opening file, directory, local-file and project choosers,
 * driving a help frame, showing modal internal wizard dialogs and message, confirmation and error
 * dialogs, and reaching the studio context, manager, launch manager and shell.
 */
package com.zenlatix.ds.studio.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.Component;
import java.io.File;

/**
 * The interface both extends LaunchManager and returns one from getLaunchManager, so callers can
 * use either this service itself or the returned instance.
 */
public interface StudioService extends Service, LaunchManager {

	/**
	 * Returns the choice as a String path, unlike openLocalFileChooser, which returns a File.
	 */
	public String openFileChooser(Component parent, boolean versionUp, 
			String fileType, String[] fileFilter, String homeDirectory);
	
	public String openDirectoryChooser(Component parent, boolean versionUp, String desc);
	
	public File openLocalFileChooser();
	
	public ProjectInfo openProjectChooser();
	
	public void openHelpInternalFrame();
	
	public void updateHelpContent(String url);
	
	public void updateHelpContent(String section, boolean animation);

	public void showModalInternalDialog(BasicWizardDialogPane basicWizardDialogPane);

	public void showModalInternalDialog(BasicWizardDialogPane basicWizardDialogPane, 
			int w, int h);

	public StudioContext getStudioContext();
	
	public StudioManager getStudioManager();
	
	public LaunchManager getLaunchManager();
	
	public DataSpiderShell getShell();
	
	public void showMessageDialog(String title, String message);
	
	/**
	 * Returns an int code whose meaning is fixed by the implementation.
	 */
	public int showConfirmationDialog(String title, String message);
	
	public void showErrorMessageDialog(String dialogText, String msgText);
	
	/**
	 * Same as the two-text overload but also passes the Throwable.
	 */
	public void showErrorMessageDialog(String dialogText, String msgText, Throwable e);
	
	public boolean isMigrationKitInstalled();
}
