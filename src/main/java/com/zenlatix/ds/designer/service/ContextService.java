/*
 * Declares the designer's session state as one service: the WorkspaceModel that loads projects,
 * separate selected and editing references to projects and scripts, the login credentials, a
 * recent-project list and a clipboard of client models, with listeners for changes.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;

/**
 * The designer's working state: workspace, selection, the project and script being edited,
 * the login, recent projects and the clipboard.
 */
public interface ContextService extends Service {

	public int getMode();

	public WorkspaceModel getWorkspace();

	public void setSelectedProject(ProjectModel project);

	public ProjectModel getSelectedProject();

	public void setSelectedFolder(FolderModel folder);

	public FolderModel getSelectedFolder();

	public void setSelectedScript(ScriptModel script);

	public ScriptModel getSelectedScript();

	public void closeProject(ProjectModel project);

	/**
	 * Only a getter is declared for the editing project, while the editing script has both a
	 * setter and a getter.
	 */
	public ProjectModel getEditingProject();

	public void setEditingScript(ScriptModel script);

	public ScriptModel getEditingScript();

	public String getLoginUser();

	public String getLoginPassword();

	public void beforeShutdown();

	public RecentProjectInfo[] getRecentProjects();

	/**
	 * Takes a ProjectModel, but getRecentProjects lists projects as serializable RecentProjectInfo
	 * values.
	 */
	public void insertRecentProject(ProjectModel project);

	public void clearRecentProject();

	public void setClipboardContent(ClientModel[] content);

	public ClientModel[] getClipboardContent();

	public void addListener(ContextServiceListener listener);

	public void removeListener(ContextServiceListener listener);

	/**
	 * The flag takes no argument; it is set and reset by separate calls and read by
	 * isMapperCreationDialogTemporaryDisabled.
	 */
	public void setMapperCreationDialogTemporaryDisabled();

	public void resetMapperCreationDialogTemporaryDisabled();

	public boolean isMapperCreationDialogTemporaryDisabled();
}
