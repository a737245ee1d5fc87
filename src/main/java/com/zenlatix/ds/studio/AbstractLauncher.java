package com.zenlatix.ds.studio;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;

/**
 * Opens one Studio screen: the subclass builds its internal frame from the user object, and the
 * launcher shows it on the desktop, as a dialog when so set.
 */
public abstract class AbstractLauncher {

	private final String title;

	private final StudioManager studioManager;

	private final LaunchManager launchManager;

	private final StudioContext context;

	private boolean dialog;

	private Object userObject;

	protected AbstractLauncher(String title, StudioManager studioManager, LaunchManager launchManager,
			StudioContext context) {
		this.title = title;
		this.studioManager = studioManager;
		this.launchManager = launchManager;
		this.context = context;
	}

	/**
	 * Builds the frame for the user object and shows it.
	 */
	public DataSpiderInternalFrame launch(Object userObject) throws Exception {
		this.userObject = userObject;
		DataSpiderInternalFrame frame = createInternalFrame();
		if (dialog) {
			launchManager.showInternalDialog(frame);
		} else {
			launchManager.showInternalFrame(frame);
		}
		return frame;
	}

	protected abstract DataSpiderInternalFrame createInternalFrame() throws Exception;

	public String getTitle() {
		return title;
	}

	protected void setDialog(boolean dialog) {
		this.dialog = dialog;
	}

	protected Object getUserObject() {
		return userObject;
	}

	protected StudioManager getStudioManager() {
		return studioManager;
	}

	protected LaunchManager getLaunchManager() {
		return launchManager;
	}

	protected StudioContext getStudioContext() {
		return context;
	}
}
