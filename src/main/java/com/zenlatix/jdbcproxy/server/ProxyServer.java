/*
 * Runs an RMI server that opens JDBC connections for remote callers. main first copies the
 * key/value pairs from each properties file named on the command line into the system properties.
 * It then scans every system property: keys starting with "log4j." are collected for log4j, each
 * "driver." value is loaded as a class, and "server.port" picks the port. start creates an RMI
 * registry on that port inside this JVM and binds the server under a fixed name. After that, each
 * client call to connect opens a connection through DriverManager and returns it wrapped in a
 * ServerSideConnection.
 */
package com.zenlatix.jdbcproxy.server;

import com.zenlatix.jdbcproxy.remote.RemoteConnection;
import com.zenlatix.jdbcproxy.remote.RemoteJDBCServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/** *************************************************************************
 * ProxyServer is an RMI server that opens JDBC connections on behalf of
 * remote clients.
 * 引数:
 * java -Dserver.port=[port] -Dlog4j.rootLogger, [LOGLEVEL]
 * -Dlog4j.appender.*.*=... (org.apache.log4j.Properties)
 */
public class ProxyServer extends UnicastRemoteObject implements RemoteJDBCServer {

    private static final long serialVersionUID = -910160893368372416L;

    private static final String LINE = "*****************************************************************";

    public static final String PRODUCT_NAME = "DataSpider JDBCProxyServer Version 1.2.0";

    /**
     * Used when server.port is absent, not a number, or outside 1025 through 65535.
     */
    public static final int DEFAULT_PORT = 4412;

    private static Logger logger = Logger.getLogger(ProxyServer.class);

    // ~ Constructors ----------------------------------------------------------

    /**
     * Constructor: ProxyServer
     *
     * @throws RemoteException cannot bind
     */
    public ProxyServer() throws RemoteException {
        // none
    }

    // ~ Public methods --------------------------------------------------------

    /**
     * public String start(int port)
     * サーバーを開始します.
     *
     * @param port
     *            ポート番号
     * @return バインドされた RMI 名
     * @throws Exception
     *             サーバー開始に失敗
     */
    public String start(int port) throws Exception {
        logger.debug("registering port:" + port);
        // createRegistry starts a new registry inside this JVM and fails if the port is already
        // taken, which aborts start and, when called from main, exits with status 1.
        LocateRegistry.createRegistry(port);
        logger.debug("registered");
        // "localhost" is only a fallback: if the local address cannot be resolved, a warning is
        // logged and start carries on with it.
        String host = "localhost";
        try {
            host = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            logger.warn("getLocalHost failed.", e);
        }
        String name = "//" + host + ":" + port + "/zenlatix/jdbc/RemoteJDBCServer";
        logger.debug("rebinding as:" + name);
        // rebind replaces any object already bound under this name, where bind would fail instead.
        Naming.rebind(name, this);
        logger.info("Bound in RMIRegistry as rmi:" + name);
        return "rmi:" + name;
    }

    /**
     * connect
     *
     * データベースに対してコネクションを確立します.
     *
     * @param url
     *            接続URL. <br/> ex) "jdbc:hsqldb:localhost/sampledb" など
     * @param info
     *            user=..., password=... などの情報を格納したプロパティ
     *
     * @return RemoteConnection The Remote Connection
     *
     * @throws RemoteException RMI Exception
     * @throws SQLException Connecting to failed
     */
    @Override
    public RemoteConnection connect(String url, Properties info) throws RemoteException, SQLException {
        // つなく.
        Connection con;
        try {
            logger.info("Get connection. url:" + url);
            // DriverManager picks a registered driver that accepts url, so only drivers loaded by
            // main under driver.* keys can serve a request; the client's info, such as user and
            // password, is handed straight to the driver.
            con = DriverManager.getConnection(url, info);
            return new ServerSideConnection(con);
        } catch (RemoteException e) {
            logger.warn("Get connection failed. url:" + url, e);
            throw e;
        } catch (SQLException e) {
            logger.warn("Get connection failed. url:" + url, e);
            throw e;
        }
    }

    /**
     * main
     *
     * java com.zenlatix.jdbcproxy.server.ProxyServer [configfile]*
     * を起動します.
     *
     * @param args
     *            configfile.
     */
    public static void main(String[] args) {
        System.out.println("Initializing JDBCProxyServer...");
        // 設定ファイルを読み込む
        for (int i = 0; i < args.length; i++) {
            FileInputStream fin = null;
            try {
                System.out.println("--- Configuring using:" + args[i]);
                fin = new FileInputStream(args[i]);
                Properties props = new Properties();
                props.load(fin);
                for (Iterator it = props.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    System.setProperty(key, props.getProperty(key));
                }
            } catch (Exception e) {
                System.out.println("[WARN] Failed to load properties:" + args[i]);
                System.out.println("[WARN] Detail:" + e);
            } finally {
                // Closing happens in finally so the stream is released whether or not loading
                // succeeded.
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Exception e) {
                        System.out.println("[WARN] Close file failed." + args[i]);
                        System.out.println("[WARN] Detail:" + e);
                    }
                }
            }
        }
        // set port
        Properties log4props = new Properties();
        int port = DEFAULT_PORT;
        Properties systemProps = System.getProperties();
        // If no driver.default is given, the JDBC-ODBC bridge class name is added so the loop
        // below tries it like any other driver.* key; when that class cannot be found, only "Not
        // found" is printed.
        if (systemProps.getProperty("driver.default") == null) {
            systemProps.setProperty("driver.default", "sun.jdbc.odbc.JdbcOdbcDriver");
        }
        // One pass over all system properties, including those set with -D, and each key falls
        // into at most one branch.
        for (Iterator i = systemProps.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.startsWith("log4j.")) {
                log4props.setProperty(key, systemProps.getProperty(key));
            } else if (key.startsWith("driver.")) {
                try {
                    String driver = systemProps.getProperty(key);
                    System.out.println("--- Loading driver:" + driver + "...");
                    // Class.forName loads and initialises the driver class, and a JDBC driver's
                    // static initialiser registers it with DriverManager, which is how connect
                    // finds it later.
                    Class.forName(driver);
                    System.out.println("--- ...ok");
                } catch (ClassNotFoundException e) {
                    System.out.println("*** ...Not found.");
                } catch (Exception e) {
                    System.out.println("*** ...Failed:" + e);
                }
            } else if (key.equals("server.port")) {
                System.out.println("--- Retieving server port (DEFAULT:" + port + ")...");
                try {
                    // Values from 1025 through 65535 are kept, while 80 or 70000 fall back to
                    // 4412. A non-numeric value throws NumberFormatException, which is caught
                    // below, so port keeps its previous value.
                    port = Integer.parseInt(systemProps.getProperty(key));
                    System.out.println("--- Specified number is " + port);
                    if (port <= 1024) {
                        System.out.println("--- ... port number can not be under 1024.");
                        System.out.println("[WARN] port was set to Default:" + DEFAULT_PORT);
                        port = DEFAULT_PORT;
                    } else if (port > 65535) {
                        System.out.println("--- ... port number can not be over 65535.");
                        System.out.println("[WARN] port was set to Default:" + DEFAULT_PORT);
                        port = DEFAULT_PORT;
                    }
                } catch (Exception e) {
                    System.out.println("*** ...loading portnum failed.:" + e);
                }
            }
        }
        System.out.println("--- Setting up log4j...");
        // log4j is configured only after the loop, so it sees every log4j.* key; until this point,
        // progress goes to System.out.
        PropertyConfigurator.configure(log4props);
        System.out.println("--- ...ok");
        // 起動
        logger.info(LINE);
        logger.info("Starting DataSpider JDBC ProxyServer...");
        try {
            // The constructor exports the object through UnicastRemoteObject. A failure here or in
            // start exits with status 1; on success main returns and the exported server stays
            // reachable through the registry.
            ProxyServer server = new ProxyServer();
            String name = server.start(port);
            logger.info("Server successfully started as [" + name + "]");
            logger.info("[" + PRODUCT_NAME + "] server is ready.");
            logger.info(LINE);
        } catch (Exception e) {
            logger.error("Starting server failed.", e);
            System.exit(1);
        }
    }
}
