/*
 * Carries an export request and its outcome as a plain bean. For each of twelve item kinds it
 * holds a flag and an array of names, plus a latest-project switch and two archive paths. Every
 * accessor reads or writes its field directly, with no checks. The setters keep the caller's array
 * object and the getters hand out the held one, so a change made through either reference shows in
 * this object.
 */
package com.zenlatix.ds.ie;

/**
 * What an export takes: per kind of item either all of them or the listed names (an "all" flag
 * wins over its list), and where the archive ended up.
 */
public class ExportInfo extends ImportExportInfo {
	/**
	 * When instances are serialized, this fixed version must match on both sides; changing it
	 * makes instances written with the old value fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every flag starts false and every list starts as an empty array, so a fresh instance marks
	 * no kind as all and names nothing. A getter returns null only if its setter was given null.
	 */
	private boolean exportsGroupAll = false;
	private String[] exportsGroupList = new String[0];
	private boolean exportsUserAll = false;
	private String[] exportsUserList = new String[0];
	private boolean exportsServiceAll = false;
	private String[] exportsServiceList = new String[0];
	private boolean exportsGdrAll = false;
	private String[] exportsGdrList = new String[0];
	private boolean exportsEnvAll = false;
	private String[] exportsEnvList = new String[0];
	private boolean exportsTriggerAll = false;
	private String[] exportsTriggerList = new String[0];
	private boolean exportsCalendarAll = false;
	private String[] exportsCalendarList = new String[0];
	private boolean exportsProjectAll = false;
	private String[] exportsProjectList = new String[0];
	private boolean exportsApplogAll = false;
	private String[] exportsApplogList = new String[0];
	private boolean exportsMountAll = false;
	private String[] exportsMountList = new String[0];
	private boolean exportsGsAll = false;
	private String[] exportsGsList = new String[0];
	private boolean exportsGclAll = false;
	private String[] exportsGclList = new String[0];
	/**
	 * Starts false, so by default the value is false unless setExportsLatestProject(true) is
	 * called.
	 */
	private boolean exportsLatestProject = false;
	/**
	 * Both paths start null and stay null until their setters run; nothing here fills them in.
	 */
	private String exportDestinationPath;
	private String exportServerTmpPath;

	public boolean isExportsGroupAll() {
		return exportsGroupAll;
	}

	/**
	 * Setting the flag leaves the stored list untouched; flag and list are kept independently.
	 */
	public void setExportsGroupAll(boolean all) {
		this.exportsGroupAll = all;
	}

	public String[] getExportsGroupList() {
		return exportsGroupList;
	}

	/**
	 * Null is stored as given, and getExportsGroupList then returns null instead of an empty
	 * array; the same holds for every list setter below.
	 */
	public void setExportsGroupList(String[] names) {
		this.exportsGroupList = names;
	}

	public boolean isExportsUserAll() {
		return exportsUserAll;
	}

	public void setExportsUserAll(boolean all) {
		this.exportsUserAll = all;
	}

	public String[] getExportsUserList() {
		return exportsUserList;
	}

	public void setExportsUserList(String[] names) {
		this.exportsUserList = names;
	}

	public boolean isExportsServiceAll() {
		return exportsServiceAll;
	}

	public void setExportsServiceAll(boolean all) {
		this.exportsServiceAll = all;
	}

	public String[] getExportsServiceList() {
		return exportsServiceList;
	}

	public void setExportsServiceList(String[] names) {
		this.exportsServiceList = names;
	}

	public boolean isExportsGdrAll() {
		return exportsGdrAll;
	}

	public void setExportsGdrAll(boolean all) {
		this.exportsGdrAll = all;
	}

	public String[] getExportsGdrList() {
		return exportsGdrList;
	}

	public void setExportsGdrList(String[] names) {
		this.exportsGdrList = names;
	}

	public boolean isExportsEnvAll() {
		return exportsEnvAll;
	}

	public void setExportsEnvAll(boolean all) {
		this.exportsEnvAll = all;
	}

	public String[] getExportsEnvList() {
		return exportsEnvList;
	}

	public void setExportsEnvList(String[] names) {
		this.exportsEnvList = names;
	}

	public boolean isExportsTriggerAll() {
		return exportsTriggerAll;
	}

	public void setExportsTriggerAll(boolean all) {
		this.exportsTriggerAll = all;
	}

	public String[] getExportsTriggerList() {
		return exportsTriggerList;
	}

	public void setExportsTriggerList(String[] names) {
		this.exportsTriggerList = names;
	}

	public boolean isExportsCalendarAll() {
		return exportsCalendarAll;
	}

	public void setExportsCalendarAll(boolean all) {
		this.exportsCalendarAll = all;
	}

	public String[] getExportsCalendarList() {
		return exportsCalendarList;
	}

	public void setExportsCalendarList(String[] names) {
		this.exportsCalendarList = names;
	}

	public boolean isExportsProjectAll() {
		return exportsProjectAll;
	}

	public void setExportsProjectAll(boolean all) {
		this.exportsProjectAll = all;
	}

	public String[] getExportsProjectList() {
		return exportsProjectList;
	}

	public void setExportsProjectList(String[] names) {
		this.exportsProjectList = names;
	}

	public boolean isExportsApplogAll() {
		return exportsApplogAll;
	}

	public void setExportsApplogAll(boolean all) {
		this.exportsApplogAll = all;
	}

	public String[] getExportsApplogList() {
		return exportsApplogList;
	}

	public void setExportsApplogList(String[] names) {
		this.exportsApplogList = names;
	}

	public boolean isExportsMountAll() {
		return exportsMountAll;
	}

	public void setExportsMountAll(boolean all) {
		this.exportsMountAll = all;
	}

	public String[] getExportsMountList() {
		return exportsMountList;
	}

	public void setExportsMountList(String[] names) {
		this.exportsMountList = names;
	}

	public boolean isExportsGsAll() {
		return exportsGsAll;
	}

	public void setExportsGsAll(boolean all) {
		this.exportsGsAll = all;
	}

	public String[] getExportsGsList() {
		return exportsGsList;
	}

	public void setExportsGsList(String[] names) {
		this.exportsGsList = names;
	}

	public boolean isExportsGclAll() {
		return exportsGclAll;
	}

	public void setExportsGclAll(boolean all) {
		this.exportsGclAll = all;
	}

	public String[] getExportsGclList() {
		return exportsGclList;
	}

	public void setExportsGclList(String[] names) {
		this.exportsGclList = names;
	}

	/**
	 * @return Whether only the latest version of each project is exported.
	 */
	public boolean getExportsLatestProject() {
		return exportsLatestProject;
	}

	public void setExportsLatestProject(boolean latest) {
		this.exportsLatestProject = latest;
	}

	/**
	 * @return Where the client saves the archive.
	 */
	public String getExportDestinationPath() {
		return exportDestinationPath;
	}

	/**
	 * Stored without checking, so null, empty or relative paths are kept as they are.
	 */
	public void setExportDestinationPath(String path) {
		this.exportDestinationPath = path;
	}

	/**
	 * @return Server path of the archive, under /tmp.
	 */
	public String getExportServerTmpPath() {
		return exportServerTmpPath;
	}

	public void setExportServerTmpPath(String path) {
		// Also stored unchecked; the getter returns exactly the string last set here.
		this.exportServerTmpPath = path;
	}
}
