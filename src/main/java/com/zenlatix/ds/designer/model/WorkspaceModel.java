package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The projects open in the designer.
 */
public class WorkspaceModel {

	private final List<ProjectModel> projects = new ArrayList<ProjectModel>();

	/**
	 * Loads a local copy of the repository's project.
	 *
	 * @param readOnly whether the project is only read (a read-only copy takes no locks)
	 */
	public ProjectModel loadProjectByRepositoryPath(ServerService serverService, String repositoryPath, boolean readOnly)
			throws Exception {
		LocalProjectManager manager = serverService.getLocalProjectManager();
		ProjectModel project = new ProjectModel(manager, manager.loadProject(repositoryPath), repositoryPath);
		projects.add(project);
		return project;
	}
}
