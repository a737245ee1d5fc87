package com.zenlatix.ds.common.fw;

/**
 * Paths of the DataSpider file system: every user owns /home/&lt;user&gt; with a projects and a
 * desktop folder, and shared projects live under /share/projects.
 */
public final class DataSpiderSystem {

	/** Path separator of the DataSpider file system. */
	public static final String SEPARATOR = "/";

	private static final String HOME = SEPARATOR + "home" + SEPARATOR;
	private static final String PROJECTS = "projects";

	private DataSpiderSystem() {
	}

	public static String getDefaultProjectDirectory(String userName) {
		return HOME + userName + SEPARATOR + PROJECTS;
	}

	public static String getDefaultShareProjectDirectory() {
		return SEPARATOR + "share" + SEPARATOR + PROJECTS;
	}

	public static String getDesktopDirectory(String userName) {
		return HOME + userName + SEPARATOR + "desktop";
	}

	/**
	 * Returns the owner of a path under /home/&lt;user&gt;/projects, or null when the path is not
	 * under a user's project directory.
	 */
	public static String getUserNameFromProjectDirectory(String path) {
		if (path == null || !path.startsWith(HOME)) {
			return null;
		}
		String rest = path.substring(HOME.length());
		int index = rest.indexOf(SEPARATOR);
		if (index <= 0) {
			return null;
		}
		String below = rest.substring(index + 1);
		if (!below.equals(PROJECTS) && !below.startsWith(PROJECTS + SEPARATOR)) {
			return null;
		}
		return rest.substring(0, index);
	}
}
