package com.zenlatix.ds.gui.comp.wizard;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A wizard: pages shown one at a time with Back, Next, Finish and Cancel. Subclasses add the
 * pages in {@link #init(BasicPageList)} and do the work in {@link #finish()}; the pane is shown in
 * an internal frame made by {@link #createInternalFrame(DataSpiderInternalFrame)}.
 */
public abstract class BasicWizardDialogPane extends JPanel {

	private final String title;

	private final BasicPageList pageList = new BasicPageList();

	private final CardLayout cards = new CardLayout();

	private final JPanel pagePanel = new JPanel(cards);

	private final JButton backButton = new JButton(Messages.getString("BasicWizardDialogPane.Back")); //$NON-NLS-1$

	private final JButton nextButton = new JButton(Messages.getString("BasicWizardDialogPane.Next")); //$NON-NLS-1$

	private final JButton finishButton = new JButton(Messages.getString("BasicWizardDialogPane.Finish")); //$NON-NLS-1$

	private final JButton cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT);

	private Services services;

	private Icon icon;

	private int current;

	private Runnable closer = () -> { };

	protected BasicWizardDialogPane(String title) {
		super(new BorderLayout());
		this.title = title;
	}

	/**
	 * Takes the services, lets the subclass add its pages and lays them out; false when the
	 * subclass could not build its pages.
	 */
	public boolean init(Services services) {
		this.services = services;
		if (!init(pageList)) {
			return false;
		}
		for (int i = 0; i < pageList.getPageCount(); i++) {
			pageList.getPage(i).initialize();
			pagePanel.add(pageList.getPage(i), String.valueOf(i));
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(finishButton);
		buttons.add(cancelButton);
		backButton.addActionListener(e -> showPage(current - 1));
		nextButton.addActionListener(e -> showPage(current + 1));
		finishButton.addActionListener(e -> {
			if (finish()) {
				closer.run();
			}
		});
		cancelButton.addActionListener(e -> closer.run());
		add(pagePanel, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		showPage(0);
		return true;
	}

	private void showPage(int index) {
		current = index;
		cards.show(pagePanel, String.valueOf(index));
		backButton.setEnabled(index > 0);
		nextButton.setEnabled(index < pageList.getPageCount() - 1);
	}

	protected abstract boolean init(BasicPageList pageList);

	/** Does the wizard's work; true closes the wizard. */
	protected abstract boolean finish();

	public Services getServices() {
		return services;
	}

	public String getTitle() {
		return title;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/** Puts the wizard into an internal frame that Finish and Cancel close. */
	public DataSpiderInternalFrame createInternalFrame(DataSpiderInternalFrame owner) {
		final DataSpiderInternalFrame frame = new DataSpiderInternalFrame(title, owner, true, true, false, false);
		if (icon != null) {
			frame.setFrameIcon(icon);
		}
		frame.getContentPane().add(this);
		frame.setDefaultCloseOperation(DataSpiderInternalFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		closer = frame::dispose;
		return frame;
	}
}
