package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

/**
 * The sessions on the server, as a table kept up to date while monitoring runs. Its children are
 * the table, the button row (refresh and end session) and the caption, in that order (the licence
 * dialog, which has a caption of its own, takes away the third). With allSessions false only the
 * sessions that use the licence are listed.
 */
public class SessionPanel extends JPanel {

	private static final int MONITORING_INTERVAL = 5000;

	private final DataSpiderShell shell;

	private final boolean allSessions;

	private final DefaultTableModel model = new DefaultTableModel(new Object[] {
			Messages.getString("SessionPanel.column.user"), Messages.getString("SessionPanel.column.host"), //$NON-NLS-1$ //$NON-NLS-2$
			Messages.getString("SessionPanel.column.description"), Messages.getString("SessionPanel.column.lastUsed")}, 0) { //$NON-NLS-1$ //$NON-NLS-2$
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	private final JTable table = new JTable(model);

	private final Timer timer = new Timer(MONITORING_INTERVAL, e -> refresh());

	private SessionInfo[] sessions = new SessionInfo[0];

	public SessionPanel(DataSpiderShell shell, boolean allSessions) {
		super(new BorderLayout(5, 5));
		this.shell = shell;
		this.allSessions = allSessions;
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton refresh = new JButton(Messages.getString("SessionPanel.refresh")); //$NON-NLS-1$
		refresh.addActionListener(e -> refresh());
		buttons.add(refresh);
		JButton end = new JButton(Messages.getString("SessionPanel.invalidate")); //$NON-NLS-1$
		end.addActionListener(e -> invalidateSelected());
		buttons.add(end);
		add(buttons, BorderLayout.SOUTH);
		add(new JLabel(Messages.getString("SessionPanel.caption")), BorderLayout.NORTH); //$NON-NLS-1$
	}

	/** Reads the sessions now and then every five seconds until stopMonitoring. */
	public void startMonitoring() {
		refresh();
		timer.start();
	}

	public void stopMonitoring() {
		timer.stop();
	}

	public void refresh() {
		try {
			SessionManager manager = shell.getProxy(SessionManager.class);
			sessions = allSessions ? manager.getAvailableSessions() : manager.getLicenseConsumingSessions();
		} catch (Exception e) {
			Res.studio().warn("Failed to read the sessions.", e); //$NON-NLS-1$
			sessions = new SessionInfo[0];
		}
		model.setRowCount(0);
		for (SessionInfo s : sessions) {
			model.addRow(new Object[] {s.getUserName(), s.getHost(), s.getDescription(), new Date(s.getLastUsed())});
		}
	}

	private void invalidateSelected() {
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}
		try {
			shell.getProxy(SessionManager.class).invalidateSession(sessions[row].getSessionID());
		} catch (Exception e) {
			Res.studio().warn("Failed to end the session.", e); //$NON-NLS-1$
		}
		refresh();
	}
}
