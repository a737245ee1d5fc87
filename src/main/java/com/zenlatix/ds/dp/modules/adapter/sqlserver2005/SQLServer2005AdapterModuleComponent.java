/*
 * Plugs the SQL Server 2005 adapter into the module framework: it checks the license through a
 * LicenseManager proxy, confirms the JDBC driver class can be loaded, and builds one connection
 * resource factory. That factory's result set type and concurrency come from an optional classpath
 * properties file. Each value is checked against the JDBC constants and otherwise falls back to
 * forward-only, read-only.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2005;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Properties;

public class SQLServer2005AdapterModuleComponent extends AdapterModuleComponent {

	private static final String KEY_RESULTSET_TYPE = "resultset.type";
	private static final String KEY_RESULTSET_CONCURMODE = "resultset.concur.mode";

	public void checkLicense() throws Exception {
		
        LicenseManager licenseManager = (LicenseManager) getContext()
                .getProxy(LicenseManager.class);

        licenseManager.checkLicense(
            getModuleComponentName(), 
            getPermittedPackageType()
        );
    }
    
    private String getModuleComponentName() {
        return "SQL Server Adapter";
    }
    
    private int[] getPermittedPackageType() {
        return new int[] { 5, 2 };
    }  
    
	public void checkLibraries() throws Exception {
		try {
			// Passing false loads the driver class without running its static initializer, so this
			// only tests that the jar is visible to the module class loader.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver", false, getContext()
					.getClassLoader());
		} catch (Exception e) {
			// Any failure to load the class, not just ClassNotFoundException, is reported as the
			// missing jar.
			throw new LibraryIsRequiredException(new String[] { "sqljdbc.jar" });
		}
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		// Settings are read again on each call, and the two values are fixed into the factory's
		// actions when it is built.
		Properties props = loadProperties();
		int type = getTypeValue(props);
		int concurMode = getConcurModeValue(props);

		return new ResourceFactory[] { new SQLServer2005ConnectionResourceFactory(getContext(), type, concurMode) };
    }
    
    private Properties loadProperties() throws IOException {
		InputStream in = null;
		try {
			in = SQLServer2005AdapterModuleComponent.class.getClassLoader().getResourceAsStream("META-INF/resource.properties");
			Properties props = new Properties();
			if (in != null) {
				props.load(in);
			}

			return props;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
	
	/**
	 * get the result set type. return the default value if an invalid value is specified.
	 * @param props
	 * @return the result set type value.
	 */
	private static int getTypeValue(Properties props) {
		int defaultValue = ResultSet.TYPE_FORWARD_ONLY;
		try {
			// A missing key parses the default, 1003; a non-numeric value such as "abc" throws and
			// falls to the default, and a number like 7 fails the check below.
			int value = Integer.parseInt(props.getProperty(KEY_RESULTSET_TYPE, Integer.toString(defaultValue)));
			
			if (value == ResultSet.TYPE_FORWARD_ONLY
					|| value == ResultSet.TYPE_SCROLL_INSENSITIVE
					|| value == ResultSet.TYPE_SCROLL_SENSITIVE) {
				return value;
			}
		} catch (NumberFormatException ignore) {}

		return defaultValue;
	}
	
	/**
	 * get the result set concurrency mode. return the default value if an invalid value is specified.
	 * @param props
	 * @return the concurrency mode value.
	 */
	private static int getConcurModeValue(Properties props) {
		int defaultValue = ResultSet.CONCUR_READ_ONLY;
		try {
			int value = Integer.parseInt(props.getProperty(KEY_RESULTSET_CONCURMODE, Integer.toString(defaultValue)));
			
			if (value == ResultSet.CONCUR_READ_ONLY
					|| value == ResultSet.CONCUR_UPDATABLE) {
				return value;
			}
		} catch (NumberFormatException ignore) {}

		return defaultValue;
	}

}
