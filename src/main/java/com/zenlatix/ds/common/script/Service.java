package com.zenlatix.ds.common.script;

import java.io.Serializable;
import java.util.Date;

/**
 * A deployed project: its service name, the project it came from and where it is kept.
 */
public class Service implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String registeredProject;
	private final Date registerDate;
	private final String jarFilePath;

	public Service(String name, String registeredProject, Date registerDate, String jarFilePath) {
		this.name = name;
		this.registeredProject = registeredProject;
		this.registerDate = registerDate;
		this.jarFilePath = jarFilePath;
	}

	public String getName() {
		return this.name;
	}

	public String getRegisteredProject() {
		return this.registeredProject;
	}

	/** When the service was registered, in milliseconds since 1970. */
	public long getRegisterDate() {
		return this.registerDate.getTime();
	}

	/**
	 * The file the service is stored in.
	 */
	public String getJarFilePath() {
		return this.jarFilePath;
	}
}
