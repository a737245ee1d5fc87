/*
 * Resolves the folders, server settings and product names of the local installation. Each named
 * folder getter goes through getDataSpiderDir, which rereads the system properties on every call,
 * so a property set later takes effect on the next call; getTmpDir and getWorkDir also create
 * their folder. Server settings come from boot.properties and product names from the manifest.
 * Each of the two is loaded once, on first use, into a static cache guarded by the class lock, so
 * later edits to those files are not seen by this process.
 */
package com.zenlatix.ds.common.fw;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The local installation: folders under the home directory given by the system property
 * dataspider.home (each one can be moved with dataspider.dir.&lt;name&gt;), the server address
 * from conf/boot.properties and the product names from the manifest of
 * system/common/lib/dsversion.jar.
 */
public final class LocalSystem {

	/**
	 * Filled once by getBootProperties and left as an empty Properties, not null, when the file is
	 * missing or unreadable, so every later call falls back to the defaults.
	 */
	private static Properties bootProps;
	/**
	 * Main attributes of the manifest, cached by getVersionValue; an empty Attributes when the jar
	 * or its manifest is missing, so every product value falls back to its default.
	 */
	private static Attributes version;

	private LocalSystem() {
	}

	/** The home directory, read from dataspider.home on each call ("." when unset). */
	public static String getDataSpiderHomeDir() {
		File home = new File(System.getProperty("dataspider.home", "."));
		// The canonical form resolves "." and ".." segments; when that lookup fails, the absolute
		// but unresolved path is still returned.
		try {
			return home.getCanonicalPath();
		} catch (IOException e) {
			return home.getAbsolutePath();
		}
	}

	/** Folder directly under the home directory, unless dataspider.dir.&lt;name&gt; moves it. */
	public static String getDataSpiderDir(String name) {
		// An override is returned exactly as given, not made absolute; without one, a home of
		// /opt/ds and the name logs give /opt/ds/logs.
		String dir = System.getProperty("dataspider.dir." + name);
		return dir != null ? dir : new File(getDataSpiderHomeDir(), name).getPath();
	}

	public static String getSystemDir(String name) {
		// The system folder can itself be moved by dataspider.dir.system, and name is resolved
		// inside whatever that gives.
		return new File(getDataSpiderDir("system"), name).getPath();
	}

	public static String getConfDir() {
		return getDataSpiderDir("conf");
	}

	public static String getSystemConfFile(String name) {
		return new File(getConfDir(), name).getPath();
	}

	public static String getBinDir() {
		return getDataSpiderDir("bin");
	}

	public static String getLogsDir() {
		return getDataSpiderDir("logs");
	}

	public static String getTmpDir() {
		// The folder is created on each call, so callers can write into it at once.
		return mkdirs(getDataSpiderDir("tmp"));
	}

	public static String getWorkDir(String name) {
		return mkdirs(new File(getDataSpiderDir("work"), name).getPath());
	}

	public static String getDataDir() {
		return getDataSpiderDir("data");
	}

	public static String getFtpDir() {
		return getDataSpiderDir("ftp");
	}

	public static String getSamplesDir() {
		return getDataSpiderDir("samples");
	}

	public static String getSchemaDir() {
		return getDataSpiderDir("schema");
	}

	public static String getTestReportDir() {
		return getDataSpiderDir("testreport");
	}

	private static String mkdirs(String path) {
		// The result of mkdirs is ignored: a folder that cannot be created still yields its path,
		// and the failure shows only when something is written there.
		new File(path).mkdirs();
		return path;
	}

	public static boolean isWindows() {
		// The platform is judged by its file separator, not by the OS name.
		return File.separatorChar == '\\';
	}

	public static String getLineSeparator() {
		return System.lineSeparator();
	}

	/** Separator of local file paths. */
	public static String getDSFileSeparater() {
		return File.separator;
	}

	public static char[] getInvalidFileNameChars() {
		// On Windows the result holds nine characters; elsewhere it holds only the slash.
		return isWindows() ? new char[] {'\\', '/', ':', '*', '?', '"', '<', '>', '|'} : new char[] {'/'};
	}

	/** Identifier of this Java VM, "pid@host". */
	public static String getVMID() {
		return ManagementFactory.getRuntimeMXBean().getName();
	}

	public static String getLocalAddress() {
		try {
			// When the local host cannot be resolved, the loopback address is returned instead of
			// an exception.
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return "127.0.0.1";
		}
	}

	public static String getServerHost() {
		return getBootProperties().getProperty("server.host", "127.0.0.1").trim();
	}

	public static int getServerPort() {
		String port = getBootProperties().getProperty("server.port", "").trim();
		// A missing or empty server.port gives 7700; any other text that is not a number throws
		// NumberFormatException from parseInt.
		return port.length() == 0 ? 7700 : Integer.parseInt(port);
	}

	/** Web context of the server, without a leading slash. */
	public static String getProductionContext() {
		String context = getVersionValue("Production-Context");
		// The manifest value takes precedence; boot.properties is read only when the manifest
		// lacks it, and dataspider is the last default.
		return context != null ? context : getBootProperties().getProperty("server.context", "dataspider").trim();
	}

	public static String getProductionTitle() {
		String title = getVersionValue("Production-Title");
		return title != null ? title : "DataSpider Servista";
	}

	public static String getProductionAbbreviation() {
		String abbreviation = getVersionValue("Production-Abbreviation");
		return abbreviation != null ? abbreviation : "DataSpider";
	}

	private static synchronized Properties getBootProperties() {
		// The lock keeps two first callers from loading the file twice, and this lazy null check
		// depends on it.
		if (bootProps == null) {
			bootProps = new Properties();
			File file = new File(getConfDir(), "boot.properties");
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					bootProps.load(in);
				} catch (IOException e) {
					// the defaults are used
				}
			}
		}
		return bootProps;
	}

	private static synchronized String getVersionValue(String key) {
		if (version == null) {
			version = new Attributes();
			// This path is resolved under system/common, or under its dataspider.dir.system
			// override, only on the first call.
			File jar = new File(getSystemDir("common"), "lib/dsversion.jar");
			if (jar.isFile()) {
				try (JarFile file = new JarFile(jar)) {
					Manifest manifest = file.getManifest();
					if (manifest != null) {
						// This replaces the empty placeholder; when the jar has no manifest, the
						// placeholder stays.
						version = manifest.getMainAttributes();
					}
				} catch (IOException e) {
					// no version information
				}
			}
		}
		return version.getValue(key);
	}
}
