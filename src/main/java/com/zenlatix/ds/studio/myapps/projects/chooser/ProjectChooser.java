package com.zenlatix.ds.studio.myapps.projects.chooser;

import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Chooses one of the project repositories on the server, shown as "name - owner".
 */
public class ProjectChooser {

	private final StudioManager studioManager;

	private final DataSpiderInternalFrame owner;

	public ProjectChooser(StudioManager studioManager, LaunchManager launchManager, DataSpiderInternalFrame owner) {
		this.studioManager = studioManager;
		this.owner = owner;
	}

	/** The projects whose information can be read, in the server's order. */
	public List<ProjectInfo> getProjects() throws Exception {
		ProjectRepositoryManager repositories = studioManager.getStudioContext().getShell()
				.getProxy(ProjectRepositoryManager.class);
		LocalProjectManager projects = LocalProjectManager.getInstance(studioManager.getStudioContext().getShell());
		List<ProjectInfo> list = new ArrayList<ProjectInfo>();
		for (String path : repositories.getProjectRepositories()) {
			try {
				list.add(projects.getProjectInfo(path));
			} catch (Exception e) {
				// a repository whose information cannot be read is not offered
			}
		}
		return list;
	}

	/** The chosen project, or null when the choice was cancelled. */
	public ProjectInfo showDialog() throws Exception {
		List<ProjectInfo> projects = getProjects();
		String[] names = new String[projects.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = projects.get(i).getRepositoryName() + " - " + projects.get(i).getOwner(); //$NON-NLS-1$
		}
		Object chosen = JOptionPane.showInputDialog(owner, Messages.getString("ProjectChooser.message"), //$NON-NLS-1$
				Messages.getString("ProjectChooser.title"), JOptionPane.QUESTION_MESSAGE, null, names, //$NON-NLS-1$
				names.length == 0 ? null : names[0]);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(chosen)) {
				return projects.get(i);
			}
		}
		return null;
	}
}
