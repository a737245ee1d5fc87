package com.zenlatix.ds.common.dbmodel;

import java.io.Serializable;

/**
 * What the SQL wizard built: the SQL statement, and the same choice as XML, from which the wizard
 * can be opened again.
 */
public class SQLWizardResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sqlStatement;

	private final String sqlStatementXml;

	public SQLWizardResult(String sqlStatement, String sqlStatementXml) {
		this.sqlStatement = sqlStatement;
		this.sqlStatementXml = sqlStatementXml;
	}

	public String getSQLStatement() {
		return sqlStatement;
	}

	public String getSQLStatementXml() {
		return sqlStatementXml;
	}
}
