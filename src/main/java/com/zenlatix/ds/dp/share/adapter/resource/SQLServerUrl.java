package com.zenlatix.ds.dp.share.adapter.resource;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

class SQLServerUrl {

    private static final String PREFIX_JDBC_PROTOCOL = "jdbc:sqlserver://";
    /**
     * Lowercase names compared against lowercased keys; create stores the database under the first
     * one.
     */
    private static final String[] DATABASE_PARAM_NAME = { "databasename", "database" };

    private String host;
    private int port;
    /**
     * A TreeMap orders keys by case-sensitive string order, which fixes both the order of toString
     * output and which matching key getDatabase finds first.
     */
    private SortedMap<String, String> params = new TreeMap<String, String>();

    private SQLServerUrl() {
    }

    static SQLServerUrl parse(String url) throws ParseException {

        if (url == null || !url.startsWith(PREFIX_JDBC_PROTOCOL)) {
            throw new ParseException(ErrorCode.IllegalProtocol);
        }

        String noProtocol = url.substring(PREFIX_JDBC_PROTOCOL.length());
        if (noProtocol.length() == 0) {
            throw new ParseException(ErrorCode.IllegalHost);
        }

        // The port lies between the first colon and the first semicolon, so a URL with no
        // semicolon is rejected as lacking a database even when its port is valid.
        int portDlmIdx = noProtocol.indexOf(':');
        if (portDlmIdx < 0) {
            throw new ParseException(ErrorCode.IllegalPort);
        }

        String host = noProtocol.substring(0, portDlmIdx);
        if (host.length() == 0) {
            throw new ParseException(ErrorCode.IllegalHost);
        }

        int semicolonIdx = noProtocol.indexOf(';');
        if (semicolonIdx < 0) {
            throw new ParseException(ErrorCode.NoDatabase);
        }

        String portStr = noProtocol.substring(portDlmIdx + 1, semicolonIdx);
        int port;
        try {
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException ignore) {
            throw new ParseException(ErrorCode.IllegalPort);
        }
        // Zero and negative ports are rejected here, though create accepts zero.
        if (port <= 0) {
            throw new ParseException(ErrorCode.IllegalPort);
        }

        String paramsStr = noProtocol.substring(semicolonIdx + 1);
        Map<String, String> params = parseParams(paramsStr);
        String databaseName = getDatabaseName(params);
        if (databaseName == null) {
            throw new ParseException(ErrorCode.NoDatabase);
        }

        SQLServerUrl instance = new SQLServerUrl();
        instance.host = host;
        instance.port = port;
        for (String key : params.keySet()) {
            instance.setParameter(key, params.get(key));
        }

        return instance;
    }

    /**
     * Pieces without an equals sign, or with an empty key or value, are dropped; a value keeps any
     * later equals signs, and a repeated key keeps its last value.
     */
    private static Map<String, String> parseParams(String paramsStr) {
        Map<String, String> result = new HashMap<String, String>();
        String[] split = paramsStr.split(";");
        for (String kvp : split) {
            int eqIdx = kvp.indexOf('=');
            if (eqIdx < 0) {
                continue;
            }
            String key = kvp.substring(0, eqIdx);
            String value = kvp.substring(eqIdx + 1);
            if (key.length() == 0 || value.length() == 0) {
                continue;
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * Returns the value of the first key, in the map's iteration order, whose lowercase form is
     * databasename or database; keys such as DatabaseName and DATABASE both match, and null means
     * none matched.
     */
    private static String getDatabaseName(Map<String, String> params) {
        for (String key : params.keySet()) {
            String lowerKey = key.toLowerCase();
            for (String dbNameParamName : DATABASE_PARAM_NAME) {
                if (lowerKey.equals(dbNameParamName)) {
                    return params.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Unlike parse, this allows port 0 and sets no parameter other than the database.
     */
    static SQLServerUrl create(String host, int port, String database) {
        if (host == null || host.length() == 0) {
            throw new IllegalArgumentException("host should not be null or empty");
        }
        if (port < 0) {
            throw new IllegalArgumentException("port should not be negative");
        }
        if (database == null || database.length() == 0) {
            throw new IllegalArgumentException("database should not be null or empty");
        }

        SQLServerUrl instance = new SQLServerUrl();
        instance.host = host;
        instance.port = port;
        instance.setParameter(DATABASE_PARAM_NAME[0], database);
        return instance;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Searched in sorted key order, so when both database and databaseName are present, the value
     * of database is returned.
     */
    public String getDatabase() {
        return getDatabaseName(params);
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX_JDBC_PROTOCOL);
        sb.append(host);
        sb.append(':');
        sb.append(port);
        for (String key : params.keySet()) {
            sb.append(';');
            sb.append(key);
            sb.append('=');
            sb.append(params.get(key));
        }
        return sb.toString();
    }

    /**
     * Checked exception thrown only by parse; its error code names which check failed.
     */
    static class ParseException extends Exception {
        private ErrorCode errorCode;

        public ParseException(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }
    }

    static enum ErrorCode {
        IllegalProtocol,
        IllegalHost,
        IllegalPort,
        NoDatabase,
    }

}
