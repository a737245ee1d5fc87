package com.zenlatix.ds.studio;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;

/**
 * Places internal frames on the desktop.
 */
public interface LaunchManager {

	/** The frame that has the focus, or null when none is open. */
	DataSpiderInternalFrame getCurrentInternalFrame();

	/** Opens the frame on the desktop. */
	void showInternalFrame(DataSpiderInternalFrame frame);

	/** Shows the frame as a dialog over its owner frame; the location type is 0 for centred. */
	void showInternalDialog(DataSpiderInternalFrame frame, int locationType);

	/** Shows the frame as a dialog centred on the desktop. */
	void showInternalDialog(DataSpiderInternalFrame frame);
}
