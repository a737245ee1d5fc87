package com.zenlatix.ds.kernel.modules.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingException;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.http.HttpScriptRunnerConnectionFactory;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.kernel.modules.container.sr.ServiceArchive;
import com.zenlatix.ds.kernel.modules.mgr.license.TestLicenseManager;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.studio.pe.editor.sqlwizard.SQLWizard;
import com.zenlatix.ds.trigger.database.common.DatabaseTriggerImpl;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What a client sets on a running server: a PostgreSQL pool whose password the client sealed, used
 * by a script and a database trigger there; a resource's connect test, and the SQL wizard's tables
 * over the client's connection; the file system root. The server's home names the test's own
 * licence manager, so its licensed modules start as they do once their checks are passed.
 */
class ClientSettingsOnServerTest {

    static final String PROJECT = """
        <project name="dp">
         <script name="tables">
          <variable name="tables" type="xml" input="false" output="true"/>
          <flow label="main">
           <component kind="DataProcessingCall" id="d1" name="table names">
            <property key="module">db_util_adapter</property><property key="operation">get_table_names</property>
            <property key="resource.pg">pg_pool</property><property key="output">tables</property>
            <operationProperty key="CONNECTION">pg</operationProperty>
           </component>
          </flow>
         </script>
         <script name="xml">
          <variable name="doc" type="xml" input="true" output="true"/>
          <flow label="main"><component kind="Logging" id="x1" name="log"><property key="message">xml in</property></component></flow>
         </script>
        </project>
        """;

    @TempDir
    static Path tmp;

    private static Process server;
    private static int port;
    private static DataSpiderShell shell;
    private static String previousHome;

    @BeforeAll
    static void startServerAndDefinePoolFromClient() throws Exception {
        TestDatabase.sql("DROP TABLE IF EXISTS cl_orders", "CREATE TABLE cl_orders (id int PRIMARY KEY, name varchar(20), status int)",
                "INSERT INTO cl_orders VALUES (1, 'alice', 0), (2, 'bob', 0)");
        Path home = tmp.resolve("server");
        FileUtils.copyDirectory(new File("server"), home.toFile());
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path conf = home.resolve("conf/dsserver.xml");
        Files.writeString(conf, Files.readString(conf).replace("[7700]", "[" + port + "]"));
        Path licence = home.resolve("system/kernel/modules/license/META-INF/module.properties");
        Files.writeString(licence, Files.readString(licence).replaceAll("module.class=.*", "module.class=" + TestLicenseManager.class.getName()));
        Path out = tmp.resolve("server.out");
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader", "-Ddataspider.boot.type=server",
                "-Ddataspider.boot.class=com.zenlatix.ds.boot.main.DataSpiderServerMain",
                "-Ddataspider.home=" + home, "-cp", System.getProperty("java.class.path"), "com.zenlatix.ds.boot.Main")
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        long end = System.currentTimeMillis() + 120000;
        while (!Files.exists(out) || !Files.readString(out).contains("STARTED|PROCESS")) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("server did not start:\n" + Files.readString(out));
            }
            Thread.sleep(300);
        }
        // the client side runs on a client home of its own
        Path client = tmp.resolve("client");
        FileUtils.copyDirectory(new File("client"), client.toFile());
        previousHome = System.setProperty("dataspider.home", client.toString());
        shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
        PoolConf pool = new PoolConf("pg_pool");
        pool.setModuleName("postgresql12_adapter");
        pool.setResourceName("jdbc_thin_connection");
        pool.setResourceProperties(properties(TestDatabase.PASSWORD));
        pool.setMaxCapacity(2);
        proxy(DataProcessingConnectionManager.class).definePool(pool, "default");
        proxy(ScriptRunnerContainer.class).deploy("svc", "dp.jar", ServiceArchive.of(PROJECT));
    }

    @AfterAll
    static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor(30, TimeUnit.SECONDS);
        }
        if (previousHome == null) {
            System.clearProperty("dataspider.home");
        } else {
            System.setProperty("dataspider.home", previousHome);
        }
    }

    /** The PostgreSQL resource's settings, with the password sealed here on the client. */
    private static Map<String, String> properties(String password) {
        return new HashMap<>(Map.of("HOST", TestDatabase.HOST, "PORT", TestDatabase.PORT, "DB_SERVICE", TestDatabase.DB,
                "USER", TestDatabase.USER, "PASSWORD", Crypto.encrypt(password)));
    }

    private static <T> T proxy(Class<T> type) throws Exception {
        return shell.getProxy(type);
    }

    @Test
    void poolDefinedFromTheClientServesAScriptAndADatabaseTrigger() throws Exception {
        ScriptRunnerConnection http = HttpScriptRunnerConnectionFactory.getConnection("127.0.0.1", port, "root",
                "password".toCharArray(), "client test", null);
        ScriptRunnerParam param = new ScriptRunnerParam();
        param.setScriptPK(new ScriptPK("svc", "tables"));
        param.setInput(new HashMap<String, Object>());
        ScriptRunnerResult result = http.execute(param);
        http.close();
        assertTrue(result.isSucceeded(), String.valueOf(result.getFailure()));
        List<String> tables = new ArrayList<String>();
        try (TableRowIterator rows = DataParserFactory.newTableRowIterator(result.getResultData().get("tables"))) {
            while (rows.hasNext()) {
                tables.add(rows.next().getColumn(0).getStringValue());
            }
        }
        assertTrue(tables.contains("cl_orders"), tables.toString());

        TestDatabase.sql("UPDATE cl_orders SET status = 1 WHERE id = 1");
        Map<String, String> args = new HashMap<String, String>();
        args.put("doc", "");
        Task task = new Task("database_trigger", "svc", "xml", new DatabaseTriggerImpl("orders", "pg_pool", "cl_orders", "status",
                new Boolean[] { true, false, false }, 1, 0, new String[] { "0", "1", "2", "3", "9" }, args,
                new HashMap<String, String>(), "root", "password", true));
        task.setOwner("root");
        proxy(TriggerManager.class).addTask(task);
        for (int i = 0; i < 100 && !TestDatabase.query("SELECT status FROM cl_orders WHERE id = 1").get(0).get(0).equals("0"); i++) {
            Thread.sleep(200);
        }
        assertEquals(List.of(List.of("1", "0"), List.of("2", "0")), TestDatabase.query("SELECT id, status FROM cl_orders ORDER BY id"));
    }

    @Test
    void connectTestFromTheClientPassesAGoodAndRefusesAWrongPassword() throws Exception {
        DataProcessingConnection connection = proxy(DataProcessingConnectionManager.class).getConnection(null);
        try {
            DataProcessingResourceConfigElementProvider good = connection.createResourceConfigurator("postgresql12_adapter",
                    "jdbc_thin_connection", properties(TestDatabase.PASSWORD));
            DialogResponse passed = (DialogResponse) good.getElement("CONNECT_TEST").actionPerformed(null);
            assertNull(passed.getThrowable());
            assertTrue(passed.getMessage().contains("PostgreSQL"), passed.getMessage());
            DataProcessingResourceConfigElementProvider wrong = connection.createResourceConfigurator("postgresql12_adapter",
                    "jdbc_thin_connection", properties("wrong"));
            DialogResponse refused = (DialogResponse) wrong.getElement("CONNECT_TEST").actionPerformed(null);
            assertInstanceOf(RemoteDataProcessingException.class, refused.getThrowable());
            assertTrue(refused.getMessage().contains("password authentication failed"), refused.getMessage());
        } finally {
            connection.close();
        }
    }

    @Test
    void sqlWizardOfTheStudioListsThePoolsTables() throws Exception {
        Object studio = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { StudioService.class },
                (p, m, a) -> m.getName().equals("getShell") ? shell : null);
        SQLWizard wizard = new SQLWizard(null, 0, null, null, type -> (Service) studio);
        JComboBox<?> resources = (JComboBox<?>) field(wizard, "resources");
        assertEquals("pg_pool", resources.getItemAt(0));
        resources.setSelectedIndex(0);
        JList<?> tables = (JList<?>) field(wizard, "tables");
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < tables.getModel().getSize(); i++) {
            names.add(tables.getModel().getElementAt(i));
        }
        assertTrue(names.contains("cl_orders"), names.toString());
        // as the wizard does once its dialog is closed, so the pool gets its resource back
        ((DataProcessingConnection) field(wizard, "connection")).close();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    void rootListsTheMountedFolders() throws Exception {
        assertTrue(Arrays.asList(proxy(FileManager.class).listNames("/")).containsAll(List.of("data", "etc", "home")));
    }
}
