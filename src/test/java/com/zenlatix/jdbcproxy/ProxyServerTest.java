package com.zenlatix.jdbcproxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.jdbcproxy.server.ProxyServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ProxyServer.main serves an in-memory H2 database; the jdbc:zenlatix:rmi driver reaches it. */
class ProxyServerTest {

    static String url;

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File settings = new File(dir, "proxy.properties");
        Files.writeString(settings.toPath(), "server.port=" + port + "\ndriver.h2=org.h2.Driver\n"
                + "java.rmi.server.hostname=127.0.0.1\n");
        ProxyServer.main(new String[] {settings.getPath()});
        url = "jdbc:zenlatix:rmi://127.0.0.1:" + port + "/jdbc:h2:mem:proxy;DB_CLOSE_DELAY=-1";
        try (Connection con = DriverManager.getConnection(url, "sa", "");
                Statement st = con.createStatement()) {
            st.execute("CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(20))");
        }
    }

    @Test
    void selectsAndUpdatesThroughTheProxy() throws SQLException {
        try (Connection con = DriverManager.getConnection(url, "sa", "")) {
            PreparedStatement insert = con.prepareStatement("INSERT INTO item VALUES (?, ?)");
            insert.setInt(1, 1);
            insert.setString(2, "apple");
            assertEquals(1, insert.executeUpdate());
            assertEquals(1, con.createStatement().executeUpdate("UPDATE item SET name = 'pear' WHERE id = 1"));
            PreparedStatement select = con.prepareStatement("SELECT name FROM item WHERE id = ?");
            select.setInt(1, 1);
            ResultSet rs = select.executeQuery();
            assertTrue(rs.next());
            assertEquals("pear", rs.getString("NAME"));
            assertEquals("NAME", rs.getMetaData().getColumnName(1));
            assertFalse(rs.next());
        }
    }

    @Test
    void cachedStatementSendsTheBatchInOneCall() throws SQLException {
        Properties info = new Properties();
        info.setProperty("user", "sa");
        info.setProperty("cachedPreparedStatement", "true");
        try (Connection con = DriverManager.getConnection(url, info)) {
            PreparedStatement insert = con.prepareStatement("INSERT INTO item VALUES (?, ?)");
            for (int id = 10; id < 12; id++) {
                insert.setInt(1, id);
                insert.setString(2, "row" + id);
                insert.addBatch();
            }
            assertArrayEquals(new int[] {1, 1}, insert.executeBatch());
            ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM item WHERE id >= 10");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
        }
    }

    @Test
    void cachedStatementSendsEachQueuedRowOnce() throws SQLException {
        Properties info = new Properties();
        info.setProperty("user", "sa");
        info.setProperty("cachedPreparedStatement", "true");
        try (Connection con = DriverManager.getConnection(url, info)) {
            PreparedStatement insert = con.prepareStatement("INSERT INTO item VALUES (?, ?)");
            for (int id = 2; id < 5; id++) {
                insert.setInt(1, id);
                insert.setString(2, "row" + id);
                insert.addBatch();
                insert.clearParameters();
            }
            assertArrayEquals(new int[] {1, 1, 1}, insert.executeBatch());
            insert.setInt(1, 5);
            insert.setString(2, "row5");
            insert.addBatch();
            assertArrayEquals(new int[] {1}, insert.executeBatch());
        }
    }

    @Test
    void cachedStatementRunsAnUpdateWithoutParameters() throws SQLException {
        Properties info = new Properties();
        info.setProperty("user", "sa");
        info.setProperty("cachedPreparedStatement", "true");
        try (Connection con = DriverManager.getConnection(url, info)) {
            assertEquals(1, con.prepareStatement("INSERT INTO item VALUES (6, 'fixed')").executeUpdate());
        }
    }

    @Test
    void databaseErrorsReachTheClient() throws SQLException {
        try (Connection con = DriverManager.getConnection(url, "sa", "")) {
            SQLException e = assertThrows(SQLException.class,
                    () -> con.createStatement().executeQuery("SELECT * FROM missing"));
            assertEquals("42S02", e.getSQLState());
        }
    }
}
