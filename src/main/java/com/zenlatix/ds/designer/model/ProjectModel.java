package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A project in the designer: a local copy of a project of the repository and its scripts. The
 * specification's company, project and author names are kept in the project's extensions
 * "specCompanyName", "specProjectName" and "specAuthorName".
 */
public class ProjectModel extends ClientModel {

	private final LocalProjectManager manager;

	private final LocalProject localProject;

	private final String repositoryPath;

	private final long lastUpdated;

	private final List<ScriptModel> scripts = new ArrayList<ScriptModel>();

	private boolean modificationDisabled;

	private boolean closing;

	ProjectModel(LocalProjectManager manager, LocalProject localProject, String repositoryPath) throws Exception {
		super(false);
		this.manager = manager;
		this.localProject = localProject;
		this.repositoryPath = repositoryPath;
		this.lastUpdated = manager.getProjectInfo(repositoryPath).getModified();
		for (ScriptEntry entry : localProject.getScriptEntries()) {
			scripts.add(new ScriptModel(this, entry, entry.getScript(), entry.getName()));
		}
	}

	public String getName() {
		return localProject.getProjectName();
	}

	public String getRepositoryPath() {
		return repositoryPath;
	}

	ProjectVersionInfo[] getVersionHistory() throws Exception {
		return manager.getVersionHistory(repositoryPath);
	}

	/**
	 * The latest committed version, or null when none was committed.
	 */
	public String getVersion() throws Exception {
		ProjectVersionInfo[] versions = getVersionHistory();
		return versions.length == 0 ? null : versions[versions.length - 1].getVersion();
	}

	public boolean isNotCommited() {
		for (ScriptEntry entry : localProject.getScriptEntries()) {
			if (entry.isNotCommitted()) {
				return true;
			}
		}
		return false;
	}

	public long getLastUpdated() {
		return lastUpdated;
	}

	public String getSpecCompanyName() {
		return localProject.getExtensions().getString("specCompanyName"); //$NON-NLS-1$
	}

	public String getSpecProjectName() {
		return localProject.getExtensions().getString("specProjectName"); //$NON-NLS-1$
	}

	public String getSpecAuthorName() {
		return localProject.getExtensions().getString("specAuthorName"); //$NON-NLS-1$
	}

	/**
	 * The names of the project's local custom logic definitions (the extension "customLogics",
	 * comma-separated).
	 */
	public List<String> getCustomLogicNames() {
		String names = localProject.getExtensions().getString("customLogics"); //$NON-NLS-1$
		List<String> list = new ArrayList<String>();
		for (String name : names == null ? new String[0] : names.split(",")) { //$NON-NLS-1$
			if (!name.trim().isEmpty()) {
				list.add(name.trim());
			}
		}
		return list;
	}

	public ScriptModel[] getAllScripts() {
		return scripts.toArray(new ScriptModel[0]);
	}

	public ScriptModel getScriptByID(String id) {
		for (ScriptModel script : scripts) {
			if (id.equals(script.getEntryID())) {
				return script;
			}
		}
		throw new IllegalArgumentException(Messages.getString("ProjectModel.noScript", id, getName())); //$NON-NLS-1$
	}

	/**
	 * A new empty script of this project, not stored.
	 *
	 * @param temporary whether the script is only for the moment (it is disposed by the caller)
	 */
	public ScriptModel createScript(String name, boolean temporary) {
		ScriptModel script = new ScriptModel(this, null, new Script(), name);
		scripts.add(script);
		return script;
	}

	void removeScript(ScriptModel script) {
		scripts.remove(script);
	}

	public void setModificationDisabled(boolean modificationDisabled) {
		this.modificationDisabled = modificationDisabled;
	}

	public boolean isClosing() {
		return closing;
	}

	/**
	 * Releases the local copy of the project.
	 */
	public void close() {
		closing = true;
		manager.releaseProject(localProject);
	}
}
