package com.zenlatix.ds.script.testingfw;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcomes of the scripts of one project in a script test run.
 */
public class ProjectResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String projectName;
	private final List<ScriptResult> results = new ArrayList<ScriptResult>();

	public ProjectResult(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectName() {
		return this.projectName;
	}

	public List<ScriptResult> getResults() {
		return this.results;
	}
}
