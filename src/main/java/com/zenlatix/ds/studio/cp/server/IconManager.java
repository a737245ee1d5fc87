package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.gui.comp.ImageIconUtil;

import javax.swing.ImageIcon;

/**
 * Icons of other Studio tools: by a path below com/zenlatix/ds/studio/ or by a full class-path
 * path.
 */
final class IconManager {

	private IconManager() {
	}

	static ImageIcon getImageFromLocal(String path) {
		return getImageByFullPath("com/zenlatix/ds/studio/" + path); //$NON-NLS-1$
	}

	static ImageIcon getImageByFullPath(String path) {
		return ImageIconUtil.createImageIcon(path, IconManager.class.getClassLoader());
	}
}
