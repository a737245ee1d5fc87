package com.zenlatix.ds.gui.comp;

import javax.swing.JInternalFrame;

/**
 * An internal frame of the desktop. A frame opened as a dialog remembers the frame it was opened
 * from (its owner) and an id under which the desktop finds it again.
 */
public class DataSpiderInternalFrame extends JInternalFrame {

	private final DataSpiderInternalFrame ownerFrame;

	private String id;

	public DataSpiderInternalFrame() {
		this((DataSpiderInternalFrame) null);
	}

	public DataSpiderInternalFrame(DataSpiderInternalFrame ownerFrame) {
		this.ownerFrame = ownerFrame;
	}

	public DataSpiderInternalFrame(String title, DataSpiderInternalFrame ownerFrame, boolean resizable,
			boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		this.ownerFrame = ownerFrame;
	}

	public DataSpiderInternalFrame getOwnerFrame() {
		return ownerFrame;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
