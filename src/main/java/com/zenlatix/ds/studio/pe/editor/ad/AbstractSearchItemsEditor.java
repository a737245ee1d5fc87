/*
 * Base internal frame for search-item editors. The constructor looks up the StudioService in the
 * given Services and keeps its StudioContext. It then sizes, titles and centres the frame, and
 * sets its icon from the value holder's ActiveDirectoryConstraint. Subclasses reach the stored
 * Services and context through the protected getters, and load icons by name through getIcon.
 */
package com.zenlatix.ds.studio.pe.editor.ad;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.internal.ActiveDirectoryConstraint;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.ToolTipManager;

public class AbstractSearchItemsEditor extends DataSpiderInternalFrame {
	
	private final Services services;
	
	private final StudioContext context;
	
	/**
	 * Preferred button widths and split-pane divider sizes that subclasses use when laying out
	 * their panes.
	 */
	protected static final int BUTTON_WIDTH_SMALL = 100;
	
	protected static final int BUTTON_WIDTH_LARGE = 140;
	
	protected static final int DIVINDER_SIZE_MIDDLE = 5;
	
	protected static final int DIVINDER_SIZE_SMALL = 3;
	
	protected static final int DIVINDER_SIZE_NONE = 0;
	
	protected static final double DEFAULT_RESIZE_WEIGHT = 0.5;
	
	protected static final double LIST_RESIZE_WEIGHT = 0.95;
	
	protected static final int DEFAULT_LIST_WIDTH = 20;
	
	protected static final int DEFAULT_LIST_HEIGHT = 100;
	
	protected AbstractSearchItemsEditor(final Services services, final DataSpiderInternalFrame parent,
			final PropertyValueHolder valueHolder) throws Exception {
		super(parent);
		this.services = services;
		// The context must be stored before init runs, because init loads the frame icon through
		// getIcon, which reads it.
		final StudioService desktopService = (StudioService) services.find(StudioService.class);
		this.context = desktopService.getStudioContext();
		init(valueHolder);
	}
	
	private void init(final PropertyValueHolder valueHolder) throws Exception {
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        // The ToolTipManager instance is shared, so this 20-second dismiss delay applies to every
        // tooltip in the application, not just those in this frame.
        ToolTipManager.sharedInstance().setDismissDelay(20000);
        setResizable(true);
        setClosable(true);
        setSize(500, 650);
        setTitle(Messages.getString("SearchItemsWizard.Title"));
        // Centres the frame on the screen: on a 1920x1080 screen the 500x650 frame is placed at
        // (710, 215).
        final Dimension screenSize = getToolkit().getScreenSize();
        setLocation(
        		new Point(screenSize.width / 2 - getWidth() / 2, screenSize.height / 2 - getHeight() / 2));
        // Throws ClassCastException unless the holder's constraint is an
        // ActiveDirectoryConstraint.
        final ActiveDirectoryConstraint constraint = (ActiveDirectoryConstraint) valueHolder.getConstraint();
        setFrameIcon(getIcon(constraint.getWizardIconFileName()));
	}

	protected Services getServices() {
		return services;
	}
	
	protected StudioContext getContext() {
		return context;
	}
	
	protected Icon getIcon(final String iconName) {
		return getContext().getStudioResources().getImage(iconName);
	}

}
