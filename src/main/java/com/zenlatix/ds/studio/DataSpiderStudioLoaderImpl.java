package com.zenlatix.ds.studio;

import com.zenlatix.ds.client.common.gs.GlobalSchemaTable;
import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioLoader;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.common.explorer.FileOperationManagerInternalFrame;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.cp.ftp.DSFtpServerManager;
import com.zenlatix.ds.studio.cp.ftp.LicenseNotAvailableDialog;
import com.zenlatix.ds.studio.cp.tm.SessionPanel;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileChooser;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerPropertyLauncher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.help.HelpSet;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The Studio desktop, loaded by the client node: it connects and logs in through the node's shell and opens
 * the tools of its Tools menu as internal frames. The user and password come from the system
 * properties dataspider.studio.user and dataspider.studio.password, or else from a login dialog.
 */
public class DataSpiderStudioLoaderImpl implements DataSpiderStudioLoader, StudioManager, StudioContext,
		LaunchManager {

	/** Creates the frame of a tool from the argument of launch. */
	interface Tool {
		JInternalFrame create(Object argument) throws Exception;
	}

	static {
		// JIDE's look-and-feel extension (installed by its ButtonPanel) finds its UI delegates through
		// this class loader; without one it asks sun.reflect.Reflection, which Java 9 and later lack,
		// and every menu made afterwards fails.
		UIManager.put("ClassLoader", DataSpiderStudioLoaderImpl.class.getClassLoader()); //$NON-NLS-1$
	}

	/** The client description the session manager counts against the licence's clients. */
	private static final String CLIENT = "Studio"; //$NON-NLS-1$

	private final StudioResources resources = new StudioResources();

	private final JDesktopPane desktop = new JDesktopPane();

	private final Map<String, Tool> tools = new LinkedHashMap<String, Tool>();

	private DataSpiderStudioContext context;

	public DataSpiderStudioLoaderImpl() {
		tools.put("Explorer", argument -> new FileOperationManagerInternalFrame(this, //$NON-NLS-1$
				argument == null ? "/" : argument.toString())); //$NON-NLS-1$
		tools.put("FtpServer", argument -> { //$NON-NLS-1$
			try {
				getShell().getProxy(FtpManager.class).checkLicense();
			} catch (LicenseException e) {
				new LicenseNotAvailableDialog(this, this).showDialog();
				return null;
			}
			return new DSFtpServerManager(this, this);
		});
		tools.put("GlobalSchemas", argument -> { //$NON-NLS-1$
			final GlobalSchemaManager manager = getShell().getProxy(GlobalSchemaManager.class);
			return frame("GlobalSchemas", new GlobalSchemaTable(() -> new ArrayList<>(manager.getGlobalSchemas()), //$NON-NLS-1$
					null, null, null, ListSelectionModel.SINGLE_SELECTION, selected -> { }));
		});
		tools.put("Sessions", argument -> { //$NON-NLS-1$
			SessionPanel sessions = new SessionPanel(getShell(), true);
			sessions.refresh();
			return frame("Sessions", sessions); //$NON-NLS-1$
		});
		tools.put("TriggerProperty", argument -> { //$NON-NLS-1$
			new TriggerPropertyLauncher(this, this, this).launch(argument);
			return null;
		});
		tools.put("TriggerCreation", argument -> { // the argument is the trigger module's name //$NON-NLS-1$
			String launcher = getShell().getProxy(TriggerManager.class).getMetaData((String) argument)
					.getModuleInfo().getDialogLauncherClassName();
			((AbstractLauncher) Class.forName(launcher).getConstructor(StudioManager.class, LaunchManager.class,
					StudioContext.class).newInstance(this, this, this)).launch(null);
			return null;
		});
		tools.put("DSFileChooser", argument -> { //$NON-NLS-1$
			((DataSpiderFileChooser) argument).showDialog(desktop);
			return null;
		});
		// the page of the command's ID in the help files synchronized from the server
		tools.put("Help", argument -> { //$NON-NLS-1$
			HelpSet help = new HelpSet(null, new File(LocalSystem.getDataSpiderHomeDir(), "doc/help/DesignerHelp.hs").toURI().toURL()); //$NON-NLS-1$
			JEditorPane page = new JEditorPane(help.getCombinedMap().getURLFromID(argument == null ? help.getHomeID()
					: javax.help.Map.ID.create(((HelpCommand) argument).getSection(), help)));
			page.setEditable(false);
			return frame("Help", new JScrollPane(page)); //$NON-NLS-1$
		});
	}

	public void setContext(DataSpiderStudioContext context) {
		this.context = context;
	}

	public void run() throws Exception {
		String user = System.getProperty("dataspider.studio.user"); //$NON-NLS-1$
		String password = System.getProperty("dataspider.studio.password", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (user == null) {
			JTextField userField = new JTextField("root", 15); //$NON-NLS-1$
			JPasswordField passwordField = new JPasswordField(15);
			JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
			panel.add(new JLabel(Messages.getString("login.user"))); //$NON-NLS-1$
			panel.add(userField);
			panel.add(new JLabel(Messages.getString("login.password"))); //$NON-NLS-1$
			panel.add(passwordField);
			if (JOptionPane.showConfirmDialog(null, panel, getTitle(), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				context.close();
				return;
			}
			user = userField.getText();
			password = new String(passwordField.getPassword());
		}
		getShell().reconnect();
		try {
			getShell().login(user, password.toCharArray(), CLIENT);
		} catch (LoginException e) {
			// the refusal is shown, then the login dialog again; a user given by the property ends the Studio
			JOptionPane.showMessageDialog(null, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			if (System.getProperty("dataspider.studio.user") == null) { //$NON-NLS-1$
				run();
			} else {
				context.close();
			}
			return;
		}
		if (isSessionFull()) {
			// the licence's clients are all in use: the user may end sessions, then the login is tried again
			SwingUtilities.invokeAndWait(() -> {
				LicenseExceededSessionDialog dialog = new LicenseExceededSessionDialog(null, this);
				dialog.initContents();
				dialog.setVisible(true);
			});
			getShell().logout();
			getShell().login(user, password.toCharArray(), CLIENT);
			if (isSessionFull()) {
				getShell().logout();
				context.close();
				return;
			}
		}
		SwingUtilities.invokeAndWait(this::showDesktop);
	}

	/** Whether this session was let in only to manage sessions, the licence's clients being in use. */
	private boolean isSessionFull() throws Exception {
		SessionInfo session = getShell().getProxy(SessionManager.class).getSessionInfo(getShell().getSessionID());
		return session != null && session.getStatus() == SessionInfo.LoginStatus.SESSION_FULL;
	}

	private String getTitle() {
		return Messages.getString("studio.title", LocalSystem.getProductionAbbreviation()); //$NON-NLS-1$
	}

	private void showDesktop() {
		final JFrame frame = new JFrame(getTitle());
		JMenu menu = new JMenu(Messages.getString("menu.tools")); //$NON-NLS-1$
		for (final String key : new String[] {"Explorer", "FtpServer", "GlobalSchemas", "Sessions"}) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			JMenuItem item = new JMenuItem(Messages.getString("tool." + key)); //$NON-NLS-1$
			item.addActionListener(e -> launch(key, null));
			menu.add(item);
		}
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		frame.setJMenuBar(bar);
		frame.getContentPane().add(desktop, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				try {
					getShell().logout();
					context.close();
				} catch (Exception ex) {
					Res.studio().warn("Failed to log out.", ex); //$NON-NLS-1$
				}
				System.exit(0);
			}
		});
		frame.setSize(new Dimension(1000, 700));
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/** A plain frame around the component of a tool, titled by the tool's key. */
	private JInternalFrame frame(String toolKey, JComponent content) {
		DataSpiderInternalFrame frame = new DataSpiderInternalFrame(Messages.getString("tool." + toolKey), null, //$NON-NLS-1$
				true, true, true, true);
		frame.getContentPane().add(content instanceof JTable ? new JScrollPane(content) : content);
		frame.setSize(700, 300);
		return frame;
	}

	/** The desktop the tools open on. */
	public JDesktopPane getDesktop() {
		return desktop;
	}

	public StudioContext getStudioContext() {
		return this;
	}

	public DataSpiderShell getShell() {
		return context.getShell();
	}

	public StudioResources getStudioResources() {
		return resources;
	}

	public void launch(String toolKey, Object argument) {
		Tool tool = tools.get(toolKey);
		if (tool == null) {
			Res.studio().warn("No tool is registered under the key: " + toolKey); //$NON-NLS-1$
			return;
		}
		try {
			JInternalFrame frame = tool.create(argument);
			if (frame != null) {
				show(frame, false);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(desktop, String.valueOf(e.getMessage()), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void show(JInternalFrame frame, boolean centred) {
		desktop.add(frame);
		if (centred) {
			frame.setLocation(Math.max(0, (desktop.getWidth() - frame.getWidth()) / 2),
					Math.max(0, (desktop.getHeight() - frame.getHeight()) / 2));
		}
		frame.setVisible(true);
		try {
			frame.setSelected(true);
		} catch (java.beans.PropertyVetoException e) {
			// the frame stays unselected
		}
	}

	public DataSpiderInternalFrame getCurrentInternalFrame() {
		JInternalFrame frame = desktop.getSelectedFrame();
		if (frame == null && desktop.getAllFrames().length > 0) {
			frame = desktop.getAllFrames()[0]; // the frontmost one while none has the focus
		}
		return frame instanceof DataSpiderInternalFrame ? (DataSpiderInternalFrame) frame : null;
	}

	public void showInternalDialog(DataSpiderInternalFrame frame, int locationType) {
		show(frame, locationType == 0);
	}

	public void showInternalFrame(DataSpiderInternalFrame frame) {
		show(frame, false);
	}

	public void showInternalDialog(DataSpiderInternalFrame frame) {
		show(frame, true);
	}
}
