package com.zenlatix.ds.kernel.modules.mgr.db;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * 리소스 번들은 모듈에서 출력하는 미리 정의해 놓은 문자열을 배열 형태로 가진다.
 * 
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

	/**
	 * Array for resources
	 */
	public static final String[][] values = {
			{ DRIVERS_RESOURCE_NOT_FOUND.key,
					"JDBC Driver Resource File was not found." },
			{ DRIVERS_RESOURCE_LOAD_FAILED.key,
					"JDBC Driver Resource File load failed." },
			{ DRIVER_DEFINITION_NOT_FOUND.key,
					"JDBC Driver for DBType[{0}] was not found." },
			{ MANAGER_INIT_FAILED.key,
					"Database connection failed. Launched without Repository Database..." }
	};

	/** {@inheritDoc} */
	@Override
	public Object[][] getContents() {
		// Each message is stored under its LocalKeys key. The {0} in the driver-definition message
		// receives the database type.
		return values;
	}
}
