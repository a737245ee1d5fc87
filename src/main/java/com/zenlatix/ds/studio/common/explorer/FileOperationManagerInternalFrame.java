/*
 * Shows the entries of one server folder in a JList and runs the explorer actions on them through
 * the file manager proxy taken from the shell. The list model of ExplorerFile wrappers and
 * shownFiles hold the same entries in the same order; rescanCurrentDirectory rebuilds both
 * together, and the details renderer depends on this. Each action changes the server first and
 * then rescans. The selection survives a rescan by matching paths, and pendingSelection lets a
 * caller name files that are not listed yet. Copy and cut only record paths; paste does the server
 * work.
 */
package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractCopyAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractCutAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractDeleteAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractOpenAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractPasteAction;
import com.zenlatix.ds.studio.common.explorer.actions.ChangeToDetailsViewAction;
import com.zenlatix.ds.studio.common.explorer.actions.ChangeToListViewAction;
import com.zenlatix.ds.studio.common.explorer.actions.CloseAction;
import com.zenlatix.ds.studio.common.explorer.actions.CreateNewDirectoryAction;
import com.zenlatix.ds.studio.common.explorer.actions.RefreshAction;
import com.zenlatix.ds.studio.common.explorer.actions.RefreshFromPopupAction;
import com.zenlatix.ds.studio.common.explorer.actions.SelectAllAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * The explorer: one folder of the server file system, reached through the server's file manager,
 * with the explorer actions in its menus.
 */
public class FileOperationManagerInternalFrame extends StudioInternalFrame implements FileOperationManager {

	/**
	 * The proxy for the server's file manager; each listing, mkdir, rm, cp and mv of this frame
	 * goes through it.
	 */
	private final FileManager fileManager;

	private final DefaultListModel<StudioFile> model = new DefaultListModel<StudioFile>();

	private final JList<StudioFile> list = new JList<StudioFile>(model);

	/**
	 * Kept in step with model, so index i names the same file in both; the renderer reads owner
	 * and date from here.
	 */
	private final List<DSFile> shownFiles = new ArrayList<DSFile>();

	private StudioFile currentDirectory;

	/**
	 * Read by the renderer on each paint and switched by the two view methods.
	 */
	private boolean detailsView;

	/** The paths copied or cut, and whether paste moves them. */
	private String[] clipboard = new String[0];

	/**
	 * True after a cut, so paste moves the files and then empties the clipboard; false after a
	 * copy, so paste copies and keeps the paths for another paste.
	 */
	private boolean clipboardCut;

	/** Files to select once they are listed; the actions select a new file before rescanning. */
	private StudioFile[] pendingSelection;

	public FileOperationManagerInternalFrame(StudioManager studioManager, String directory) throws Exception {
		super(studioManager, Messages.getString("explorer.title"), true, true, true, true); //$NON-NLS-1$
		// A failed proxy or folder lookup throws out of the constructor, so no frame is built.
		this.fileManager = studioManager.getStudioContext().getShell().getProxy(FileManager.class);
		this.currentDirectory = new ExplorerFile(fileManager.getFileFor(directory));
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected,
					boolean focus) {
				super.getListCellRendererComponent(l, value, index, selected, focus);
				if (detailsView) {
					// Indexing shownFiles with the list row relies on both lists having the same
					// order, which the rescan keeps.
					DSFile f = shownFiles.get(index);
					// Details text is the name, the owner and the modified time in the default
					// date-time format, for example "a.csv  owner  date".
					setText(f.getName() + "  " + f.getOwner() + "  " //$NON-NLS-1$ //$NON-NLS-2$
							+ DateFormat.getDateTimeInstance().format(new Date(f.getModified())));
				}
				return this;
			}
		});
		JPopupMenu popup = new JPopupMenu();
		popup.add(new RefreshFromPopupAction(this));
		list.setComponentPopupMenu(popup);
		getContentPane().add(new JScrollPane(list));
		setJMenuBar(createMenuBar());
		// Sets the wrapping list layout before the first listing.
		changeToListView();
		// The first listing finds nothing selected, so it starts with an empty selection.
		rescanCurrentDirectory();
		setSize(500, 400);
	}

	private JMenuBar createMenuBar() {
		JMenu file = new JMenu(Messages.getString("explorer.menu.file")); //$NON-NLS-1$
		file.add(new OpenAction());
		file.add(new CreateNewDirectoryAction(this));
		file.add(new DeleteAction());
		file.addSeparator();
		file.add(new CloseAction(this));
		JMenu edit = new JMenu(Messages.getString("explorer.menu.edit")); //$NON-NLS-1$
		edit.add(new CopyAction());
		edit.add(new CutAction());
		edit.add(new PasteAction());
		edit.add(new SelectAllAction(this));
		JMenu view = new JMenu(Messages.getString("explorer.menu.view")); //$NON-NLS-1$
		view.add(new ChangeToListViewAction(this));
		view.add(new ChangeToDetailsViewAction(this));
		view.add(new RefreshAction(this));
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		bar.add(edit);
		bar.add(view);
		return bar;
	}

	private String childPath(String parent, String name) {
		// Avoids a double slash: ("/", "a") gives "/a" and ("/data", "a") gives "/data/a".
		return parent.endsWith("/") ? parent + name : parent + "/" + name; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void showError(Exception e) {
		new ErrorDialog(this, Messages.getString("explorer.error.title"), e.getMessage(), e, true).setVisible(true); //$NON-NLS-1$
	}

	public StudioFile getCurrentDirectory() {
		return currentDirectory;
	}

	public StudioFile createNewDirectory(StudioFile parent) {
		try {
			// The parent's existing names are passed along with the base name from the bundle, so
			// the new name can be told apart from them.
			String name = new NamingManager(fileManager.listNames(parent.getAbsolutePath()))
					.newName(Messages.getString("explorer.newDirectory")); //$NON-NLS-1$
			String path = childPath(parent.getAbsolutePath(), name);
			fileManager.mkdir(path, false);
			return new ExplorerFile(fileManager.getFileFor(path));
		} catch (Exception e) {
			showError(e);
			// On failure the error is shown and the result is null, so callers must check for
			// null.
			return null;
		}
	}

	public void rescanCurrentDirectory() {
		// A pending selection takes priority because its files may not be in the model yet.
		StudioFile[] selected = pendingSelection != null ? pendingSelection : getSelectedFiles();
		// Both collections are cleared together so they stay in step.
		model.clear();
		shownFiles.clear();
		try {
			for (DSFile f : fileManager.listFiles(currentDirectory.getAbsolutePath())) {
				if (!DSFile.IS_CURRENT_OR_PARENT_DIRECTORY.test(f)) {
					shownFiles.add(f);
					model.addElement(new ExplorerFile(f));
				}
			}
		} catch (Exception e) {
			// A failed listing shows the error, and the method still goes on to restore the
			// selection on whatever was listed.
			showError(e);
		}
		setSelectedFiles(selected);
		// Cleared after restoring, because setSelectedFiles has just stored the files as pending
		// again.
		pendingSelection = null;
	}

	public void resetSelection() {
		pendingSelection = null;
		// Dropping the pending files as well means the next rescan keeps nothing selected.
		list.clearSelection();
	}

	/** Selects the listed files with the same paths as the given ones. */
	public void setSelectedFiles(StudioFile[] files) {
		// Kept as pending, so a rescan right after this selects the files once they appear; the
		// rescan clears it.
		pendingSelection = files;
		List<Integer> indices = new ArrayList<Integer>();
		for (StudioFile file : files) {
			// Matching is by exact path, so a wrapper from an earlier listing selects the same
			// row; null entries are skipped.
			for (int i = 0; file != null && i < model.size(); i++) {
				if (model.get(i).getAbsolutePath().equals(file.getAbsolutePath())) {
					indices.add(i);
				}
			}
		}
		// An empty index array leaves nothing selected.
		list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
	}

	public StudioFile[] getSelectedFiles() {
		return list.getSelectedValuesList().toArray(new StudioFile[0]);
	}

	public void selectAllFiles() {
		// An empty list has nothing to select, and this check avoids the interval (0, -1).
		if (model.size() > 0) {
			list.setSelectionInterval(0, model.size() - 1);
		}
	}

	public void newFileCreated() {
		// Scrolls to the first selected row, which is the new file after a create or a paste; with
		// no selection the index is -1 and nothing scrolls.
		int index = list.getMinSelectionIndex();
		if (index >= 0) {
			list.ensureIndexIsVisible(index);
		}
	}

	public void changeToListView() {
		detailsView = false;
		// VERTICAL_WRAP with a visible row count of -1 wraps the entries into as many columns as
		// the width allows.
		list.setLayoutOrientation(JList.VERTICAL_WRAP);
		list.setVisibleRowCount(-1);
		list.repaint();
	}

	public void changeToDetailsView() {
		// The renderer reads this flag, so the repaint redraws the rows with details text.
		detailsView = true;
		list.setLayoutOrientation(JList.VERTICAL);
		list.repaint();
	}

	/** Shows the selected folder in place of the current one. */
	private class OpenAction extends AbstractOpenAction {
		public void actionPerformed(ActionEvent e) {
			StudioFile[] files = getSelectedFiles();
			// Only a single selected folder opens; a file or a multiple selection does nothing.
			if (files.length == 1 && files[0].isDirectory()) {
				currentDirectory = files[0];
				// The old selection is cleared before the scan because its paths belong to the
				// previous folder.
				resetSelection();
				rescanCurrentDirectory();
			}
		}
	}

	private class DeleteAction extends AbstractDeleteAction {
		public void actionPerformed(ActionEvent e) {
			try {
				for (StudioFile f : getSelectedFiles()) {
					// Deletion stops at the first failure: the files before it are already gone
					// and the later ones remain, and the rescan still runs to show the result.
					fileManager.rm(f.getAbsolutePath());
				}
			} catch (Exception ex) {
				showError(ex);
			}
			rescanCurrentDirectory();
		}
	}

	private class CopyAction extends AbstractCopyAction {
		public void actionPerformed(ActionEvent e) {
			keep(false);
		}
	}

	private class CutAction extends AbstractCutAction {
		public void actionPerformed(ActionEvent e) {
			keep(true);
		}
	}

	private void keep(boolean cut) {
		StudioFile[] files = getSelectedFiles();
		// Only paths are kept, and they replace whatever was kept before; an empty selection
		// empties the clipboard.
		clipboard = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			clipboard[i] = files[i].getAbsolutePath();
		}
		clipboardCut = cut;
	}

	/** Copies or moves the kept files into the current folder, under the same names. */
	private class PasteAction extends AbstractPasteAction {
		public void actionPerformed(ActionEvent e) {
			List<StudioFile> pasted = new ArrayList<StudioFile>();
			try {
				for (String source : clipboard) {
					// The destination keeps the source's last path segment, so /in/a.csv pasted
					// into /out becomes /out/a.csv.
					String dest = childPath(currentDirectory.getAbsolutePath(), source.substring(source.lastIndexOf('/') + 1));
					if (clipboardCut) {
						fileManager.mv(source, dest);
					} else {
						fileManager.cp(source, dest);
					}
					// Each pasted file is read back from the server, and the later selection
					// matches it by path.
					pasted.add(new ExplorerFile(fileManager.getFileFor(dest)));
				}
				if (clipboardCut) {
					// After a move the sources are gone, so the clipboard is emptied; if an error
					// comes first, every path stays kept.
					clipboard = new String[0];
				}
			} catch (Exception ex) {
				showError(ex);
			}
			// The rescan comes first so the pasted files are listed and can then be selected;
			// files pasted before a failure are still selected.
			rescanCurrentDirectory();
			setSelectedFiles(pasted.toArray(new StudioFile[0]));
		}
	}
}
