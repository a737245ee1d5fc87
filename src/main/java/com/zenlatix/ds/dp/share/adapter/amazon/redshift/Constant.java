package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

/**
 * This class defines constants used for Amazon Redshift Adapter.
 *
 */
public class Constant {

  /** Can be arbitrary name, but be set humanly understand character */
  public static final String MODULE_COMPONENT_NAME = "Amazon Redshift Adapter";

  /** Location of the properties file */
  public static final String ADAPTER_PROPERTIES_PATH = "META-INF/adapter.properties";

  // Property of adapter.properties.
  /** Key of Statement fetchSize.  */
  public static final String KEY_STATEMENT_FETCHSIZE = "statement.fetchsize";

  /** Default value of Statement fetchSize. */
  public static final int STATEMENT_FETCHSIZE_DEFAULT = 500;

  /** new line */
  public static final String NEW_LINE = System.getProperty("line.separator");

  /**
   * Constant of Resource Factory
   *
   */
  public static class Resource {

    /** Resource name regex. */
    public static final String RESOURCE_NAME_REGEX =
        "amazon_redshift.*_adapter:.*_connection";

    /** JDBC Resource(Connection) property key - URL. */
    public static final String KEY_URL = "URL";
    /** JDBC Resource(Connection) property key - UserName. */
    public static final String KEY_USER_NAME = "USER_NAME";
    /** JDBC Resource(Connection) property key - Password. */
    public static final String KEY_PASSWORD = "PASSWORD";
    /** JDBC Resource(Connection) property key - CONNECT SSL. */
    public static final String KEY_CONNECT_SSL = "CONNECT_SSL";
    /** JDBC Resource(Connection) property key - Socket Timeout. */
    public static final String KEY_SOCKET_TIMEOUT = "SOCKET_TIMEOUT";
    /** JDBC Resource(Connection) property key - ConnectTimeout. */
    public static final String KEY_CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    /** JDBC Resource(Connection) property key - CONNECT TEST. */
    public static final String KEY_CONNECT_TEST = "CONNECT_TEST";

    /** JDBC Resource property default value - Socket Timeout  */
    public static final int SOCKET_TIMEOUT_DEFAULT = 60;
    /** JDBC Resource property Max value - Socket Timeout */
    public static final int SOCKET_TIMEOUT_MAX = 2147483;
    /** JDBC Resource property Min value - Socket Timeout */
    public static final int SOCKET_TIMEOUT_MIN = 0;

    /** JDBC Resource property default value - Connect Timeout */
    public static final int CONNECT_TIMEOUT_DEFAULT = 60;
    /** JDBC Resource property Max value - Connect Timeout */
    public static final int CONNECT_TIMEOUT_MAX = 2147483;
    /** JDBC Resource property Min value - Connect Timeout */
    public static final int CONNECT_TIMEOUT_MIN = 0;

    /** JDBC Resource(Connection) property key - CONNECTION_PROPERTY_KEY: USER-NAME. */
    public static final String CONNECT_PROPS_KEY_USER_NAME = "user";
    /** JDBC Resource(Connection) property key - CONNECTION_PROPERTY_KEY: PASSWORD. */
    public static final String CONNECT_PROPS_KEY_PASSWORD = "password";
    /** JDBC Resource(Connection) property key - CONNECTION_PROPERTY_KEY : SslConnect. */
    public static final String CONNECT_PROPS_KEY_CONNECT_SSL = "ssl";
    /** JDBC Resource(Connection) property key - CONNECTION_PROPERTY_KEY : SOCKET Timeout. */
    public static final String CONNECT_PROPS_KEY_SOCKET_TIMEOUT = "socketTimeout";
    /** JDBC Resource(Connection) property key - CONNECTION_PROPERTY_KEY : Login Timeout. */
    public static final String CONNECT_PROPS_KEY_CONNECT_TIMEOUT = "loginTimeout";
  }

  /**
   * Constant of operation
   *
   */
  public static class Operation {

    // Properties For Operation.
    /** JDBC Resource property key - Resource */
    public static final String KEY_RESOURCE = "RESOURCE";

    /** Operation output key - Copy Count */
    public static final String OUTPUT_KEY_COPY_COUNT = "copy_count";
    /** Operation output key - Query Id */
    public static final String OUTPUT_KEY_COPY_QUERY_ID = "copy_query_id";
    /** Operation output key - Has Error Data */
    public static final String OUTPUT_KEY_HAS_ERROR_DATA = "has_error_data";
    /** Operation output key - Error Data Count */
    public static final String OUTPUT_KEY_ERROR_DATA_COUNT = "error_data_count";
    /** Operation output key - Command Message */
    public static final String OUTPUT_KEY_COMMAND_MESSAGE = "command_message";

    /** Operation key - Name of the operation. */
    public static final String OPERATION_NAME_EXEC_COPY_COMMAND = "exec_copy_command";

    // Properties For ExecuteCopyCommandOperation.
    /** Operation key for ConsistentRead. */
    public static final String KEY_CONSISTENT_READ = "CONSISTENT_READ";

    /** Operation key for CopyCommand. */
    public static final String KEY_COPY_COMMAND = "COPY_COMMAND";

    /** Operation key for CommandSuccessCommit. */
    public static final String KEY_COMMAND_SUCCESS_COMMIT = "COMMAND_SUCCESS_COMMIT";

    /** Key for check Copy command start with "COPY" */
    public static final String COPY_COMAND_STARTS_WITH = "COPY";

    /** Credential Masked Regex (from the key= to ; or ') */
    public static final String CREDENTIAL_MASK_REGEX = "(?<=(?i)(aws_secret_access_key=|token=|master_symmetric_key=)).*?(?=(;|'))";

    /** Asterisk of Masked String */
    public static final String MASK_ASTERISK = "******";

    /** Column name prefix of output schema */
    private static final String CULUMN_NAME_PREFIX = "STL_LOAD_ERRORS_";

    /**
     * Schema of exec copy operation output.
     */
    public enum ExecuteCopyCommandOutputSchema {

      /**
       * Declaration order fixes the column order returned by queryColumnNames. Moving a constant
       * changes that list. The second argument is the type code returned by getColumnType, and
       * every entry uses either 2 or 9.
       */
      USERID("userid", 2),
      SLICE("slice", 2),
      TBL("tbl", 2),
      STARTTIME("starttime", 9),
      SESSION("session", 2),
      QUERY("query", 2),
      FILENAME("filename", 9),
      LINE_NUMBER("line_number", 2),
      COLNAME("colname", 9),
      TYPE("type", 9),
      COL_LENGTH("col_length", 9),
      POSITION("position", 2),
      RAW_LINE("raw_line", 9),
      RAW_FIELD_VALUE("raw_field_value", 9),
      ERR_CODE("err_code", 2),
      ERR_REASON("err_reason", 9);

      // Column name of table
      private final String columnName;
      // Column type of table
      private final int columnType;

      /**
       * Constructor
       */
      private ExecuteCopyCommandOutputSchema(String columnName, int columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
      }

      public String getColumnName() {
        return this.columnName;
      }

      public int getColumnType() {
        return this.columnType;
      }

      /**
       * Adds the output prefix to the column name, so QUERY gives "STL_LOAD_ERRORS_query" and
       * ERR_REASON gives "STL_LOAD_ERRORS_err_reason".
       */
      public String getSchemaName() {
        return CULUMN_NAME_PREFIX + this.columnName;
      }

      /**
       * Joins every column name with commas in declaration order. The result is
       * "userid,slice,tbl,starttime,...,err_code,err_reason" with no leading or trailing comma.
       */
      public static String queryColumnNames() {
        StringBuilder columnName = new StringBuilder();
        for (ExecuteCopyCommandOutputSchema ops : ExecuteCopyCommandOutputSchema.values()) {
          // Each name gets a comma in front, so the string always starts with one extra comma that
          // the return line removes.
          columnName.append("," + ops.getColumnName());
        }
        // replaceFirst treats "," as a regex, but a comma has no special meaning, so only the
        // leading comma goes. The commas between names are kept.
        return columnName.toString().replaceFirst(",", "");
      }
    }
  }

}
