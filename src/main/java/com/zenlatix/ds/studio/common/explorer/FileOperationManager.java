package com.zenlatix.ds.studio.common.explorer;

/**
 * What the explorer actions ask of an explorer screen: its folder, its selection and its view.
 */
public interface FileOperationManager {

	StudioFile getCurrentDirectory();

	/** Creates a folder with a new name inside the parent and returns it. */
	StudioFile createNewDirectory(StudioFile parent);

	void rescanCurrentDirectory();

	void resetSelection();

	void setSelectedFiles(StudioFile[] files);

	void selectAllFiles();

	/** Brings the files created last into view. */
	void newFileCreated();

	void changeToListView();

	void changeToDetailsView();
}
