package com.zenlatix.ds.kernel.modules.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenlatix.ds.common.auth.UserRole;
import com.zenlatix.ds.common.calendar.CalendarException;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicGroupNode;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderFtpManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.http.HttpScriptRunnerConnectionFactory;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.kernel.modules.container.sr.ServiceArchive;
import com.zenlatix.ds.kernel.modules.mgr.license.DataSpiderLicenseManagerImpl;
import com.zenlatix.ds.lsc.LogSearchConditionManager;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.testingfw.ProjectResult;
import com.zenlatix.ds.script.testingfw.ScriptResult;
import com.zenlatix.ds.studio.DataSpiderStudioLoaderImpl;
import com.zenlatix.ds.trigger.file.common.FileTriggerImpl;
import com.zenlatix.ds.triggerretry.RetryRecord;
import com.zenlatix.ds.triggerretry.SaveReason;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.log4j.Level;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Jobs of the kernel managers on a running server: a server process is started on a copy of the
 * server home with free ports, and the managers are reached through a client shell's proxies, the
 * web container, and the FTP and SFTP servers.
 */
class ManagersOnServerTest {

    private static Path home;
    private static Process server;
    private static int webPort;
    private static int ftpPort;
    private static int sftpPort;
    private static DataSpiderShell shell;
    private static String previousHome;

    @BeforeAll
    static void startServer() throws Exception {
        previousHome = System.getProperty("dataspider.home");
        home = Files.createTempDirectory("managers-home");
        FileUtils.copyDirectory(new File("server"), home.toFile());
        webPort = freePort();
        ftpPort = freePort();
        sftpPort = freePort();
        Path conf = home.resolve("conf/dsserver.xml");
        Files.writeString(conf, Files.readString(conf).replace("[7700]", "[" + webPort + "]").replace("</node>",
                module("ftp", "startoptionenabled", "true", "port", ftpPort)
                + module("sftp", "startoptionenabled", "true", "port", sftpPort, "loginwithpasswordenabled", "true")
                + module("logging", "logRetentionPeriod", 5) + "</node>"));
        Files.createDirectories(home.resolve("logs/20000101"));
        Path licence = home.resolve("system/kernel/modules/license/META-INF/module.properties");
        Files.writeString(licence, Files.readString(licence).replace(DataSpiderLicenseManagerImpl.class.getName(),
                FtpLicensed.class.getName()));
        Files.createDirectories(home.resolve("system/kernel/modules/version/META-INF/PATCH-INF/patch_001"));
        start();
        DataSpiderUserManager users = proxy(DataSpiderUserManager.class);
        users.addGroup("developers", "developers");
        users.updateGroupRole("developers", UserRole.DEVELOPER);
        users.addUser("alice", "secret".toCharArray(), "developers");
    }

    @AfterAll
    static void stopServer() throws Exception {
        stop();
        if (previousHome == null) {
            System.clearProperty("dataspider.home");
        } else {
            System.setProperty("dataspider.home", previousHome);
        }
        FileUtils.deleteQuietly(home.toFile());
    }

    @Test
    void logLinesLandInTodaysFolderAndOldFoldersAreRemoved() throws Exception {
        DataSpiderLoggingManager logging = proxy(DataSpiderLoggingManager.class);
        File today = logging.getTodaysDir();
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), today.getName());
        logging.defineSyslog("jobs.log", "%p %c %m%n");
        logging.appendSyslog(today, "jobs.log", "test", Level.WARN, "disk almost full", null);
        assertEquals("WARN test disk almost full", Files.readString(today.toPath().resolve("jobs.log")).trim());
        assertFalse(Files.exists(home.resolve("logs/20000101")));
    }

    @Test
    void calendarKnowsItsHolidaysAndRefusesADuplicateName() throws Exception {
        CalendarManager calendars = proxy(CalendarManager.class);
        CustomCalendar calendar = new CustomCalendar("plant");
        calendar.setHolidays(new Date[] {date("2030/05/03")});
        calendars.addCustomCalendar(calendar);
        assertTrue(calendars.isHoliday("plant", date("2030/05/03")));
        assertFalse(calendars.isHoliday("plant", date("2030/05/06")));
        assertTrue(calendars.isHoliday(null, date("2030/01/01")));
        assertThrows(CalendarException.class, () -> calendars.addCustomCalendar(new CustomCalendar("plant")));
    }

    @Test
    void projectRepositoryKeepsVersions() throws Exception {
        ProjectRepositoryManager repositories = proxy(ProjectRepositoryManager.class);
        FilePath path = new FilePath("/data/projects/sales");
        repositories.initRepository(path);
        repositories.repositoryCreated(path.getAbsolutePath());
        assertEquals("0", repositories.newVersionSchemaFile(path));
        assertEquals("1", repositories.newVersionSchemaFile(path));
        repositories.entryLocked(path.getAbsolutePath(), "main", "main script");
        assertEquals(2, repositories.listFilesInSchemaDir(path).length);
        assertTrue(Collections.singletonList(path.getAbsolutePath()).containsAll(
                java.util.Arrays.asList(repositories.getProjectRepositories())));
    }

    @Test
    void globalSchemasAreSavedListedAndSearchedForReferrers() throws Exception {
        GlobalSchemaManager schemas = proxy(GlobalSchemaManager.class);
        schemas.upsertGlobalSchema("customer", "<schema/>", "sales", "root", false, "main", "csv_read", true);
        assertTrue(schemas.getGlobalSchemas().stream().anyMatch(s -> s.getName().equals("customer")));
        assertTrue(schemas.getReferringProjectRepositoryPaths("customer").isEmpty());
    }

    @Test
    void logSearchConditionsAreKeptPerUser() throws Exception {
        LogSearchConditionManager mine = proxy(LogSearchConditionManager.class);
        mine.addLogSearchCondition(new LogSearchCondition("failures"));
        LogSearchConditionManager alices = DataSpiderShellFactory
                .createTestCaseShell("127.0.0.1", webPort, "alice", "secret").getProxy(LogSearchConditionManager.class);
        assertEquals(0, alices.getMyLogSearchConditions().length);
        alices.addLogSearchCondition(new LogSearchCondition("slow runs"));
        assertEquals("slow runs", alices.getMyLogSearchConditions()[0].getName());
        assertEquals(1, mine.getMyLogSearchConditions().length);
        assertEquals("failures", mine.getMyLogSearchConditions()[0].getName());
    }

    /** A condition file that does not load is kept, not overwritten by the next condition added. */
    @Test
    void logSearchConditionsThatDoNotLoadAreNotOverwritten() throws Exception {
        proxy(DataSpiderUserManager.class).addUser("carol", "secret".toCharArray(), "developers");
        FileManager files = proxy(FileManager.class);
        String dir = "/home/carol/desktop";
        if (!files.exists(dir)) {
            files.mkdir(dir, true);
        }
        String stored = "<conditions><condition><name>failures</name><modified>1</modified></condition></conditions>";
        try (OutputStream out = files.getOutputStream(dir + "/conditions.xml")) {
            out.write(stored.getBytes(StandardCharsets.UTF_8));
        }
        files.chown(dir, "carol");
        files.chown(dir + "/conditions.xml", "carol");
        LogSearchConditionManager carols = DataSpiderShellFactory
                .createTestCaseShell("127.0.0.1", webPort, "carol", "secret").getProxy(LogSearchConditionManager.class);
        assertThrows(Exception.class, () -> carols.addLogSearchCondition(new LogSearchCondition("slow runs")));
        assertEquals(stored, new String(files.getInputStream(dir + "/conditions.xml").readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    void oneCallEachToVersionSystemTeamAndMigration() throws Exception {
        ComponentInfoMap components = proxy(VersionManager.class).loadComponentInfo();
        assertEquals("Version Manager", components.get("system/kernel/modules/version").getJarInfo().getSpecTitle());
        assertEquals("csv_adapter", components.get("system/dp/modules/csv_adapter").getJarInfo().getImplTitle());
        assertTrue(proxy(VersionManager.class).getPatchInfoMap().get("patch_001").startsWith("20"));
        SystemManager system = proxy(SystemManager.class);
        assertTrue(system.getAvailableProcessors() > 0 && system.getThreadCount() > 0);
        assertTrue(system.getThreadInfo().contains("Thread"));
        TeamDevelopmentManager team = proxy(TeamDevelopmentManager.class);
        team.setTeamDevelopmentEnabled(true);
        assertTrue(team.isTeamDevelopmentEnabled());
        assertFalse(proxy(MigrationManager.class).isMigrationKitInstalled());
    }

    @Test
    void helpServletServesPagesAndSearchHits() throws Exception {
        String page = new String(http("/doc/help/en/server.html", null), StandardCharsets.ISO_8859_1);
        assertTrue(page.contains("<h1>Server</h1>"));
        String hits = new String(http("/doc/?type=search&l=en&q=uploaded", null), StandardCharsets.ISO_8859_1);
        assertTrue(hits.contains("help/en/server.html"), hits);
    }

    @Test
    void synchronizationListsTheApplicationsFiles() throws Exception {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(request)) {
            out.writeObject(new String[] {"client", null});
        }
        Properties list;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(http("/system/synchronization", request.toByteArray())))) {
            list = (Properties) in.readObject();
        }
        assertEquals("doc", list.getProperty("target"));
        assertTrue(list.containsKey("doc!help/en/server.html"));
        assertFalse(list.keySet().stream().anyMatch(k -> k.toString().contains("JavaHelpSearch")));
    }

    @Test
    void ftpUploadIsListedAndSeenByAnFtplet() throws Exception {
        proxy(DataSpiderFtpManager.class).addFtplet("recorder", new UploadRecorder(home.resolve("uploads.txt").toString()));
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", ftpPort);
        assertFalse(ftp.login("mallory", "secret"));
        ftp.disconnect();
        ftp.connect("127.0.0.1", ftpPort);
        assertTrue(ftp.login("alice", "secret"));
        ftp.enterLocalPassiveMode();
        assertTrue(ftp.storeFile("order.csv", new ByteArrayInputStream("1,apple".getBytes(StandardCharsets.UTF_8))));
        assertEquals("order.csv", ftp.listNames()[0]);
        ftp.logout();
        ftp.disconnect();
        assertEquals("/order.csv", Files.readString(home.resolve("uploads.txt")).trim());
        assertEquals("1,apple", Files.readString(home.resolve("ftp/alice/order.csv")));
    }

    /**
     * The FTP settings screen of the Studio on this server (no active local port set) opens valid,
     * so OK applies a change of the port alone; the port is set back for the other tests.
     */
    @Test
    void ftpSettingsScreenAppliesAPortChangeAlone() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        studio.setContext(ScriptTestSupport.proxy(DataSpiderStudioContext.class, (m, a) -> shell));
        studio.launch("FtpServer", null);
        List<Component> parts = components(studio.getCurrentInternalFrame(), new ArrayList<>());
        parts.stream().filter(c -> c instanceof TextFieldFieldEditor && ((TextFieldFieldEditor) c).getField().getId().equals("port"))
                .forEach(c -> ((TextFieldFieldEditor) c).setText(String.valueOf(ftpPort + 1)));
        parts.stream().filter(c -> c instanceof JButton && ((JButton) c).getText().equals("OK")).forEach(c -> ((JButton) c).doClick());
        FtpManager ftp = proxy(FtpManager.class);
        assertEquals(ftpPort + 1, ftp.getPort());
        assertEquals(20, ftp.getActiveLocalPort());
        ftp.setPort(ftpPort);
    }

    @Test
    void sftpUserUploadsAndReadsBack() throws Exception {
        SshClient client = SshClient.setUpDefaultClient();
        client.start();
        try {
            try (ClientSession session = client.connect("alice", "127.0.0.1", sftpPort).verify(10000).getSession()) {
                session.addPasswordIdentity("wrong");
                assertThrows(IOException.class, () -> session.auth().verify(10000));
            }
            try (ClientSession session = client.connect("alice", "127.0.0.1", sftpPort).verify(10000).getSession()) {
                session.addPasswordIdentity("secret");
                session.auth().verify(10000);
                try (SftpClient sftp = SftpClientFactory.instance().createSftpClient(session)) {
                    for (String name : new String[] {"invoice.txt", "receipt.txt"}) {
                        try (OutputStream out = sftp.write("/" + name)) {
                            out.write(("total " + name).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    for (String name : new String[] {"invoice.txt", "receipt.txt"}) {
                        assertEquals("total " + name, new String(sftp.read("/" + name).readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        } finally {
            client.stop();
        }
        assertTrue(Files.exists(home.resolve("ftp/alice/receipt.txt")));
    }

    @Test
    void environmentVariablesPersistAcrossARestart() throws Exception {
        EnvironmentManager env = proxy(EnvironmentManager.class);
        EnvironmentVariable variable = new EnvironmentVariable("REGION");
        variable.setValue("emea");
        env.defineVariable(variable);
        assertEquals("emea", env.getVariable("REGION").getValue());
        stop();
        start();
        assertEquals("emea", proxy(EnvironmentManager.class).getVariable("REGION").getValue());
    }

    @Test
    void importMergesEnvironmentVariablesAndRefusesABrokenZip() throws Exception {
        MementoObject memento = new MementoObject("env");
        Attributes attrs = memento.getAttributes().getAttributes("WAREHOUSE");
        attrs.setTagName("var");
        attrs.setString("value", "osaka");
        Document doc = XMLUtil.createDocument();
        doc.appendChild(memento.serialize(doc));
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(home.resolve("tmp/env.zip")))) {
            zip.putNextEntry(new ZipEntry("export_20300101000000/etc/env.xml"));
            XMLUtil.print(zip, doc);
        }
        Files.writeString(home.resolve("tmp/broken.zip"), "not a zip");
        ImportManager imports = proxy(ImportManager.class);
        ImportInfo info = new ImportInfo();
        info.setImportFilePath("env.zip");
        info.setUpdateEnv(true);
        assertEquals(0, imports.executeImport(info).getErrorMessages().length);
        assertEquals("osaka", proxy(EnvironmentManager.class).getVariable("WAREHOUSE").getValue());
        info = new ImportInfo();
        info.setImportFilePath("broken.zip");
        assertEquals("Failed to unzip the export file.", imports.executeImport(info).getErrorMessages()[0]);
    }

    @Test
    void globalCustomLogicIsSavedListedAndSearchedForReferrers() throws Exception {
        GlobalCustomLogicManager gcl = proxy(GlobalCustomLogicManager.class);
        gcl.createGroup("/tax", "tax rules");
        CustomLogicDefinitionNode definition = gcl.createDefinition("/tax/vat", "value added tax");
        assertTrue(gcl.getDefinitionContent(definition.getId()).contains("<mapping"));
        assertEquals("vat", ((CustomLogicGroupNode) gcl.getRootNode().getByPath("/tax")).getChildren()[0].getName());
        assertEquals(0, gcl.findReferrersInProjects(definition.getId()).getReferrers().length);
        assertThrows(PlugInException.class, () -> gcl.createDefinition("/tax/vat", "again"));
    }

    @Test
    void loggingManagerTurnsLogDeletionOffAndOn() throws Exception {
        LoggingManager logging = proxy(LoggingManager.class);
        int period = logging.getLogRetentionPeriod();
        logging.setLogDelete(false);
        assertFalse(logging.isLogDelete());
        assertEquals(0, logging.getLogRetentionPeriod());
        logging.setLogDelete(true);
        assertEquals(period, logging.getLogRetentionPeriod());
    }

    /** With log deletion off, a retention period set by root does not take effect until it is on. */
    @Test
    void logRetentionPeriodSetWhileDeletionIsOffDeletesNothing() throws Exception {
        LoggingManager logging = proxy(LoggingManager.class);
        int period = logging.getLogRetentionPeriod();
        logging.setLogDelete(false);
        try {
            logging.setLogRetentionPeriod(3);
            assertEquals(0, logging.getLogRetentionPeriod());
            logging.setLogDelete(true);
            assertEquals(3, logging.getLogRetentionPeriod());
        } finally {
            logging.setLogDelete(true);
            logging.setLogRetentionPeriod(period);
        }
    }

    @Test
    void usersEnvironmentVariablesAndProjectsAreExportedAndImported() throws Exception {
        proxy(DataSpiderUserManager.class).addUser("bob", "secret".toCharArray(), "developers");
        EnvironmentManager env = proxy(EnvironmentManager.class);
        EnvironmentVariable variable = new EnvironmentVariable("COUNTRY");
        variable.setValue("japan");
        env.defineVariable(variable);
        LocalProjectManager projects = LocalProjectManager.getInstance(shell);
        projects.newProject("/share/projects/export", "export", "", false);
        ExportInfo export = new ExportInfo();
        export.setExportsUserList(new String[] {"bob"});
        export.setExportsEnvList(new String[] {"COUNTRY"});
        export.setExportsProjectList(new String[] {"/share/projects/export"});
        export = proxy(ExportManager.class).executeExport(export);
        assertEquals(0, export.getErrorMessages().length, String.join("\n", export.getErrorMessages()));
        proxy(DataSpiderUserManager.class).deleteUser("bob");
        env.undefineVariable("COUNTRY");
        proxy(FileManager.class).rm("/share/projects/export", new RemoveOption(RemoveOption.RECURSIVE));
        ImportInfo info = new ImportInfo();
        info.setImportFilePath(new File(export.getExportServerTmpPath()).getName());
        info.setUpdateEnv(true);
        info = proxy(ImportManager.class).executeImport(info);
        assertEquals(0, info.getErrorMessages().length, String.join("\n", info.getErrorMessages()));
        assertEquals("bob", proxy(DataSpiderUserManager.class).getUserFor("bob").getName());
        assertEquals("japan", env.getVariable("COUNTRY").getValue());
        assertEquals("export", projects.getProjectInfo("/share/projects/export").getName());
        proxy(ProjectRepositoryManager.class).repositoryRemoved("/share/projects/export");
    }

    @Test
    void triggerRetryRecordIsSavedListedAndRemoved() throws Exception {
        TriggerRetryManager retries = proxy(TriggerRetryManager.class);
        assertTrue(retries.isAvailable());
        Task task = new Task("file_trigger", "sales", "main", new FileTriggerImpl("inbox", "/data/in.csv", 0, 10,
                new HashMap<>(), new HashMap<>(), 0, 0, 0, false, null, null));
        retries.executeOperation(retries.saveRetryRecord(task, null, SaveReason.FAILURE, System.currentTimeMillis(),
                new HashMap<>(Collections.singletonMap("file", "in.csv")), null));
        RetryRecord[] records = retries.getRetryRecordsByTask(task);
        assertEquals(1, records.length);
        assertEquals("-20001", records[0].getExitStatus());
        assertEquals("in.csv", records[0].getInputDataMap().get("file"));
        retries.removeRetryRecord(new String[] {records[0].getId()});
        assertEquals(0, retries.getRetryRecordsByTask(task).length);
    }

    /** The server's licence manager, with a licence that includes the FTP server option. */
    public static class FtpLicensed extends DataSpiderLicenseManagerImpl {
        @Override
        public void checkLicense(String componentName, int[] permittedPackageTypes) throws LicenseException {
            if (!componentName.equals("FTP Server")) {
                super.checkLicense(componentName, permittedPackageTypes);
            }
        }
    }

    /**
     * generate_report of scripttest_util_adapter (no licence check), run on the server through the
     * shell's data processing connection, takes the ProjectResult and the file path it is given:
     * the report lands in the /testreport folder. (A script's xml variable holds XML only.)
     */
    @Test
    void scriptTestReportOperationWritesTheReport() throws Exception {
        ProjectResult result = new ProjectResult("sales");
        result.getResults().add(new ScriptResult("load", ScriptResult.Result.FAILURE, "E1", "2 rows expected", "e1", 1, 0.5));
        DataProcessingConnection con = proxy(DataProcessingConnectionManager.class).getConnection(null);
        try {
            con.createOperation(null, "scripttest_util_adapter", "generate_report", new HashMap<>())
                    .execute(new HashMap<>(Map.of("ProjectResult", result, "FilePath", "/testreport/sales.xlsx")));
        } finally {
            con.close();
        }
        try (XSSFWorkbook report = new XSSFWorkbook(Files.newInputStream(home.resolve("testreport/sales.xlsx")))) {
            assertEquals("sales", report.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
            assertEquals("2 rows expected", report.getSheetAt(0).getRow(3).getCell(3).getStringCellValue());
        }
    }

    /** A script with an XML input variable, run over HTTP with a DOM Document, gets it and gives it back. */
    @Test
    void deployedScriptGetsAnXmlInputOverHttp() throws Exception {
        proxy(ScriptRunnerContainer.class).deploy("xmlin", "xmlin.jar", ServiceArchive.of("<project name=\"xmlin\"><script name=\"echo\">"
                + "<variable name=\"doc\" type=\"xml\" input=\"true\" output=\"true\"/><flow label=\"main\"/></script></project>"));
        ScriptRunnerParam param = new ScriptRunnerParam();
        param.setScriptPK(new ScriptPK("xmlin", "echo"));
        param.setInput(new HashMap<>(Map.of("doc", XMLUtil.parseString("<order><item>pear</item></order>"))));
        ScriptRunnerConnection conn = HttpScriptRunnerConnectionFactory.getConnection("127.0.0.1", webPort, "root",
                "password".toCharArray(), "xml", null);
        ScriptRunnerResult run = conn.execute(param);
        conn.close();
        assertTrue(run.isSucceeded(), String.valueOf(run.getFailure()));
        assertEquals("pear", ((Document) run.getResultData().get("doc")).getDocumentElement().getTextContent());
    }

    /** Records the path of every file stored over FTP; runs inside the server. */
    public static class UploadRecorder extends DefaultFtplet implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String file;

        public UploadRecorder(String file) {
            this.file = file;
        }

        @Override
        public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
            Files.writeString(Paths.get(file), session.getFileSystemView().getFile(request.getArgument()).getAbsolutePath() + "\n");
            return FtpletResult.DEFAULT;
        }
    }

    private static void stop() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor(30, TimeUnit.SECONDS);
        }
    }

    private static void start() throws Exception {
        Path log = home.resolve("server-test.log");
        Files.deleteIfExists(log);
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader",
                "-Ddataspider.boot.type=server",
                "-Ddataspider.boot.class=com.zenlatix.ds.boot.main.DataSpiderServerMain",
                "-Ddataspider.home=" + home, "-cp", System.getProperty("java.class.path"),
                "com.zenlatix.ds.boot.Main").redirectErrorStream(true).redirectOutput(log.toFile()).start();
        long end = System.currentTimeMillis() + 120000;
        while (!Files.exists(log) || !Files.readString(log).contains("STARTED|PROCESS")) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("server did not start:\n" + Files.readString(log));
            }
            Thread.sleep(300);
        }
        System.setProperty("dataspider.home", home.toString());
        shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", webPort, "root", "password");
    }

    private static <T> T proxy(Class<T> type) throws Exception {
        return shell.getProxy(type);
    }

    private static byte[] http(String path, byte[] body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + "/dataspider" + path).openConnection();
        if (body != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(body);
        }
        return con.getInputStream().readAllBytes();
    }

    private static String module(String type, Object... keysAndValues) {
        StringBuilder xml = new StringBuilder("<module type=\"" + type + "\">");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            xml.append("<attribute key=\"" + keysAndValues[i] + "\">" + keysAndValues[i + 1] + "</attribute>");
        }
        return xml.append("</module>").toString();
    }

    private static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy/MM/dd").parse(text);
    }

    private static List<Component> components(Container container, List<Component> found) {
        for (Component c : container.getComponents()) {
            found.add(c);
            if (c instanceof Container) {
                components((Container) c, found);
            }
        }
        return found;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
