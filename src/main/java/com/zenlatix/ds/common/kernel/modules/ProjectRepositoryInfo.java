/*
 * Holds one repository's path, which is fixed at construction, and the owner and the read, write
 * and deploy permissions, which are set afterwards through setters.
 */
package com.zenlatix.ds.common.kernel.modules;

import java.io.Serializable;

/**
 * A project repository as the calling user sees it: its path, owner and what the user may do.
 */
public class ProjectRepositoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String path;
	private String owner;
	/**
	 * Until they are set, all three permissions are false and the owner is null, so an instance
	 * that was never filled in grants nothing.
	 */
	private boolean readable;
	private boolean writable;
	private boolean deployable;

	public ProjectRepositoryInfo(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public boolean isDeployable() {
		return deployable;
	}

	public void setDeployable(boolean deployable) {
		this.deployable = deployable;
	}
}
