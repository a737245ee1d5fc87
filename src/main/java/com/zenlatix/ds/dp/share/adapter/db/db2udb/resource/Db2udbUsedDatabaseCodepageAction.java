package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The code page of the connected database, from the database configuration (SYSIBMADM.DBCFG).
 */
public class Db2udbUsedDatabaseCodepageAction implements Db2udbConnectionResourceFactory.GetDatabaseCodepage {

	public String run(Connection con) throws Exception {
		try (Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT VALUE FROM SYSIBMADM.DBCFG WHERE NAME = 'codepage'")) { //$NON-NLS-1$
			return rs.next() ? rs.getString(1).trim() : null;
		}
	}
}
