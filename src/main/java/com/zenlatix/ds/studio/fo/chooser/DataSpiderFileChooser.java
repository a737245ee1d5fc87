package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.explorer.StudioFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Chooses a file of the server file system. The Studio opens it with the tool key
 * "DSFileChooser"; afterwards the return value is 0 when a file was chosen, 1 when the choice was
 * cancelled and -1 when the server could not be read.
 */
public class DataSpiderFileChooser {

	private final StudioManager studioManager;

	private final FileManager fileManager;

	private int dialogType = JFileChooser.OPEN_DIALOG;

	private int fileSelectionMode = JFileChooser.FILES_ONLY;

	private DataSpiderFileFilter fileFilter;

	private StudioFile selectedFile;

	private int returnValue = 1;

	private SelectionResult result;

	public DataSpiderFileChooser(StudioManager studioManager, FileManager fileManager) {
		this.studioManager = studioManager;
		this.fileManager = fileManager;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public void setFileFilter(DataSpiderFileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	public void setFileSelectionMode(int fileSelectionMode) {
		this.fileSelectionMode = fileSelectionMode;
	}

	public void setSelectedFile(StudioFile selectedFile) {
		this.selectedFile = selectedFile;
	}

	public int getReturnValue() {
		return returnValue;
	}

	public SelectionResult getResult() {
		return result;
	}

	/**
	 * The files of a folder that the filter accepts, and the sub-folders; the folder itself when
	 * a file path is given. Each name ends with "/" for a folder.
	 */
	List<String> list(String folder) throws Exception {
		List<String> names = new ArrayList<String>();
		for (DSFile f : fileManager.listFiles(folder)) {
			if (!DSFile.IS_CURRENT_OR_PARENT_DIRECTORY.test(f)
					&& (f.isDirectory() || fileFilter == null || fileFilter.accept(f))) {
				names.add(f.isDirectory() ? f.getName() + FilePath.SEPARATOR : f.getName());
			}
		}
		return names;
	}

	/**
	 * Asks for the path, offering the files of the selected file's folder; a save dialog accepts
	 * a path that does not exist yet.
	 */
	public void showDialog(Component parent) {
		returnValue = 1;
		result = null;
		try {
			String start = selectedFile == null ? fileManager.toAbsolutePath("~") : selectedFile.getAbsolutePath();
			String folder = selectedFile != null && !selectedFile.isDirectory()
					? start.substring(0, Math.max(1, start.lastIndexOf('/'))) : start;
			String message = Messages.getString("DataSpiderFileChooser.message", folder, //$NON-NLS-1$
					String.join(", ", list(folder))); //$NON-NLS-1$
			String path = (String) JOptionPane.showInputDialog(parent, message, Messages.getString(
					dialogType == JFileChooser.SAVE_DIALOG ? "DataSpiderFileChooser.save" : "DataSpiderFileChooser.open"), //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.QUESTION_MESSAGE, null, null, start);
			if (path == null) {
				return;
			}
			path = fileManager.toAbsolutePath(path);
			boolean exists = fileManager.exists(path);
			if ((dialogType != JFileChooser.SAVE_DIALOG && !exists)
					|| (exists && fileSelectionMode == JFileChooser.FILES_ONLY && fileManager.isDirectory(path))) {
				return;
			}
			result = new SelectionResult(path);
			returnValue = 0;
		} catch (Exception e) {
			returnValue = -1;
		}
	}
}
