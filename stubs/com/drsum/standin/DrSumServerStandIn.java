/*
 * Stand-in for a Dr.Sum EA server and its Java client API (a proprietary product no registry
 * serves): a server found by host and port that keeps its tables in an in-memory H2 database
 * (through JDBC, H2 being on the run-time class path), its users, the type of each table that is
 * not a plain one (distributor tables) and its virtual tables (VTB), each named by path and name
 * and reading another table of the server. Queries take their parameters as text; the one after
 * FROM names a table. A VTB import copies the rows of a CSV file or of the VTB's table (with a
 * search condition) into a table: clear, append or update by key, cancelling or skipping on a bad
 * row.
 */
package com.drsum.standin;

import java.io.BufferedReader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrSumServerStandIn {

    /** Column types, as the client API numbers them. */
    public static final int INTEGER = 1, VARCHAR = 2, REAL = 3, NUMERIC = 4, DATE = 5, TIME = 6, TIMESTAMP = 7,
            INTERVAL = 8;
    /** Table types. */
    public static final int TABLE = 0, VIEW = 1, DISTRIBUTOR = 2;
    /** Error codes. */
    public static final int ERR_LOGON = 101, ERR_SQL = 201, ERR_VTB = 301, ERR_ROW = 302;

    private static final Map<String, DrSumServerStandIn> SERVERS = new ConcurrentHashMap<>();
    private static final Pattern FROM_PARAM = Pattern.compile("(?i)\\bfrom\\s+\\?");

    public final Map<String, String> users = new ConcurrentHashMap<>();
    public final Map<String, Integer> tableTypes = new ConcurrentHashMap<>();
    /** VTBs: "path/name" to the table they read. */
    public final Map<String, String> vtbs = new ConcurrentHashMap<>();
    private final String url;
    private final Connection keep;

    private DrSumServerStandIn(String url) throws SQLException {
        this.url = url;
        this.keep = DriverManager.getConnection(url);
    }

    public static DrSumServerStandIn start(String host, int port) throws SQLException {
        DrSumServerStandIn server = new DrSumServerStandIn("jdbc:h2:mem:drsum-" + host + "-" + port);
        SERVERS.put(host + ":" + port, server);
        return server;
    }

    public static void stop(String host, int port) throws SQLException {
        DrSumServerStandIn server = SERVERS.remove(host + ":" + port);
        if (server != null) {
            try (Statement st = server.keep.createStatement()) {
                st.execute("SHUTDOWN");
            }
        }
    }

    /** Runs SQL on the server's database (setting up tables and rows). */
    public void execute(String sql) throws SQLException {
        try (Statement st = keep.createStatement()) {
            st.execute(sql);
        }
    }

    /** Rows of a query on the server's database, as text. */
    public List<String[]> rows(String sql) throws SQLException {
        try (Statement st = keep.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return read(rs, Integer.MAX_VALUE);
        }
    }

    public static Session connect(String host, int port, String database, String user, String password)
            throws StandInException {
        DrSumServerStandIn server = SERVERS.get(host + ":" + port);
        if (server == null) {
            throw new StandInException(ERR_LOGON, "no Dr.Sum server at " + host + ":" + port);
        }
        if (password == null || !password.equals(server.users.get(user))) {
            throw new StandInException(ERR_LOGON, "logon refused for " + user);
        }
        try {
            return server.new Session(DriverManager.getConnection(server.url));
        } catch (SQLException e) {
            throw new StandInException(ERR_SQL, e.getMessage());
        }
    }

    private static List<String[]> read(ResultSet rs, int max) throws SQLException {
        List<String[]> rows = new ArrayList<>();
        int n = rs.getMetaData().getColumnCount();
        while (rows.size() < max && rs.next()) {
            String[] row = new String[n];
            for (int i = 0; i < n; i++) {
                row[i] = rs.getString(i + 1);
            }
            rows.add(row);
        }
        return rows;
    }

    static int type(int jdbcType) {
        switch (jdbcType) {
        case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: case Types.TINYINT:
            return INTEGER;
        case Types.REAL: case Types.DOUBLE: case Types.FLOAT:
            return REAL;
        case Types.DECIMAL: case Types.NUMERIC:
            return NUMERIC;
        case Types.DATE:
            return DATE;
        case Types.TIME:
            return TIME;
        case Types.TIMESTAMP:
            return TIMESTAMP;
        case Types.OTHER:
            return INTERVAL;
        default:
            return VARCHAR;
        }
    }

    /** A column: name, type, and whether it is unique and not null. */
    public static class Column {
        public final String name;
        public final int type;
        public final boolean uniqueNotNull;

        Column(String name, int type, boolean uniqueNotNull) {
            this.name = name;
            this.type = type;
            this.uniqueNotNull = uniqueNotNull;
        }
    }

    /** The rows of a query, fetched in blocks. */
    public static class Cursor {
        public final Column[] columns;
        private final List<String[]> rows;
        private int next;

        Cursor(Column[] columns, List<String[]> rows) {
            this.columns = columns;
            this.rows = rows;
        }

        public int getRecordCount() {
            return rows.size();
        }

        public String[][] fetch(int count) {
            int end = Math.min(rows.size(), next + count);
            String[][] block = rows.subList(next, end).toArray(new String[0][]);
            next = end;
            return block;
        }
    }

    public static class StandInException extends Exception {
        private static final long serialVersionUID = 1L;
        public final int code;

        public StandInException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One logged-on client connection. */
    public class Session {
        private final Connection conn;

        Session(Connection conn) {
            this.conn = conn;
        }

        public Cursor query(String sql, List<String> params) throws StandInException {
            List<String> values = new ArrayList<>(params);
            StringBuilder text = new StringBuilder();
            Matcher m = FROM_PARAM.matcher(sql);
            int last = 0;
            for (int q = sql.indexOf('?'); q >= 0; q = sql.indexOf('?', q + 1)) {
                int index = count(sql.substring(0, q));
                if (m.find(last) && m.end() - 1 == q) {
                    text.append(sql, last, q).append('"').append(values.get(index).replace("\"", "\"\"")).append('"');
                    values.set(index, null);
                    last = q + 1;
                }
            }
            text.append(sql.substring(last));
            values.removeIf(v -> v == null);
            try (PreparedStatement st = conn.prepareStatement(text.toString())) {
                for (int i = 0; i < values.size(); i++) {
                    st.setString(i + 1, values.get(i));
                }
                try (ResultSet rs = st.executeQuery()) {
                    ResultSetMetaData md = rs.getMetaData();
                    Column[] columns = new Column[md.getColumnCount()];
                    for (int i = 0; i < columns.length; i++) {
                        columns[i] = new Column(md.getColumnLabel(i + 1), type(md.getColumnType(i + 1)), false);
                    }
                    return new Cursor(columns, read(rs, Integer.MAX_VALUE));
                }
            } catch (SQLException e) {
                throw new StandInException(ERR_SQL, e.getMessage());
            }
        }

        private int count(String s) {
            return (int) s.chars().filter(c -> c == '?').count();
        }

        /** Table names and their types. */
        public Map<String, Integer> tables() throws StandInException {
            Map<String, Integer> tables = new LinkedHashMap<>();
            try (ResultSet rs = conn.getMetaData().getTables(null, "PUBLIC", "%", new String[] { "TABLE", "VIEW" })) {
                while (rs.next()) {
                    String name = rs.getString("TABLE_NAME");
                    tables.put(name, tableTypes.getOrDefault(name, "VIEW".equals(rs.getString("TABLE_TYPE")) ? VIEW : TABLE));
                }
            } catch (SQLException e) {
                throw new StandInException(ERR_SQL, e.getMessage());
            }
            return tables;
        }

        /** The columns of a table, in order; none for an unknown table. */
        public Column[] schema(String table) throws StandInException {
            try {
                DatabaseMetaData md = conn.getMetaData();
                List<String> unique = new ArrayList<>();
                try (ResultSet rs = md.getIndexInfo(null, "PUBLIC", table, true, false)) {
                    while (rs.next()) {
                        unique.add(rs.getString("COLUMN_NAME"));
                    }
                }
                List<Column> columns = new ArrayList<>();
                try (ResultSet rs = md.getColumns(null, "PUBLIC", table, "%")) {
                    while (rs.next()) {
                        String name = rs.getString("COLUMN_NAME");
                        columns.add(new Column(name, type(rs.getInt("DATA_TYPE")),
                                unique.contains(name) && rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls));
                    }
                }
                return columns.toArray(new Column[0]);
            } catch (SQLException e) {
                throw new StandInException(ERR_SQL, e.getMessage());
            }
        }

        /**
         * Imports the rows of the VTB into the table: from the CSV file when search names one,
         * otherwise from the VTB's table under the search condition. mode 1 clears the table, 2
         * appends, 3 replaces the rows with the same key; errorMode 0 cancels on a bad row, 1 skips
         * it. Returns the rows imported.
         */
        public int vtbImport(String path, String name, String table, int mode, int errorMode, String key, String search)
                throws StandInException {
            String source = vtbs.get(path.endsWith("/") ? path + name : path + "/" + name);
            if (source == null) {
                throw new StandInException(ERR_VTB, "no VTB " + name + " under " + path);
            }
            Column[] columns = schema(table);
            if (columns.length == 0) {
                throw new StandInException(ERR_VTB, "no table " + table);
            }
            int keyIndex = -1;
            for (int i = 0; mode == 3 && i < columns.length; i++) {
                keyIndex = columns[i].name.equals(key) ? i : keyIndex;
            }
            if (mode == 3 && keyIndex < 0) {
                throw new StandInException(ERR_VTB, "no key column " + key);
            }
            int count = 0;
            try {
                List<String[]> rows = new ArrayList<>();
                if (search != null && new File(search).isFile()) {
                    try (BufferedReader r = Files.newBufferedReader(new File(search).toPath(), StandardCharsets.UTF_8)) {
                        for (String line = r.readLine(); line != null; line = r.readLine()) {
                            rows.add(line.split(",", -1));
                        }
                    }
                } else {
                    String where = search == null || search.trim().isEmpty() ? "" : " WHERE " + search;
                    try (Statement st = conn.createStatement();
                            ResultSet rs = st.executeQuery("SELECT * FROM \"" + source + "\"" + where)) {
                        rows = read(rs, Integer.MAX_VALUE);
                    }
                }
                conn.setAutoCommit(false);
                if (mode == 1) {
                    try (Statement st = conn.createStatement()) {
                        st.executeUpdate("DELETE FROM \"" + table + "\"");
                    }
                }
                StringBuilder insert = new StringBuilder("INSERT INTO \"" + table + "\" VALUES (");
                for (int i = 0; i < columns.length; i++) {
                    insert.append(i == 0 ? "?" : ",?");
                }
                try (PreparedStatement ins = conn.prepareStatement(insert.append(')').toString());
                        PreparedStatement del = conn.prepareStatement("DELETE FROM \"" + table + "\" WHERE \""
                                + (keyIndex < 0 ? columns[0].name : columns[keyIndex].name) + "\" = ?")) {
                    for (String[] row : rows) {
                        Savepoint savepoint = conn.setSavepoint();
                        try {
                            if (row.length != columns.length) {
                                throw new SQLException("row of " + row.length + " values for " + columns.length + " columns");
                            }
                            if (keyIndex >= 0) {
                                del.setString(1, row[keyIndex]);
                                del.executeUpdate();
                            }
                            for (int i = 0; i < row.length; i++) {
                                ins.setString(i + 1, row[i].isEmpty() ? null : row[i]);
                            }
                            ins.executeUpdate();
                            count++;
                        } catch (SQLException e) {
                            conn.rollback(savepoint);
                            if (errorMode == 0) {
                                throw new StandInException(ERR_ROW, "row " + (count + 1) + ": " + e.getMessage());
                            }
                        }
                    }
                }
                conn.commit();
                return count;
            } catch (StandInException e) {
                rollback();
                throw e;
            } catch (Exception e) {
                rollback();
                throw new StandInException(ERR_SQL, e.getMessage());
            } finally {
                try {
                    conn.setAutoCommit(true);
                } catch (SQLException e) {
                    // closed
                }
            }
        }

        private void rollback() {
            try {
                conn.rollback();
            } catch (SQLException e) {
                // nothing to undo
            }
        }

        public void close() {
            try {
                conn.close();
            } catch (SQLException e) {
                // already closed
            }
        }
    }
}
