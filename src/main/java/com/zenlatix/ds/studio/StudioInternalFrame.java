/*
 * The base frame for Studio screens: it keeps the studio manager it was built with and disposes
 * itself when closed.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;

/**
 * An internal frame of a Studio screen; it keeps the studio manager that opened it.
 */
public class StudioInternalFrame extends DataSpiderInternalFrame {

	/**
	 * Set once by the constructor and reached by subclasses as a protected field.
	 */
	protected final StudioManager studioManager;

	public StudioInternalFrame(StudioManager studioManager, String title, boolean resizable,
			boolean closable, boolean maximizable, boolean iconifiable) {
		// The frame gets a null owner.
		this(studioManager, title, null, resizable, closable, maximizable, iconifiable);
	}

	public StudioInternalFrame(StudioManager studioManager, String title, DataSpiderInternalFrame owner,
			boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, owner, resizable, closable, maximizable, iconifiable);
		this.studioManager = studioManager;
		// Closing the frame disposes it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
