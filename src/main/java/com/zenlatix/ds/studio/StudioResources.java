/*
 * Loads Studio icons from the class path on first request and caches each one by file name, so a
 * later request for the same name returns the cached ImageIcon; the named getters are shortcuts
 * for fixed file names.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The shared Studio icons, read from com/zenlatix/ds/studio/images/ and cached by name.
 */
public class StudioResources {

	private static final String IMAGE_DIR = "com/zenlatix/ds/studio/images/"; //$NON-NLS-1$

	/**
	 * Read and written only inside the synchronized getImage.
	 */
	private final Map<String, ImageIcon> images = new HashMap<String, ImageIcon>();

	public synchronized ImageIcon getImage(String name) {
		ImageIcon icon = images.get(name);
		if (icon == null) {
			// The folder and name are joined: "warning_small.png" becomes
			// com/zenlatix/ds/studio/images/warning_small.png, found through this class's class
			// loader.
			icon = ImageIconUtil.createImageIcon(IMAGE_DIR + name, StudioResources.class.getClassLoader());
			images.put(name, icon);
		}
		return icon;
	}

	public ImageIcon getWarningSmallIcon() {
		return getImage("warning_small.png"); //$NON-NLS-1$
	}

	public ImageIcon getWarningLargeIcon() {
		return getImage("warning_large.png"); //$NON-NLS-1$
	}

	public ImageIcon getGroupSmallIcon() {
		return getImage("group_small.png"); //$NON-NLS-1$
	}

	public ImageIcon getUserSmallIcon() {
		return getImage("user_small.png"); //$NON-NLS-1$
	}

	public ImageIcon getServiceSmallIcon() {
		return getImage("service_small.png"); //$NON-NLS-1$
	}

	public ImageIcon getProjectSmallIcon() {
		return getImage("project_small.png"); //$NON-NLS-1$
	}
}
