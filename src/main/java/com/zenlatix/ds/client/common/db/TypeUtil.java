/*
 * Maps the database type codes in the constants below to readable names; a code not listed comes
 * back as given.
 */
package com.zenlatix.ds.client.common.db;

public class TypeUtil {

  public static final String ACCESS = "access";
  public static final String DB2 = "db2udb";
  public static final String ORACLE = "oracle";
  public static final String POSTGRESQL = "postgresql";
  public static final String SQLSERVER = "sqlserver";
  public static final String MYSQL = "mysql";

  private TypeUtil() {
    // Do not instantiate
  }

  public static String getDisplayString(final String type) {
    if (ACCESS.equals(type)) {
      return "Access";
    }
    if (DB2.equals(type)) {
      return "DB2";
    }
    if (ORACLE.equals(type)) {
      return "Oracle";
    }
    if (POSTGRESQL.equals(type)) {
      return "PostgreSQL";
    }
    if (SQLSERVER.equals(type)) {
      return "SQL Server";
    }
    if (MYSQL.equals(type)) {
      return "MySQL";
    }
    // Each check calls equals on the constant, so a null type matches nothing, reaches this line
    // and returns null.
    return type;
  }
}
